/*
 * Recycler adapter that also hands out its current list through getSource: the list last given to
 * the constructor or resetData, not a copy.
 */
package com.peldaro.ifensiapp.adapter;

import android.content.Context;

import java.util.List;

/**
 * RecyclerView 适配器，可取出其数据源
 */
public abstract class IFRBaseRecyclerAdapter<T> extends IFBaseRecyclerAdapter<T> {

    public IFRBaseRecyclerAdapter(Context context, List<T> datas, int layoutId) {
        super(context, datas, layoutId);
    }

    public IFRBaseRecyclerAdapter(Context context, List<T> datas) {
        super(context, datas);
    }

    public IFRBaseRecyclerAdapter(Context context, List<T> datas, boolean isFirstLoad) {
        super(context, datas);
    }

    public List<T> getSource() {
        return mDatas;
    }
}
