/*
 * Binds each string in the list as an image URL into the single image view of a grid cell, using
 * the default display options. CollectionAdapter uses it for its topic and image-set grids.
 */
package com.peldaro.ifensiapp.adapter;

import android.content.Context;

import com.peldaro.fansheadlines.R;
import com.peldaro.ifensiapp.util.DisplayOptionsUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.List;

/**
 * 收藏列表中图片网格的adapter
 * 
 */
public class CollectionTopicImgAdapter extends IFBaseAdapter<String> {

	private DisplayImageOptions options = DisplayOptionsUtil.getDefaultOptions();

	public CollectionTopicImgAdapter(Context context, List<String> datas) {
		super(context, datas, R.layout.vw_item_collection_topic_grid);
	}


	@Override
	public void convert(IFRecyViewHolder holder, String t) {
		holder.setImageUrl(R.id.iv_topic_grid, t, options);
	}
}
