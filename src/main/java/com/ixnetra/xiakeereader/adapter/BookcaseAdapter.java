/*
 * Shows the user's bookshelf in a RecyclerView: each row gets a cover loaded with Glide, the book
 * name, a finished or ongoing badge and, in edit mode, a checkbox that mirrors the book's checked
 * flag. Rows slide in through SlideAnimAdapter.animateItem as they are bound. Each row view stores
 * its position as its id and its book as its tag, and the adapter itself is the one click and
 * long-click handler for all rows, passing these on to the listeners set from outside.
 */
package com.ixnetra.xiakeereader.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.ixnetra.xiakeereader.R;
import com.ixnetra.xiakeereader.listener.OnItemClickListener;
import com.ixnetra.xiakeereader.listener.OnItemLongClickListener;
import com.ixnetra.xiakeereader.model.BookcaseBean;

import java.util.List;

public class BookcaseAdapter extends SlideAnimAdapter<RecyclerView.ViewHolder> implements View.OnClickListener, View.OnLongClickListener {
    private List<BookcaseBean.BookVosBean> books;
    private Context context;
    private OnItemLongClickListener longClickListener;
    private OnItemClickListener clickListener;
    private boolean editMode = false;

    public BookcaseAdapter(Context context, List<BookcaseBean.BookVosBean> book) {
        this.context = context;
        this.books = book;
    }


    @Override
    public int getItemCount() {
        return books == null ? 0 : books.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        MyViewHolder viewHolder = (MyViewHolder) holder;
        BookcaseBean.BookVosBean bean = books.get(position);
        // Only a status of exactly "FINISH" shows the finished badge; null or any other value
        // shows the ongoing one.
        if (bean.getStatus() != null && bean.getStatus().equals("FINISH")) {
            viewHolder.end_iv.setImageResource(R.mipmap.icon_up_end);
        } else {
            viewHolder.end_iv.setImageResource(R.mipmap.icon_uping);
        }
        viewHolder.book_name_tv.setText(bean.getName());

        // Glide shows the placeholder cover until the image at the URL loads, then center-crops it
        // into the cover view.
        Glide.with(context)
                .load(bean.getImg_url())
                .centerCrop()
                .placeholder(R.mipmap.cover_holder)
                .into(viewHolder.book_cover_iv);
        //根据编辑模式显示选择框,
        if (editMode) {
            viewHolder.delete_cb.setVisibility(View.VISIBLE);
            viewHolder.delete_cb.setChecked(bean.isChecked());
        } else {
            viewHolder.delete_cb.setVisibility(View.GONE);
        }
        // Position goes into the view id and the book into the tag so the shared handlers can
        // report which row was tapped; both are rewritten on every bind because a recycled view
        // changes position.
        viewHolder.itemView.setId(position);
        viewHolder.itemView.setTag(bean);
        animateItem(holder.itemView,position);
    }

    public void setLongClickListener(OnItemLongClickListener listener) {
        this.longClickListener = listener;
    }

    public void setClickListener(OnItemClickListener listener) {
        this.clickListener = listener;
    }

    public void setBooks(List<BookcaseBean.BookVosBean> book) {
        this.books = book;
        notifyDataSetChanged();
    }

    /**
     * Redraws every row so the checkboxes appear or hide; the checked state itself lives in each
     * book bean.
     */
    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View itemView = LayoutInflater.from(context).inflate(R.layout.bookcase_item, parent, false);
        // Every row gets this adapter as its handler, so one method serves all rows.
        itemView.setOnClickListener(this);
        itemView.setOnLongClickListener(this);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onClick(View v) {
        // clickListener must be set before any row is tapped; it receives the row view, its book
        // and its position.
        clickListener.onItemClick(v, v.getTag(), v.getId());
    }

    @Override
    public boolean onLongClick(View v) {
        longClickListener.onItemLongClick(v, v.getTag(), v.getId());
        // Returning true consumes the long press so no ordinary click follows it.
        return true;
    }

    class MyViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.end_iv) ImageView end_iv;
        @BindView(R.id.book_cover_iv) ImageView book_cover_iv;
        @BindView(R.id.book_name_tv) TextView book_name_tv;
        @BindView(R.id.delete_cb) CheckBox delete_cb;

        public MyViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

    }


}
