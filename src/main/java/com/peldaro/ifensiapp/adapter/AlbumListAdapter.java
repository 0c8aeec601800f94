/*
 * Feeds a list of GroupImg items into a two-layout list for choosing images to upload. An item
 * with no id gets the upload tile layout, and any other item gets the album cell. The type
 * callback passed to the superclass picks the layout, while convert binds only the album cell,
 * showing a status icon, a selection overlay or the thumbnail.
 */
package com.peldaro.ifensiapp.adapter;

import android.content.Context;
import android.text.TextUtils;

import com.peldaro.fansheadlines.R;
import com.peldaro.ifensiapp.bean.GroupImg;
import com.peldaro.ifensiapp.util.DisplayOptionsUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.List;

/**
 * 选择上传图片列表
 * 
 */
public class AlbumListAdapter extends MultiItemCommonAdapter<GroupImg> {

	private DisplayImageOptions options = DisplayOptionsUtil.getDefaultOptions();

	/**
	 * 由于 注册的MultiItemTypeSupport.getLayoutId是从0开始所以这里也从0开始
	 */
	private static final int TYPE_CAMERA = 0;
	private static final int TYPE_NORMAL = 1;

	public AlbumListAdapter(Context context, List<GroupImg> datas) {
		super(context, datas, new MultiItemTypeSupport<GroupImg>() {

			@Override
			public int getLayoutId(int position, GroupImg t) {
				int itemType = getItemViewType(position, t);
				return itemType == TYPE_CAMERA ? R.layout.item_album_upload : R.layout.vw_item_fans_album;
			}

			@Override
			public int getViewTypeCount() {
				return 2;
			}

			@Override
			public int getItemViewType(int postion, GroupImg t) {
				// TextUtils.isEmpty treats a null id the same as an empty one, so either yields
				// the upload tile.
				return TextUtils.isEmpty(t.getId())? TYPE_CAMERA : TYPE_NORMAL;
			}
		});
	}

	@Override
	public void convert(IFRecyViewHolder holder, GroupImg t) {
		// 在 convert内switch
		switch (holder.getLayoutId()) {

		case R.layout.vw_item_fans_album:
			
			// Both overlays and the status icon are cleared first because the holder may be reused
			// from another item.
			holder.setVisible(R.id.rl_item_album_load, false).
			   setVisible(R.id.rl_item_album_select, false).
			   setImageDrawable(R.id.iv_item_album_status, null);
			
			int status = t.getStatus();
			// Status 1 and status 2 each show their own icon over the load overlay and leave the
			// switch early, so neither the selection overlay nor the image URL is applied for
			// them.
			if (status == 1) {
				holder.setImageResource(R.id.iv_item_album_status, R.drawable.vw_fans_album_cancel);
				holder.setVisible(R.id.rl_item_album_load, true);
				break;
			}

			if (status == 2) {
				holder.setImageResource(R.id.iv_item_album_status, R.drawable.vw_fans_album_loaded);
				holder.setVisible(R.id.rl_item_album_load, true);
				break;
			}
			
			if(t.isSelected()){
				holder.setVisible(R.id.rl_item_album_select, true);
			}
			holder.setImageUrl(R.id.iv_item_album, t.getUrl(), options);
			break;
		}
	}
}
