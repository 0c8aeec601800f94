/*
 * Fills each grid cell of a topic row with one image loaded from the item's URL, using the default
 * display options built once in the constructor.
 */
package com.peldaro.ifensiapp.adapter;

import android.content.Context;

import com.peldaro.fansheadlines.R;
import com.peldaro.ifensiapp.bean.TopicImg;
import com.peldaro.ifensiapp.util.DisplayOptionsUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.List;

public class TopicGridAdapter extends IFBaseAdapter<TopicImg> {
    private DisplayImageOptions options;

    public TopicGridAdapter(Context mContext, List<TopicImg> imglist) {
        super(mContext, imglist, R.layout.vw_item_topic_grid);
        options = DisplayOptionsUtil.getDefaultOptions();
    }

    @Override
    public void convert(IFRecyViewHolder holder, TopicImg t) {
        holder.setImageUrl(R.id.riv_item, t.getUrl(), options);
    }
}
