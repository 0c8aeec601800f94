/*
 * Turns a list of campaign records into list rows showing member count, a date range, a status
 * label and a banner image. getCount reports the list size. getView inflates the layout and sizes
 * the image only for a fresh view, then fills the text and starts the image load on every call.
 * getItem and getItemId both return the position itself.
 */
package com.peldaro.fansheadlines.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.peldaro.fansheadlines.R;
import com.peldaro.fansheadlines.app.AppContext;
import com.peldaro.fansheadlines.bean.JsonCamaign;
import com.peldaro.fansheadlines.common.BaseHelper;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class ListViewCamaignAdapter extends BaseAdapter {
	private List<JsonCamaign.Data> listItems;// 数据集合
	private Context mContext;

	public ListViewCamaignAdapter(Context context, List<JsonCamaign.Data> listItems) {
		this.listItems = listItems;
		mContext = context;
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
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_lv_camaign, parent, false);
			// 优化2：使用ViewHolder对findViewById的控件进行缓存（使用指针进行保存）
			viewholder = new ViewHolder();
			viewholder.tv_num = (TextView) convertView
					.findViewById(R.id.tv_num);
			viewholder.tv_time = (TextView) convertView
					.findViewById(R.id.tv_time);
			viewholder.tv_mark=(TextView) convertView
					.findViewById(R.id.tv_mark);;
			viewholder.iv = (ImageView) convertView.findViewById(R.id.iv);
			// 动态设置Iamgeview的高宽
			RelativeLayout.LayoutParams _params = (RelativeLayout.LayoutParams) viewholder.iv
			.getLayoutParams();
			// The banner is sized once per inflated view to full screen width and half that
			// height; for example, a 1080 px wide screen gives 1080 by 540, and recycled views
			// keep these params.
			_params.height = ((AppContext) mContext.getApplicationContext()).ScreenWidth / 2;
			_params.width = ((AppContext) mContext.getApplicationContext()).ScreenWidth;
			// 重新设置imageview的参数
			viewholder.iv.setLayoutParams(_params);
			
			convertView.setTag(viewholder);
		} else {
			viewholder = (ViewHolder) convertView.getTag();// 重新获取ViewHolder
		}
		viewholder.tv_num.setText(listItems.get(position).totalmember);
		// Both ends go through the same date helper and are joined with a dash, start first.
		viewholder.tv_time.setText(BaseHelper
				.timeFormattingForDate2(listItems.get(position).begintime)
				+ "—"
				+ BaseHelper.timeFormattingForDate2(listItems
						.get(position).endtime));
		
		// activity_status is compared as a string: codes 0 to 3 map to the preparing, in progress,
		// awarding prizes and ended labels. equals is called on the field, so it must not be null.
		if(listItems.get(position).activity_status.equals("0")){
			viewholder.tv_mark.setText("准备中");
		}
		if(listItems.get(position).activity_status.equals("1")){
			viewholder.tv_mark.setText("进行中");
		}   
		if(listItems.get(position).activity_status.equals("2")){
			viewholder.tv_mark.setText("派奖中");
		}    
		 
		if(listItems.get(position).activity_status.equals("3")){
			viewholder.tv_mark.setText("已结束");
		}
			 
		
		// The banner is fetched asynchronously with the option set stored on the application
		// object.
		ImageLoader imageLoader = ImageLoader.getInstance();
		imageLoader.displayImage(
				listItems.get(position).image,
				viewholder.iv, ((AppContext) mContext
						.getApplicationContext()).options);
		return convertView;
	}

	static class ViewHolder {
		TextView tv_num, tv_time,tv_mark;
		ImageView iv;
	}
}
