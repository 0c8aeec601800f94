/*
 * Lists replies received on comments: each record carries a news title, a comment (name and
 * content) and a nested reply object with the replier's name, time, content and avatar. getView
 * inflates item_reply only when no recycled view is given and caches the lookups in a holder
 * stored in the tag. It then fills every field on each call, so recycled rows never keep stale
 * text.
 */
package com.peldaro.fansheadlines.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.peldaro.fansheadlines.R;
import com.peldaro.fansheadlines.bean.JsonMyReply;
import com.peldaro.fansheadlines.common.BaseHelper;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 我的快报收到的回复集合适配器
 * 
 */
public class ListViewMyreplyAdapter extends BaseAdapter {

	private List<JsonMyReply.Data> listItems;
	private Context mContext;

	public ListViewMyreplyAdapter(Context context, List<JsonMyReply.Data> listItems) {
		this.listItems = listItems;
		mContext = context;
	}

	@Override
	public int getCount() {
		return listItems.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position index rather than the record, so callers needing the data must
		// index the list themselves.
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
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_reply, parent, false);
			// 优化2：使用ViewHolder对findViewById的控件进行缓存（使用指针进行保存）
			viewholder = new ViewHolder();
			viewholder.iv_head = (ImageView) convertView.findViewById(R.id.iv_head);
			viewholder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
			viewholder.tv_name_reply = (TextView) convertView.findViewById(R.id.tv_name_reply);
			viewholder.tv_time_reply = (TextView) convertView.findViewById(R.id.tv_time_reply);
			viewholder.tv_name_comment = (TextView) convertView.findViewById(R.id.tv_name_comment);
			viewholder.tv_content_comment = (TextView) convertView.findViewById(R.id.tv_content_comment);
			viewholder.tv_content_reply = (TextView) convertView.findViewById(R.id.tv_content_reply);
			convertView.setTag(viewholder);
		} else {
			viewholder = (ViewHolder) convertView.getTag();// 重新获取ViewHolder
		}
		viewholder.tv_title.setText(listItems.get(position).news_title);
		// The reply fields are read through the nested reply object, which must be non-null for
		// every record.
		viewholder.tv_name_reply.setText(listItems.get(position).reply.username);
		viewholder.tv_time_reply.setText(BaseHelper.timeFormattingForDate(listItems.get(position).reply.createtime));
		viewholder.tv_content_reply.setText(listItems.get(position).reply.content);
		viewholder.tv_name_comment.setText(listItems.get(position).username);
		viewholder.tv_content_comment.setText(listItems.get(position).content);
		// 头像的显示配置（默认图与缓存）
		DisplayImageOptions options = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.ic_head)
		.showImageForEmptyUri(R.drawable.ic_head)
		.showImageOnFail(R.drawable.ic_head)
		.cacheInMemory(true)
		.cacheOnDisk(true)
		.build();
		// The options built just above are rebuilt on each call. They show ic_head while loading,
		// when the URL is empty and on failure, and they cache the image in memory and on disk, so
		// a missing avatar still shows a default head.
		ImageLoader imageLoader = ImageLoader.getInstance();
		imageLoader.displayImage(listItems.get(position).reply.headface, viewholder.iv_head, options);
		return convertView;
	}

	static class ViewHolder {
		TextView tv_title, tv_name_reply, tv_time_reply, tv_name_comment, tv_content_comment, tv_content_reply;
		ImageView iv_head;
	}
}
