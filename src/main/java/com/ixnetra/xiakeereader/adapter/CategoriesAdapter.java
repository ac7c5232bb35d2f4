/*
 * Lists items of any BaseItemBean subtype in a RecyclerView, showing each item's name and serial
 * number. The item whose serial number equals the list size is drawn green and all others grey.
 * Each row view keeps its position as id and its bean as tag, which the adapter's single click
 * handler passes to the listener set from outside.
 */
package com.ixnetra.xiakeereader.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ixnetra.xiakeereader.R;
import com.ixnetra.xiakeereader.listener.OnItemClickListener;
import com.ixnetra.xiakeereader.model.BaseItemBean;

import java.util.List;

public class CategoriesAdapter extends SlideAnimAdapter<RecyclerView.ViewHolder> implements View.OnClickListener {
    private List<? extends BaseItemBean> categories;
    private Context context;
    private OnItemClickListener clickListener;

    public CategoriesAdapter(Context context, List<? extends BaseItemBean> categories) {
        this.context = context;
        this.categories = categories;
    }

    @Override
    public int getItemCount() {
        return categories == null ? 0 : categories.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        MyViewHolder viewHolder = (MyViewHolder) holder;
        BaseItemBean bean = categories.get(position);
        // Only a serial number equal to the list size turns green: with 50 items the item numbered
        // 50 is highlighted, and a list not numbered up to its size highlights none.
        if (categories.size()==categories.get(position).getSerial_number()){
            viewHolder.num_tv.setTextColor(context.getResources().getColor(R.color.theme_green));
            viewHolder.name_tv.setTextColor(context.getResources().getColor(R.color.theme_green));
        }else {
            viewHolder.num_tv.setTextColor(context.getResources().getColor(R.color.md_grey_600));
            viewHolder.name_tv.setTextColor(context.getResources().getColor(R.color.md_grey_600));
        }
        viewHolder.name_tv.setText(bean.getName());
        // The serial number is shown as plain decimal text, so 7 becomes "7".
        viewHolder.num_tv.setText(String.format("%d",bean.getSerial_number()));
        viewHolder.num_tv.setVisibility(View.VISIBLE);
        // Rewritten on every bind so a recycled view reports its current position and bean.
        viewHolder.itemView.setId(position);
        viewHolder.itemView.setTag(bean);
    }
    public void setClickListener(OnItemClickListener listener){
        this.clickListener = listener;

    }
    /**
     * Accepts a list of any BaseItemBean subtype and redraws every row.
     */
    public void setCategories(List<? extends BaseItemBean> categories){
        this.categories = categories;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.catagroy_item,parent,false);
        v.setOnClickListener(this);
        return new MyViewHolder(v);
    }

    @Override
    public void onClick(View v) {
        // clickListener must be set before a row is clicked.
        clickListener.onItemClick(v,v.getTag(),v.getId());
    }


    class MyViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.name_tv) TextView name_tv;
        @BindView(R.id.num_tv) TextView num_tv;
        public MyViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this,itemView);
        }

    }
}
