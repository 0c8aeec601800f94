/*
 * Lists the user's collected items in a paged, pull-to-refresh list with a swipe-to-delete menu.
 * initView sets the title and calls initListView, which wires the adapter, paging, the swipe menu
 * and row clicks. getData loads pages at offset `start` in steps of 15, replacing the list on
 * offset 0 and appending otherwise. A swipe delete calls the cancel-collection API and removes the
 * row only when the result code is 1. A tap opens a detail screen chosen by the item's reltype
 * and, for news, its type_id.
 */
package com.peldaro.ifensiapp.ui.user.info;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.handmark.slidedelete.SwipeMenu;
import com.handmark.slidedelete.SwipeMenuCreator;
import com.handmark.slidedelete.SwipeMenuItem;
import com.peldaro.fansheadlines.R;
import com.peldaro.ifensiapp.adapter.CollectionAdapter;
import com.peldaro.ifensiapp.api.ApiClient;
import com.peldaro.ifensiapp.api.BaseHttpResponseHandler;
import com.peldaro.ifensiapp.bean.BaseBean;
import com.peldaro.ifensiapp.bean.InfoCollection;
import com.peldaro.ifensiapp.ui.IFBaseActivity;
import com.peldaro.ifensiapp.ui.fans.FansNormalEventDetailActivity;
import com.peldaro.ifensiapp.ui.fans.FansRobEventDetailActivity;
import com.peldaro.ifensiapp.ui.fans.FansTopicDetailActivity;
import com.peldaro.ifensiapp.ui.focus.CommonNewsActivity;
import com.peldaro.ifensiapp.ui.focus.ImgOldActivity;
import com.peldaro.ifensiapp.util.CommonUtil;
import com.peldaro.ifensiapp.util.GsonUtils;
import com.peldaro.ifensiapp.util.Logger;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

/**
 * 我的收藏
 */
