/*
 * Shows a user's saved items in six row layouts, chosen from each item's reltype and, when reltype
 * is 4, from its type_id. The type callback maps an item to a view type, getLayoutId turns that
 * type into a layout, and convert switches on the same constants to fill the row. The act and Q
 * types share one layout and one binding. Topic rows and image-set rows each get a new
 * CollectionTopicImgAdapter for their nested grid on every bind.
 */
package com.peldaro.ifensiapp.adapter;

import android.content.Context;
import android.widget.GridView;

import com.peldaro.fansheadlines.R;
import com.peldaro.ifensiapp.bean.InfoCollection.ItemCollection;
import com.peldaro.ifensiapp.bean.InfoCollection.Urlall;
import com.peldaro.ifensiapp.util.DateUtils;
import com.peldaro.ifensiapp.util.DisplayOptionsUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的收藏
 * 
 */
public class CollectionAdapter extends MultiItemCommonAdapter<ItemCollection> {

	private DisplayImageOptions options = DisplayOptionsUtil.getDefaultOptions();
	/**
	 * Separate display options for the topic author's avatar; every other image in these rows uses
	 * the default options.
	 */
	private DisplayImageOptions headfaceOptions = DisplayOptionsUtil.getHeadfaceOptions();
	
	
	/**
	 * 由于 注册的MultiItemTypeSupport.getLayoutId是从0开始所以这里也从0开始
	 */
	private static final int TYPE_TOPIC = 0;
	private static final int TYPE_ACT = 1;
	private static final int TYPE_Q = 2;
	private static final int TYPE_NEWS = 3;
	private static final int TYPE_IMG = 4;
	private static final int TYPE_VIDEO = 5;

	public CollectionAdapter(Context context, List<ItemCollection> data) {
		super(context, data, new MultiItemTypeSupport<ItemCollection>() {

			@Override
			public int getLayoutId(int position, ItemCollection t) {
				
				int itemType = getItemViewType(position, t);
				int layout = 0;
				
				switch (itemType) {
				case TYPE_TOPIC:
					layout = R.layout.item_collection_topic;
					break;
				case TYPE_ACT:
					layout = R.layout.item_collection_act;
					break;
				case TYPE_Q:
					layout = R.layout.item_collection_act;
					break;
				case TYPE_NEWS:
					layout = R.layout.item_collection_news;
					break;
				case TYPE_IMG:
					layout = R.layout.item_collection_imgs;
					break;
				case TYPE_VIDEO:
					layout = R.layout.item_collection_video;
					break;
				// Any type outside the six constants falls back to the video layout.
				default:
					layout = R.layout.item_collection_video;
					break;
				}
				
				return layout;
			}

			@Override
			public int getViewTypeCount() {
				return 6;
			}

			@Override
			public int getItemViewType(int postion, ItemCollection t) {
				int type_id = TYPE_IMG;
				//行为类型，1帖子，2活动，3报名，4文章，5图集
				if(t.reltype==4){
					//新闻
					int type_reltype = t.type_id;
					// Inside reltype 4, type_id 1 gives TYPE_NEWS, 4 gives TYPE_IMG, and any other
					// value gives TYPE_VIDEO.
					switch (type_reltype) {
					case 1:
						type_id = TYPE_NEWS;
						break;
					case 4:
						type_id = TYPE_IMG;
						break;
					default:
						type_id = TYPE_VIDEO;
						break;
					}
				}else{
					// Other reltypes map by subtracting one. So 1 gives TYPE_TOPIC (0), 2 gives
					// TYPE_ACT, 3 gives TYPE_Q and 5 gives TYPE_IMG (4), matching the constants'
					// order.
					type_id = t.reltype-1;
				}
				
				return type_id;
			}
		});
	}

	@Override
	public void convert(IFRecyViewHolder holder, ItemCollection t) {
		// collecttime is in seconds, so it is multiplied by 1000L as a long before formatting as
		// month-day hour:minute.
		String time = DateUtils.formatTimeToString(t.collecttime*1000L, "MM-dd HH:mm");
		
		// Branches on the view type for the holder's position; each case fills only the views of
		// the layout chosen for that type.
		switch (getItemViewType(holder.getPosition())) {
		case TYPE_TOPIC:
			holder.setText(R.id.tv_topic_time, time)
				.setText(R.id.tv_topic_message, t.replynums)
				.setText(R.id.tv_topic_title, t.title)
				.setText(R.id.tv_topic_content, t.content)
				.setText(R.id.tv_topic_nick, t.nick)
				.setText(R.id.tv_topic_gname, t.groupname)
				.setImageUrl(R.id.iv_topic_headview, t.headface, headfaceOptions);
			// Only the url of each Urlall entry is collected; a null or empty urlall leaves the
			// grid with no cells.
			List<String> imgs = new ArrayList<String>();
			
			List<Urlall> img = t.urlall;
			if(img!=null&&!img.isEmpty()){
				for(int i = 0;i<img.size();i++){
					imgs.add(img.get(i).url);
				}
			}
			CollectionTopicImgAdapter huatiGridViewAdapter = new CollectionTopicImgAdapter(mContext, imgs);
			GridView gv_topic_img = (GridView)holder.getView(R.id.gv_topic_img);
			gv_topic_img.setAdapter(huatiGridViewAdapter);
			break;
		case TYPE_ACT:
		case TYPE_Q:
			holder.setText(R.id.tv_act_time, time)
				.setText(R.id.tv_act_title, t.title)
				.setText(R.id.tv_act_content, t.content)
				.setText(R.id.tv_act_from, t.groupname)
				.setImageUrl(R.id.iv_act_headview, t.headface, options);
			break;
		case TYPE_NEWS:	
			holder.setText(R.id.tv_news_time, time)
				.setText(R.id.tv_news_title, t.title)
				.setText(R.id.tv_news_num, t.heat)
				.setImageUrl(R.id.iv_news_headview, t.image, options);
			break;
		case TYPE_IMG:
			holder.setText(R.id.tv_imgs_time, time)
				.setText(R.id.tv_imgs_title, t.title)
				.setText(R.id.tv_imgs_num, t.heat);
			// The image-set grid uses the item's images list directly as the nested adapter's
			// data.
			CollectionTopicImgAdapter imgAdapter = new CollectionTopicImgAdapter(mContext, t.images);
			GridView gv_imgs_img = (GridView)holder.getView(R.id.gv_imgs_img);
			gv_imgs_img.setAdapter(imgAdapter);
			break;
		case TYPE_VIDEO:	
			holder.setText(R.id.tv_video_time, time)
				.setText(R.id.tv_video_title, t.title)
				.setText(R.id.tv_video_ctime, DateUtils.formatTimeToString(t.endtime*1000L, "yyyy-MM-dd HH:mm"))
				.setImageUrl(R.id.iv_video_headview, t.video_thumb, options);
			break;
		}
	}
}
