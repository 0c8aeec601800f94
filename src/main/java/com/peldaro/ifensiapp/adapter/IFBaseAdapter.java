/*
 * Base for single-layout ListView and GridView adapters over a list of T. getView asks
 * IFRecyViewHolder for a holder of mLayoutId, passing along any recycled convertView, hands it
 * with the row's item to the subclass's convert, and returns the holder's view.
 */
package com.peldaro.ifensiapp.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.peldaro.ifensiapp.util.DisplayOptionsUtil;

import java.util.List;

/**
 * ListView / GridView 通用适配器：一种布局 layoutId，子类在 convert 中绑定数据
 */
public abstract class IFBaseAdapter<T> extends BaseAdapter {

    protected Context mContext;
    protected List<T> mDatas;
    protected int mLayoutId;
    /**
     * Image display options from DisplayOptionsUtil, shared by subclasses when they load pictures
     * in convert.
     */
    protected DisplayImageOptions defaultOptions = DisplayOptionsUtil.getDefaultOptions();

    public IFBaseAdapter(Context context, List<T> datas, int layoutId) {
        mContext = context;
        mDatas = datas;
        mLayoutId = layoutId;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the list view never asks getItem for a row.
        return mDatas == null ? 0 : mDatas.size();
    }

    @Override
    public T getItem(int position) {
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row's position doubles as its id, so an item's id changes when rows move.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        IFRecyViewHolder holder = IFRecyViewHolder.get(mContext, convertView, parent, mLayoutId, position);
        convert(holder, getItem(position));
        return holder.getConvertView();
    }

    public abstract void convert(IFRecyViewHolder holder, T t);

    /**
     * 替换数据并刷新
     */
    public void resetData(List<T> datas) {
        // Keeps the given list itself rather than a copy, so later changes to it show after the
        // next notify.
        mDatas = datas;
        notifyDataSetChanged();
    }

    public String getResString(int resId) {
        return mContext.getResources().getString(resId);
    }

    public int getResColor(int resId) {
        return mContext.getResources().getColor(resId);
    }
}
