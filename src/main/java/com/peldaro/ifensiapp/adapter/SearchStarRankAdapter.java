/*
 * Supplies rows for a list of JsonStar items through IFBaseAdapter, each using the
 * search_hitrank_item layout; convert sets no view from the item.
 */
package com.peldaro.ifensiapp.adapter;

import android.content.Context;

import com.peldaro.fansheadlines.R;
import com.peldaro.ifensiapp.bean.JsonStar;

import java.util.List;

/**
 * 搜索列表
 *
 */
public class SearchStarRankAdapter extends IFBaseAdapter<JsonStar>{

	public SearchStarRankAdapter(Context context, List<JsonStar> datas) {
		super(context, datas, R.layout.search_hitrank_item);
	}

	@Override
	public void convert(IFRecyViewHolder holder, JsonStar t) {

	}
}
