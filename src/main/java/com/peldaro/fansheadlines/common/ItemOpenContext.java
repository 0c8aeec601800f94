/*
 * Opens the screen that matches a tapped news item from a list. After checking that the position
 * is a valid index, it either routes by type_id to an article, video or image-gallery screen, or
 * sends the item's istopics value to SpecialAcitvity as a topic id. Every route builds an Intent
 * and hands it to BaseActivity.openActivity, so the given context must be a BaseActivity or the
 * cast fails.
 */
package com.peldaro.fansheadlines.common;

import android.content.Context;
import android.content.Intent;

import com.peldaro.fansheadlines.bean.ItemNews;
import com.peldaro.fansheadlines.ui.BaseActivity;
import com.peldaro.fansheadlines.ui.CommonNewsActivity;
import com.peldaro.fansheadlines.ui.ImgActivity;
import com.peldaro.fansheadlines.ui.SpecialAcitvity;

import java.util.List;

/**
 * item点击事件调用
 */

public class ItemOpenContext {

	/**
	 * position
	 *            为列表的position
	 */
	public static void openContext(Context context, List<ItemNews> listItems,
			int position, boolean isSpecial) {
		// Out-of-range positions, such as -1 when a caller subtracts one for a list header, return
		// silently with nothing opened.
		if (position < 0 || listItems == null || listItems.size() <= 0
				|| position >= listItems.size()) {
			return;
		}

		/**
		 * 不是本专题内，istopics不等于0，跳转到专题
		 */
		if (isSpecial || listItems.get(position).istopics.equals("0")) {
			// Types other than 1, 3 and 4 fall through every branch and open nothing.
			if (listItems.get(position).type_id == 1) {
				// 文字
				Intent intent = new Intent(context, CommonNewsActivity.class);
				intent.putExtra("articleid", listItems.get(position).articleid);
				intent.putExtra("title", listItems.get(position).title);
				intent.putExtra("shareurl", listItems.get(position).linkurl);
				intent.putExtra("imgurl", listItems.get(position).image);
				intent.putExtra("isVideo", 0);
				((BaseActivity) context).openActivity(CommonNewsActivity.class,
						intent);
			} else if (listItems.get(position).type_id == 3) {
				// 视频
				Intent intent = new Intent(context, CommonNewsActivity.class);
				intent.putExtra("articleid", listItems.get(position).articleid);
				intent.putExtra("title", listItems.get(position).title);
				intent.putExtra("shareurl", listItems.get(position).linkurl);
				intent.putExtra("imgurl", listItems.get(position).image);
				intent.putExtra("isVideo", 1);
				((BaseActivity) context).openActivity(CommonNewsActivity.class,
						intent);
			} else if (listItems.get(position).type_id == 4) {
				// 图集
				Intent intent = new Intent(context, ImgActivity.class);
				intent.putExtra("articleid", listItems.get(position).articleid);
				intent.putExtra("title", listItems.get(position).title);
				intent.putExtra("shareurl", listItems.get(position).linkurl);
				// 获取返回的第一张图片传给分享
				intent.putExtra("imgurl", listItems.get(position).images.get(0));
				((BaseActivity) context).openActivity(ImgActivity.class, intent);
			}
		} else { // 进入专题

			Intent intent = new Intent(context, SpecialAcitvity.class);
			intent.putExtra("topicid", listItems.get(position).istopics);
			((BaseActivity) context).openActivity(SpecialAcitvity.class, intent);
		}

	}

}
