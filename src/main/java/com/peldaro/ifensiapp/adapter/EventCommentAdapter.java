/*
 * Binds comments on an event into rows with author, content, time, floor, avatar and like count,
 * and handles the like and report buttons. A like is remembered in InfoConfig under the current
 * user's id joined with the comment id, and that same string is stored as the value. Each bind
 * compares the stored value with the key to pick the liked or unliked icon. Tapping like posts the
 * comment id and, on a result of 1, saves that marker and updates both the item and the row.
 */
package com.peldaro.ifensiapp.adapter;

import android.content.Context;
import android.view.View;

import com.peldaro.fansheadlines.R;
import com.peldaro.ifensiapp.api.ApiClient;
import com.peldaro.ifensiapp.api.BaseHttpResponseHandler;
import com.peldaro.ifensiapp.bean.BaseBean;
import com.peldaro.ifensiapp.bean.EventCommentResult.CommentData;
import com.peldaro.ifensiapp.bean.UserInfo;
import com.peldaro.ifensiapp.common.InfoConfig;
import com.peldaro.ifensiapp.util.GsonUtils;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.List;

import org.apache.http.Header;

/**
 * 活动评论列表
 * 
 */
public class EventCommentAdapter extends IFBaseAdapter<CommentData> {

	private DisplayImageOptions options;
	private UserInfo mInfo;
	
	public int state = 0 ;
	
	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

	public EventCommentAdapter(Context ct, List<CommentData> list) {
		super(ct, list, R.layout.vw_item_fans_comment);
		mInfo= new UserInfo(ct);
		// The same white placeholder is shown while loading, for an empty URL and on failure, with
		// memory and disk caching on.
		options = new DisplayImageOptions.Builder()
	      .cacheOnDisk(true).cacheInMemory(true)
		  .showImageForEmptyUri(R.drawable.vw_fans_comment_white_bg).showImageOnFail(R.drawable.vw_fans_comment_white_bg)
		  .showImageOnLoading(R.drawable.vw_fans_comment_white_bg).build();
	}

	@Override
	public void convert(final IFRecyViewHolder holder, final CommentData t) {

		// The comment id is set as the tag of both buttons, so each listener reads it back from
		// the clicked view.
		holder.setText(R.id.tv_commentlist_username, t.username)
			  .setText(R.id.tv_commentlist_content, t.content)
			  .setText(R.id.tv_commentlist_time, t.createtime)
			  .setText(R.id.tv_commentlist_floor, t.floor+"楼")
			  .setImageUrl(R.id.riv_comment_head, t.headface, options)
			  .setText(R.id.tv_comment_dianzanshu, Integer.toString(t.favour))
			  .setTag(R.id.iv_comment_xinxing, t.commentid)
			  .setTag(R.id.iv_comment_jubao, t.commentid);
		final String key = mInfo.getId()+t.commentid;
		String value = InfoConfig.getData(mContext, key, "");
		if(key.equals(value)){//点赞过了
			holder.setImageResource(R.id.iv_comment_xinxing, R.drawable.vw_fans_dig_on);
		}else{
			holder.setImageResource(R.id.iv_comment_xinxing, R.drawable.vw_fans_dig_off);
		}
		// The count is captured at bind time, and a successful like sets the item to this value
		// plus one (5 becomes 6) rather than re-reading t.favour.
		final int favour = t.favour;
		// A win value of "1" shows the winner badge and background; any other value, including
		// null, gets the non-winner background.
		if ("1".equals(t.win)) {
			holder.setVisible(R.id.riv_comment_bg, true).setBackgroundRes(R.id.rl_comment_layout, R.drawable.vw_fans_comment_winner_bg);
		}else{
			holder.setVisible(R.id.riv_comment_bg, false).setBackgroundRes(R.id.rl_comment_layout, R.drawable.vw_fans_comment_unwin_bg);
		}

		
		holder.setOnClickListener(R.id.iv_comment_xinxing, new View.OnClickListener() {
			
			@Override
			public void onClick(final View v) {
				final String commentid = (String)v.getTag();				
				RequestParams params = ApiClient.setSecDataToParams();
				params.put("commentid", commentid);
				final String url = "http://mob.app.fanclub.example/topic-api_3_2_4-praise";
				ApiClient.getClientInstance().post(url, params, new BaseHttpResponseHandler(mContext, url , params) {
					@Override
					public void onSuccess(int statusCode, Header[] headers, String responseString) {
						super.onSuccess(statusCode, headers, responseString);
						BaseBean baseBean = GsonUtils.jsonToBean(responseString, BaseBean.class);
						if(baseBean!=null && baseBean.result == 1){
							InfoConfig.setData(mContext,key,key);
							t.favour = favour+1;
							// The row may have been rebound to another comment while the request
							// ran, so the views are updated only if the button's tag still holds
							// this comment id.
							if(commentid != null && commentid.equals(v.getTag())){
								holder.setImageResource(R.id.iv_comment_xinxing, R.drawable.vw_fans_dig_on)
									  .setText(R.id.tv_comment_dianzanshu, Integer.toString(favour+1));
							}
						}
					}
				});					
			}
		});
		
		holder.setOnClickListener(R.id.iv_comment_jubao, new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				final String commentid = (String)v.getTag();
				// The report goes out with the fixed code "6", a fixed title and the tapped
				// comment's id.
				ApiClient.getInstance().report("6", "评论举报", commentid,mContext);
			}
		});
	}
}
