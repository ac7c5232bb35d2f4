/*
 * Lists the books held by BookcaseManager in a cache-control list, and each row opens ReadActivity
 * for its book. On exit, the adapter's current list is saved back to the bookcase before the
 * adapter and CacheSession are released.
 */
package com.ixnetra.xiakeereader.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import butterknife.BindView;

import com.ixnetra.xiakeereader.R;
import com.ixnetra.xiakeereader.adapter.CacheAdapter;
import com.ixnetra.xiakeereader.config.manager.BookcaseManager;
import com.ixnetra.xiakeereader.config.manager.CacheSession;
import com.ixnetra.xiakeereader.model.BookcaseBean;
import com.ixnetra.xiakeereader.view.base.ToolbarActivity;

import java.util.List;

public class CacheActivity extends ToolbarActivity implements AdapterView.OnItemClickListener {

    @BindView(R.id.cache_lv)
    ListView cacheLv;

    private CacheAdapter adapter;
    private List<BookcaseBean.BookVosBean> books;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_cache;
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initView() {
        titleTv.setText(R.string.cache_control);
        // The same list goes to the adapter and to onItemClick, which indexes it by row position,
        // so the adapter must keep the list's order.
        books = BookcaseManager.getInstance().getBooks();
        adapter = new CacheAdapter(this, books);
        cacheLv.setAdapter(adapter);
        cacheLv.setOnItemClickListener(this);
    }

    @Override
    public boolean isHomeAsUpEnabled() {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Saving reads the adapter's data, so it must happen before adapter.release().
        List<BookcaseBean.BookVosBean> save = adapter.getData();
        BookcaseManager.getInstance().saveBooks(save);
        adapter.release();
        CacheSession.release();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Passes the tapped book to the reader under bookVosBean, the same key that
        // BookDetailsActivity uses.
        BookcaseBean.BookVosBean book = books.get(position);
        Intent intent = new Intent(this, ReadActivity.class);
        intent.putExtra("bookVosBean", book);
        startActivity(intent);
    }
}
