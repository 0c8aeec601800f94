/*
 * Feeds a wheel view with one text label per WheelTextInfo and reports the item count; setData
 * swaps the list and raises a data-invalidated event so the wheel redraws.
 */
package com.peldaro.ifensiapp.adapter;

import android.content.Context;

import com.peldaro.ifensiapp.view.wheelview.AbstractWheelTextAdapter;
import com.peldaro.ifensiapp.view.wheelview.WheelTextInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 通用滚轮适配器
 *
 */
public class WheelAdapter extends AbstractWheelTextAdapter {

    List<WheelTextInfo> mData = new ArrayList<WheelTextInfo>();

    public WheelAdapter(Context context) {
        super(context);
    }

    public WheelAdapter(Context context, List<WheelTextInfo> data) {
        super(context);
        mData = data;
    }

    public void setData(List<WheelTextInfo> data) {
        mData = data;
        notifyDataInvalidatedEvent();
    }

    public List<WheelTextInfo> getData() {
        return mData;
    }

    @Override
    public int getItemsCount() {
        // A null list counts as zero items, so the wheel stays empty.
        return (mData != null) ? mData.size() : 0;
    }

    @Override
    protected CharSequence getItemText(int index) {
        // The wheel asks only for indexes below getItemsCount.
        return mData.get(index).mText;
    }
}
