/*
 * Inflates one fixed placeholder layout per list entry and binds nothing to it, so the strings are
 * ignored and only the list size matters.
 */
package com.peldaro.ifensiapp.adapter;

import android.content.Context;

import com.peldaro.fansheadlines.R;

import java.util.List;

/**
 * LiveHomePlaceholderAdapter：直播为空 占位适配器
 */
public class LiveHomePlaceholderAdapter extends IFBaseAdapter<String> {

    public LiveHomePlaceholderAdapter(Context ct, List<String> list) {
        super(ct, list, R.layout.item_livehome_null);
    }

    @Override
    public void convert(IFRecyViewHolder holder, String info) {
        //String info: 占位不存在数据
    }
}
