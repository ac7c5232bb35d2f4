/*
 * The keyboard's search action and the search button both trim the field and call search. search
 * records the keyword in SearchHistoryCache, reloads the history adapter from the cache and opens
 * WebActivity with url and title extras. A history row's click repeats its keyword, and the
 * adapter's delete callback removes it by position. Every change to the history is made in the
 * cache first and then copied to the adapter with setData, so the visible rows and the cache list
 * stay in the same order.
 */
package com.ixnetra.xiakeereader.view.activity;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.ixnetra.xiakeereader.R;
import com.ixnetra.xiakeereader.adapter.HistorySearchAdapter;
import com.ixnetra.xiakeereader.config.manager.SearchHistoryCache;
import com.ixnetra.xiakeereader.view.base.BaseActivity;

/**
 * Search: a keyword opens the site's search results page and is kept in the history list below,
 * where a row searches again and its delete icon removes it.
 */
public class SeachActivity extends BaseActivity implements HistorySearchAdapter.DeleteListener,
        AdapterView.OnItemClickListener {
    private EditText seachEt;
    private HistorySearchAdapter historyAdapter;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_seach;
    }

    /**
     * Nothing to prepare; the history list is read from the cache in initView.
     */
    @Override
    protected void initData() {
    }

    @Override
    protected void initView() {
        seachEt = (EditText) findViewById(R.id.seach_et);
        findViewById(R.id.back_iv).setOnClickListener(this);
        findViewById(R.id.seach_tv).setOnClickListener(this);
        // Returning true consumes only the search action. Other editor actions return false and
        // keep their default handling.
        seachEt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    search(seachEt.getText().toString().trim());
                    return true;
                }
                return false;
            }
        });
        ListView historyLv = (ListView) findViewById(R.id.history_lv);
        // The adapter starts with the cache's list. Later changes replace the adapter's list
        // through setData instead of editing it.
        historyAdapter = new HistorySearchAdapter(this, SearchHistoryCache.getInstance().getSearchHistory());
        historyAdapter.setDeleteListener(this);
        historyLv.setAdapter(historyAdapter);
        historyLv.setOnItemClickListener(this);
    }

    private void search(String keyword) {
        // The keyword arrives trimmed, so input of only spaces counts as empty. The toast asks for
        // a book name or author, and nothing is stored or opened.
        if (keyword.isEmpty()) {
            showToast("请输入书名或作者");
            return;
        }
        SearchHistoryCache.getInstance().addSearchHistory(keyword);
        // The list is reloaded right after adding, so the new keyword is already listed when the
        // user comes back. Any ordering or handling of duplicates is done by the cache.
        historyAdapter.setData(SearchHistoryCache.getInstance().getSearchHistory());
        Intent intent = new Intent(this, WebActivity.class);
        // WebActivity receives a path whose query value is the keyword, and the same keyword is
        // used as the screen's title.
        intent.putExtra("url", "/cc.kdqbxs.reader/v3/search/index.do?keyword=" + keyword);
        intent.putExtra("title", keyword);
        startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_iv:
                finish();
                break;
            case R.id.seach_tv:
                search(seachEt.getText().toString().trim());
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The adapter's data is the list it was last given, so position picks the keyword of the
        // row that was tapped.
        search(historyAdapter.getData().get(position));
    }

    @Override
    public void onDelete(View view, int position) {
        // Removal is by position in the cache's list. This matches the row because the adapter
        // always shows that same list in the same order.
        SearchHistoryCache.getInstance().removeSearchHistory(position);
        historyAdapter.setData(SearchHistoryCache.getInstance().getSearchHistory());
    }
}