public class MyCollectionActivity extends IFBaseActivity {
	/**
	 * Pull-to-refresh list that also carries the swipe menu; row clicks map position n to data
	 * index n-1.
	 */
	private PullToRefreshListView lvCollection;
	private CollectionAdapter adapter;
	/**
	 * Backing list shared with the adapter; getData reassigns it to a deduplicated copy after each
	 * successful page.
	 */
	private List<InfoCollection.ItemCollection> data = new ArrayList<InfoCollection.ItemCollection>();
	/**
	 * Set to this activity in onCreate; the swipe menu creator uses it to convert 80 dp to pixels.
	 */
	public Context context;
	/**
	 * Paging offset: 0 replaces the list, larger values append the next 15-item page.
	 */
	private int start=0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_collection);
		context=this;
	}
	private void initListView() {
		lvCollection = (PullToRefreshListView) findViewById(R.id.ptr_listview);

		// PauseOnScrollListener with pauseOnScroll false and pauseOnFling true: image loading
		// keeps running during a normal scroll and pauses only while flinging.
		lvCollection.setOnScrollListener(new PauseOnScrollListener(ImageLoader
				.getInstance(), false, true));
		((TextView)findViewById(R.id.tv_empty_hint)).setText(R.string.fans_no_collection);
		((ImageView)findViewById(R.id.iv_empty)).setImageResource(R.drawable.bg_fans_empty);
		lvCollection.setEmptyView(findViewById(R.id.ll_empty));
		// The adapter starts with the same list instance that getData fills.
		adapter = new CollectionAdapter(this, data);
		lvCollection.setAdapter(adapter);

		lvCollection.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// Resetting to 0 makes the next success clear the list first.
				start=0;
				getData();
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				Logger.i("----onPullUpToRefresh---");
				// Moves to the next page, e.g. 0 to 15.
				start=start+15;
				getData();
			}
		});
		SwipeMenuCreator creator = new SwipeMenuCreator() {

			@Override
			public void create(SwipeMenu menu) {
				// The only menu item, so it arrives as index 0 in onMenuItemClick.
				SwipeMenuItem deleteItem = new SwipeMenuItem(
						getApplicationContext());
				deleteItem.setBackground(new ColorDrawable(Color.rgb(0xF9, 0x3F,
						0x25)));
				// The width is 80 dp converted to pixels for the current screen density.
				deleteItem.setWidth(CommonUtil.dip2px(context,80));
				deleteItem.setTitle(R.string.fans_delete);
				deleteItem.setTitleSize(18);
				deleteItem.setTitleColor(Color.WHITE);
				menu.addMenuItem(deleteItem);
			}
		};
		lvCollection.setMenuCreator(creator);
		lvCollection
				.setOnMenuItemClickListener(new PullToRefreshListView.OnMenuItemClickListener() {
					@Override
					public void onMenuItemClick(int position, SwipeMenu menu, int index) {
						
						switch (index) {
						case 0:
							// The swiped position is used directly as the index into data, and the
							// same value is later passed to deleteCollection for removal.
							InfoCollection.ItemCollection itemCollection = data.get(position); 
							String contentid = itemCollection.id;
							int type = itemCollection.type_l;
							// For reltype 4, the server identifies the item by articleid rather
							// than id.
							if (itemCollection.reltype == 4) {	//资讯，图集
								contentid = itemCollection.articleid;
							}
							// The position is carried through so the success callback can remove
							// that row.
							deleteCollection(type, contentid, position);
							break;
						}
					}
				});
		lvCollection.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				// Position 0 is skipped; other rows map to data index position - 1.
				if(position>0){
					InfoCollection.ItemCollection item = data.get(position - 1);
					intentToByType(item);
				}
			}
		
		});
		
	}
	@Override
	public void onClick(View arg0) {
		// The back button is the only click target handled here; it finishes the activity.
		if(arg0.getId()==R.id.iv_back){
			finish();
		}
	}
	/**
	 * Sends the delete request for one collected item and, on result code 1, removes the row at
	 * pos from data.
	 */
	private void deleteCollection(int type, String contentid, final int pos) {
		RequestParams params = ApiClient.setSecDataToParams();
		// Both values are sent as strings; the + "" conversion turns a null contentid into the
		// text "null".
		params.put("type", type+"");
		params.put("contentid", contentid+"");
		ApiClient.cancelColloect(
				new BaseHttpResponseHandler(this, "http://member.app.example/member-api_3_2_4-del_collection", params) {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							String responseString) {
						super.onSuccess(statusCode, headers, responseString);
						BaseBean infoRegister = GsonUtils.jsonToBean(
								responseString, BaseBean.class);
						if (infoRegister != null) {
							if(infoRegister.result == 1){
								// Removes by the index captured when the menu was opened, then
								// redraws the list from the modified data.
								data.remove(pos);
								adapter.notifyDataSetChanged();
                                showToast(R.string.fans_cancel_collect_success);
							}else{
								// A result other than 1 shows the failure toast; an unparsable
								// response shows nothing.
								showToast(R.string.fans_cancel_collect_fail);
							}			
						}						
					}
		}, params);		
	}
	/**
	 * 跳转到对应的类型
	 */
	private void intentToByType (InfoCollection.ItemCollection item) {
		String id = item.id;
		String groupid = item.groupid;
		String status = item.status;
		int type = item.reltype;
		// The status must be non-null here, since equals is called on it; "-2" marks deleted
		// content, which opens nothing.
		if (status.equals("-2")) {
			showToast(R.string.fans_deleted);
			return;
		}
		// Any reltype outside 1–4 opens no screen.
		switch (type) {
		case 1:	//话题
			Intent intent = new Intent();
			intent.putExtra("huatiid", id);
			openActivity(FansTopicDetailActivity.class, intent);
			break;

		case 2:	//一般活动
			// Both event kinds need the group id as well as the event id, which is taken from
			// item.id.
			Intent intent2 = new Intent();
			intent2.putExtra("groupid", groupid);
			intent2.putExtra("activityid", id);
			openActivity(FansNormalEventDetailActivity.class, intent2);
			break;

		case 3:	//抢购活动
			Intent intent3 = new Intent();
			intent3.putExtra("groupid", groupid);
			intent3.putExtra("activityid", id);
			openActivity(FansRobEventDetailActivity.class, intent3);
			break;

		case 4:	//资讯
			int type_id = item.type_id;	//1:普通新闻 4：图片 5：图片直播 6：视频
			// Only type_id 1, 4 and 5 have their own branches; every other value, including 6,
			// falls to the default branch.
			switch (type_id) {
			case 1:
				Intent intent411 = new Intent();
				intent411.putExtra("articleid", item.articleid);
				// isVideo 0 opens the article as plain news.
				intent411.putExtra("isVideo", 0);
				openActivity(CommonNewsActivity.class, intent411);
				break;
			case 4:
				Intent intent4 = new Intent();
				intent4.putExtra("articleid", item.articleid);
				openActivity(ImgOldActivity.class, intent4);
				break;
			case 5:
				Intent intent5 = new Intent();
				intent5.putExtra("articleid", item.articleid);
				// Live images reuse the news screen with isLive set to 1 and no isVideo extra.
				intent5.putExtra("isLive", 1);
				openActivity(CommonNewsActivity.class, intent5);
				break;

			default:
				Intent intent412 = new Intent();
				intent412.putExtra("articleid", item.articleid);
				// The default branch treats the article as a video by setting isVideo to 1.
				intent412.putExtra("isVideo", 1);
				openActivity(CommonNewsActivity.class, intent412);
				break;
			}

			break;
		default:
			break;
		}
		
	}
	@Override
	public void initView() {
		((TextView)findViewById(R.id.tv_title)).setText(R.string.fans_collections);
		// The title is set first, then the list, adapter and all list listeners are built.
		initListView();
	}

	@Override
	public void setListener() {
		// Only the back button is registered here; the list listeners are attached in
		// initListView.
		findViewById(R.id.iv_back).setOnClickListener(this);
	}

	@Override
	public void getData() {		
		// Shared base parameters from ApiClient, plus the paging offset.
		RequestParams params = ApiClient.setSecDataToParams();
		params.put("start", start);
		ApiClient.getClientInstance().post("http://member.app.example/fans_app-api_collection-collection_show",
				params, new BaseHttpResponseHandler(this, "http://member.app.example/fans_app-api_collection-collection_show", params) {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							String responseString) {
						super.onSuccess(statusCode, headers, responseString);
						InfoCollection infoRegister = GsonUtils.jsonToBean(
								responseString, InfoCollection.class);
						if (infoRegister != null) {
							Logger.i("----onSuccess---");
							if(infoRegister.result==1){
								// Offset 0 replaces the rows; any other offset appends the new
								// page.
								if(start==0)
								data.clear();
								data.addAll(infoRegister.data);
								// Reassigned to the deduplicated list before it is handed to the
								// adapter; the adapter is reset only when the result code is 1.
								data = CommonUtil.removeDuplicationWithList(data);
								adapter.resetData(data);
							}else{
								// This response type carries its message in error_msg.
								showToast(infoRegister.error_msg);
							}							
							// Stops the refresh indicator for every parsed response, whatever its
							// result code.
							lvCollection.onRefreshComplete();
						}
						
					}
					@Override
					public void onFailure(int statusCode, Header[] headers,
							String responseBody, Throwable throwable) {
						super.onFailure(statusCode, headers, responseBody, throwable);
						Logger.i("----onFailure---");
						// Math.max keeps the offset from going negative: 30 becomes 15, 15 becomes
						// 0, and 0 stays 0.
						start=Math.max(0, start-15);
						lvCollection.onRefreshComplete();
					}

				});
	}

}
