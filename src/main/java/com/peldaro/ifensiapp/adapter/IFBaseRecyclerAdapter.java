/*
 * Base for RecyclerView adapters over a list of T. onCreateViewHolder inflates mLayoutId into an
 * RVHolder; onBindViewHolder optionally wires a row click to the registered AdapterView listener,
 * then passes the holder's IFRecyViewHolder, the item and its position to the subclass's convert.
 * resetData swaps the whole list and redraws.
 */
package com.peldaro.ifensiapp.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import java.util.List;

/**
 * RecyclerView 通用适配器：一种布局 layoutId（无 layoutId 时子类自己 onCreateViewHolder），
 * 子类在 convert 中绑定数据
 */
public abstract class IFBaseRecyclerAdapter<T> extends RecyclerView.Adapter<RVHolder> {

    protected Context mContext;
    protected List<T> mDatas;
    protected int mLayoutId;
    /**
     * Read at bind time: rows bound while it is null get no click handler from this adapter.
     */
    private AdapterView.OnItemClickListener onItemClickListener;

    public IFBaseRecyclerAdapter(Context context, List<T> datas, int layoutId) {
        mContext = context;
        mDatas = datas;
        mLayoutId = layoutId;
    }

    public IFBaseRecyclerAdapter(Context context, List<T> datas) {
        this(context, datas, 0);
    }

    @Override
    public RVHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing the parent with false gives the root the parent's layout params while leaving
        // the attaching to the RecyclerView.
        View view = LayoutInflater.from(mContext).inflate(mLayoutId, parent, false);
        return new RVHolder(view, mContext);
    }

    @Override
    public void onBindViewHolder(final RVHolder holder, final int position) {
        if (onItemClickListener != null) {
            // The listener gets a null AdapterView and the same position as both position and id,
            // the position being the one passed to this bind.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // the item's index in mDatas (in an XRecyclerView the holder's adapter position counts the headers)
                    onItemClickListener.onItemClick(null, v, position, position);
                }
            });
        }
        convert(holder.getViewHolder(), getItem(position), position);
    }

    @Override
    public int getItemCount() {
        return mDatas == null ? 0 : mDatas.size();
    }

    public T getItem(int position) {
        return mDatas.get(position);
    }

    public abstract void convert(IFRecyViewHolder holder, T t, int position);

    /**
     * 替换数据并刷新
     */
    public void resetData(List<T> datas) {
        mDatas = datas;
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        onItemClickListener = listener;
    }

    public int getResColor(int resId) {
        return mContext.getResources().getColor(resId);
    }
}
