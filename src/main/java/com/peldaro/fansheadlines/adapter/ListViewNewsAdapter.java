/*
 * Feeds a news list whose single row layout holds alternative sub-layouts (plain, exclusive large
 * image, three-thumbnail gallery) plus a topic strip, and getView picks which are visible for each
 * item. Each call first resets visibility to the plain layout with every marker hidden. It then
 * branches on the isSpecial flag, the item's istopics string, issole and type_id. Thumbnail sizes
 * are set once per inflated view, while the exclusive image size is set on each call. Images load
 * asynchronously through the shared ImageLoader with options from the application object.
 */
package com.peldaro.fansheadlines.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.peldaro.fansheadlines.R;
import com.peldaro.fansheadlines.app.AppContext;
import com.peldaro.fansheadlines.bean.ItemNews;
import com.peldaro.fansheadlines.common.BaseHelper;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 新闻集合适配器 (具体表现由type_id 和issole来控制)
 * 
 */
public class ListViewNewsAdapter extends BaseAdapter {
	/**
	 * Held by reference; positions passed to getView index straight into it.
	 */
	private List<ItemNews> listItems;// 数据集合
	private Context mContext;
	/**
	 * When true, every item goes through the non-topic branches, even if its istopics is not "0".
	 */
	private boolean isSpecial; // 是否是专题集合
	/**
	 * Only consulted when a row is first inflated.
	 */
	private boolean isStarNews; // 是否是明星文章模块

	public ListViewNewsAdapter(Context context, List<ItemNews> listItems, boolean isStarNews, boolean isSpecial) {
		this.listItems = listItems;
		mContext = context;
		this.isStarNews = isStarNews;
		this.isSpecial = isSpecial;
	}

	@Override
	public int getCount() {
		return listItems.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewholder;
		// 优化1：使用convertView对已加载的LisiViewItem布局文件进行复用
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_lv_news, parent, false);
			// 优化2：使用ViewHolder对findViewById的控件进行缓存（使用指针进行保存）
			viewholder = new ViewHolder();
			viewholder.rl_putong = (RelativeLayout) convertView.findViewById(R.id.rl_putong);
			viewholder.iv = (ImageView) convertView.findViewById(R.id.iv);
			viewholder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
			viewholder.tv_hot = (TextView) convertView.findViewById(R.id.tv_hot);
			viewholder.iv_mark = (ImageView) convertView.findViewById(R.id.iv_mark);
			viewholder.tv_content = (TextView) convertView.findViewById(R.id.tv_content);
			viewholder.ll = (LinearLayout) convertView.findViewById(R.id.ll);
			viewholder.ll_dujia = (LinearLayout) convertView.findViewById(R.id.ll_dujia);
			viewholder.tv_title_dujia = (TextView) convertView.findViewById(R.id.tv_title_dujia);
			viewholder.tv_hot_dujia = (TextView) convertView.findViewById(R.id.tv_hot_dujia);
			viewholder.rl_dujia = (RelativeLayout) convertView.findViewById(R.id.rl_dujia);
			viewholder.iv_dujia = (ImageView) convertView.findViewById(R.id.iv_dujia);
			viewholder.iv_dujia_mark = (ImageView) convertView.findViewById(R.id.iv_dujia_mark);
			viewholder.ll_tuji = (LinearLayout) convertView.findViewById(R.id.ll_tuji);
			viewholder.tv_title_tuji = (TextView) convertView.findViewById(R.id.tv_title_tuji);
			viewholder.tv_hot_tuji = (TextView) convertView.findViewById(R.id.tv_hot_tuji);
			viewholder.tv_dujia_tuji = (TextView) convertView.findViewById(R.id.tv_dujia_tuji);
			viewholder.iv_img_tuji_1 = (ImageView) convertView.findViewById(R.id.iv_img_tuji_1);
			viewholder.iv_img_tuji_2 = (ImageView) convertView.findViewById(R.id.iv_img_tuji_2);
			viewholder.iv_img_tuji_3 = (ImageView) convertView.findViewById(R.id.iv_img_tuji_3);

