/*
 * Feeds an expandable list of comments: each element of the stored list becomes a group row
 * (avatar, name, content, formatted time), and each entry of that element's reply list becomes a
 * child row showing the two user names, the content and the time. The framework asks getGroupCount
 * and getChildrenCount for sizes, then calls getGroupView and getChildView with positions that
 * index straight into the list and its reply lists. Both row builders inflate a layout only when
 * no recycled view is passed; otherwise they reuse the holder stored in the view's tag.
 */
package com.peldaro.fansheadlines.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.peldaro.fansheadlines.R;
import com.peldaro.fansheadlines.app.AppContext;
import com.peldaro.fansheadlines.bean.JsonCommentList;
import com.peldaro.fansheadlines.common.BaseHelper;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 评论的二级列表
 * 
 */
public class EListCommentAdapter extends BaseExpandableListAdapter {
	/**
	 * Kept by reference, not copied, so the caller's later edits to this list are what the next
	 * redraw shows; ids are plain positions, so hasStableIds reports false.
	 */
	private List<JsonCommentList.Data> listItems;// 数据集合
	private Context mContext;

	public EListCommentAdapter(Context context, List<JsonCommentList.Data> listItems) {
		this.listItems = listItems;
		mContext = context;
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		// Returns the reply object at that index of the group's reply list, the same element
		// getChildView draws.
		return listItems.get(groupPosition).reply.get(childPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	/**
	 * 回复
	 */
	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		ChildViewHolder viewholder;
		// 优化1：使用convertView对已加载的LisiViewItem布局文件进行复用
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_child_comment, parent, false);
			// 优化2：使用ViewHolder对findViewById的控件进行缓存（使用指针进行保存）
			viewholder = new ChildViewHolder();
			viewholder.tv_replyuname = (TextView) convertView
					.findViewById(R.id.tv_replyuname);
			viewholder.tv_senduname = (TextView) convertView
					.findViewById(R.id.tv_senduname);
			viewholder.tv_content = (TextView) convertView
					.findViewById(R.id.tv_content);
			viewholder.tv_time = (TextView) convertView
					.findViewById(R.id.tv_time);
			convertView.setTag(viewholder);
		} else {
			viewholder = (ChildViewHolder) convertView.getTag();// 重新获取ViewHolder
		}

		// Every field is set on each call, whether the view was freshly inflated or recycled, so
		// no text from an earlier row survives in a reused view.
		viewholder.tv_replyuname
				.setText(listItems.get(groupPosition).reply.get(childPosition).username);
		viewholder.tv_senduname
				.setText(listItems.get(groupPosition).reply.get(childPosition).tousername);
		viewholder.tv_content
				.setText(listItems.get(groupPosition).reply.get(childPosition).content);
		viewholder.tv_time.setText(BaseHelper.timeFormatting(listItems.get(groupPosition).reply
				.get(childPosition).createtime));
		

		return convertView;
	}

	/**
	 * 回复的数量
	 */
	@Override
	public int getChildrenCount(int groupPosition) {
		// A comment whose reply list is empty yields zero children, so its group expands to
		// nothing; the reply list must be non-null or this call throws.
		return listItems.get(groupPosition).reply.size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return listItems.get(groupPosition);
	}

	@Override
	public int getGroupCount() {
		return listItems.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	/**
	 * 一级父 评论
	 */
	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		GroupViewHolder viewholder;

		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_group_comment, parent, false);
			viewholder = new GroupViewHolder();
			viewholder.tv_name = (TextView) convertView
					.findViewById(R.id.tv_name);
			viewholder.tv_content = (TextView) convertView
					.findViewById(R.id.tv_content);
			viewholder.tv_time = (TextView) convertView
					.findViewById(R.id.tv_time);
			viewholder.iv_head = (ImageView) convertView
					.findViewById(R.id.iv_head);
			convertView.setTag(viewholder);
		} else {
			viewholder = (GroupViewHolder) convertView.getTag();
		}
		viewholder.tv_name
				.setText(listItems.get(groupPosition).username);
		viewholder.tv_content.setText(listItems.get(groupPosition).content);
		viewholder.tv_time
				.setText(BaseHelper.timeFormatting(listItems.get(groupPosition).createtime));
		// The avatar loads asynchronously through the shared image loader, using display options
		// held on the application object; the cast requires the context's application to be an
		// AppContext.
		ImageLoader imageLoader = ImageLoader.getInstance();
		imageLoader.displayImage(
				listItems.get(groupPosition).headface,
				viewholder.iv_head, ((AppContext) mContext
						.getApplicationContext()).options);
		return convertView;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	private class GroupViewHolder {
		TextView tv_name, tv_content, tv_time;
		ImageView iv_head;
	}

	private class ChildViewHolder {
		TextView tv_replyuname, tv_senduname, tv_content, tv_time;
	}

}