			// 动态设置图集的imageview 高宽，宽高均为屏幕宽度的1/3
			LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) viewholder.iv_img_tuji_3.getLayoutParams();
			// One params object is shared by all three thumbnails, making each a square a third of
			// the screen width; for example, 1080 px gives 360 by 360, so three side by side span
			// the width.
			params.height = ((AppContext) mContext.getApplicationContext()).ScreenWidth / 3;
			params.width = ((AppContext) mContext.getApplicationContext()).ScreenWidth / 3;
			viewholder.iv_img_tuji_1.setLayoutParams(params);
			viewholder.iv_img_tuji_2.setLayoutParams(params);
			viewholder.iv_img_tuji_3.setLayoutParams(params);
			if (isStarNews) {
				Drawable drawable = mContext.getResources().getDrawable(R.drawable.ic_hot_grey);
				drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());// 调整位置位置
			}
			convertView.setTag(viewholder);
		} else {
			viewholder = (ViewHolder) convertView.getTag();// 重新获取ViewHolder
		}
		// 设置默认初始化，防止复用的干扰
		viewholder.rl_putong.setVisibility(View.VISIBLE);
		// The branches below only switch things on, so this reset is what clears markers and
		// sub-layouts left visible by the item this view showed before.
		viewholder.tv_hot.setVisibility(View.VISIBLE);
		viewholder.ll_dujia.setVisibility(View.GONE);
		viewholder.ll_tuji.setVisibility(View.GONE);
		viewholder.ll.setVisibility(View.GONE);
		viewholder.iv_mark.setVisibility(View.GONE);
		viewholder.iv_dujia_mark.setVisibility(View.GONE);
		viewholder.tv_dujia_tuji.setVisibility(View.GONE);

		ImageLoader imageLoader = ImageLoader.getInstance();
		// An item is laid out as ordinary news when the adapter is a topic collection or its
		// istopics is "0"; otherwise it falls to the topic strip at the end. Because of the
		// short-circuit, istopics is only read, and so must only be non-null, when isSpecial is
		// false.
		if (isSpecial || listItems.get(position).istopics.equals("0")) {
			// Exclusive items that are not galleries get the large-image layout; an exclusive
			// gallery (type 4) falls to the next branch and only gains the exclusive tag there.
			if (listItems.get(position).issole == 1 && listItems.get(position).type_id != 4) { // 独家
				if (listItems.get(position).type_id == 2) {
					viewholder.iv_dujia_mark.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_audio));
					viewholder.iv_dujia_mark.setVisibility(View.VISIBLE);// 显示音频标识
				}
				if (listItems.get(position).type_id == 3) {
					viewholder.iv_dujia_mark.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_shipin));
					viewholder.iv_dujia_mark.setVisibility(View.VISIBLE);// 显示视频标识
				}
				// Resized on every call to half the screen width in height and the screen width
				// minus dp2px(mContext, 24) in width; if that helper returns 72, a 1080 px screen
				// gives 1008 by 540.
				LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) viewholder.rl_dujia.getLayoutParams();
				params.height = ((AppContext) mContext.getApplicationContext()).ScreenWidth / 2;
				params.width = ((AppContext) mContext.getApplicationContext()).ScreenWidth
						- BaseHelper.dp2px(mContext, 24);
				viewholder.rl_dujia.setLayoutParams(params);
				viewholder.rl_putong.setVisibility(View.GONE);
				viewholder.ll_dujia.setVisibility(View.VISIBLE);
				viewholder.tv_title_dujia.setText(listItems.get(position).title);
				viewholder.tv_hot_dujia.setText(listItems.get(position).heat);
				// Only the first image URL is used, so the item's images list needs at least one
				// entry.
				imageLoader.displayImage(listItems.get(position).images.get(0), viewholder.iv_dujia,
						((AppContext) mContext.getApplicationContext()).options);
			} else if (listItems.get(position).type_id == 4) { // 图集
				if (listItems.get(position).issole == 1) {
					viewholder.tv_dujia_tuji.setVisibility(View.VISIBLE); // 独家的显示
				}
				viewholder.rl_putong.setVisibility(View.GONE);
				viewholder.ll_tuji.setVisibility(View.VISIBLE);
				viewholder.tv_hot_tuji.setText(listItems.get(position).heat);
				viewholder.tv_title_tuji.setText(listItems.get(position).title);
				// With one image, the same URL fills all three thumbnails; otherwise entries 0, 1
				// and 2 go to thumbnails 1, 2 and 3 in that order.
				if (listItems.get(position).images.size() == 1) {
					imageLoader.displayImage(listItems.get(position).images.get(0), viewholder.iv_img_tuji_3,
							((AppContext) mContext.getApplicationContext()).options);
					imageLoader.displayImage(listItems.get(position).images.get(0), viewholder.iv_img_tuji_2,
							((AppContext) mContext.getApplicationContext()).options);
					imageLoader.displayImage(listItems.get(position).images.get(0), viewholder.iv_img_tuji_1,
							((AppContext) mContext.getApplicationContext()).options);
				} else {
					imageLoader.displayImage(listItems.get(position).images.get(2), viewholder.iv_img_tuji_3,
							((AppContext) mContext.getApplicationContext()).options);
					imageLoader.displayImage(listItems.get(position).images.get(1), viewholder.iv_img_tuji_2,
							((AppContext) mContext.getApplicationContext()).options);
					imageLoader.displayImage(listItems.get(position).images.get(0), viewholder.iv_img_tuji_1,
							((AppContext) mContext.getApplicationContext()).options);
				}

			} else if (listItems.get(position).type_id == 1 || listItems.get(position).type_id == 2
					|| listItems.get(position).type_id == 3) { // 平白-------------------------
				// Types 2 and 3 add the audio or video marker to the plain row; type 1 shows none.
				if (listItems.get(position).type_id == 2) {
					viewholder.iv_mark.setVisibility(View.VISIBLE);
					viewholder.iv_mark.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_audio));
				}
				if (listItems.get(position).type_id == 3) {
					viewholder.iv_mark.setVisibility(View.VISIBLE);
					viewholder.iv_mark.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_shipin));
				}
				viewholder.tv_title.setText(listItems.get(position).title);
				viewholder.tv_hot.setText(listItems.get(position).heat);
				// jianjie fills the content line, and the thumbnail comes from the first image.
				viewholder.tv_content.setText(listItems.get(position).jianjie);
				imageLoader.displayImage(listItems.get(position).images.get(0), viewholder.iv,
						((AppContext) mContext.getApplicationContext()).options);
			}
		} else { // 专题----------------------------
			// Topic items reuse the plain row's title and image views and additionally reveal the
			// ll strip.
			viewholder.ll.setVisibility(View.VISIBLE);
			viewholder.tv_title.setText(listItems.get(position).title);
			imageLoader.displayImage(listItems.get(position).images.get(0), viewholder.iv,
					((AppContext) mContext.getApplicationContext()).options);

		}
		return convertView;
	}

	/**
	 * 使用ViewHolder模式,进行优化
	 * 
	 */
	static class ViewHolder {
		/**
		 * Holds the views of every sub-layout at once, since one inflated layout serves every kind
		 * of row.
		 */
		LinearLayout ll, ll_dujia, ll_tuji;
		RelativeLayout rl_putong, rl_dujia;
		TextView tv_title, tv_hot, tv_content, tv_title_dujia, tv_hot_dujia, tv_title_tuji, tv_hot_tuji, tv_dujia_tuji;
		ImageView iv, iv_mark, iv_dujia_mark, iv_dujia, iv_img_tuji_1, iv_img_tuji_2, iv_img_tuji_3;
	}
}
