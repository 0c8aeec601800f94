/*
 * Shows a paged list of news articles for one star, whose id comes from the "starid" intent extra,
 * under a 16:9 header image. initView builds the header and the list, and setListener then
 * attaches listeners to the views it created, so it must run after initView. Pull-to-refresh and
 * load-more both set the shared isRefresh flag before calling getData. The response handler reads
 * that same flag to decide whether to replace or append articles. It then switches between the
 * list and a placeholder text.
 */
package com.peldaro.ifensiapp.ui.focus;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.peldaro.fansheadlines.R;
import com.peldaro.ifensiapp.adapter.NewsRAdapter;
import com.peldaro.ifensiapp.api.ApiClient;
import com.peldaro.ifensiapp.api.BaseHttpResponseHandler;
import com.peldaro.ifensiapp.app.AppContext;
import com.peldaro.ifensiapp.bean.ItemNews;
import com.peldaro.ifensiapp.bean.JsonStarNews;
import com.peldaro.ifensiapp.callback.IOnClickOkListener;
import com.peldaro.ifensiapp.common.ConstantValues;
import com.peldaro.ifensiapp.ui.IFBaseActivity;
import com.peldaro.ifensiapp.util.DisplayOptionsUtil;
import com.peldaro.ifensiapp.util.GsonUtils;
import com.peldaro.ifensiapp.util.ShareUtil;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

import xrecyclerview.XRecyclerView;

public class StarNewsActivity extends IFBaseActivity implements IOnClickOkListener
{


	private ImageView iv;
	private RelativeLayout rl;
	private XRecyclerView listview;
	private TextView tv_title;
	private ImageView iv_back;
	private String starid;
	private TextView tv_nodatas;
	private String starName;
	private String imgUrl;
	/**
	 * Backing list that the adapter holds, so it is changed in place and never reassigned.
	 */
	private List<ItemNews> newsList = new ArrayList<>();
	private NewsRAdapter mNewsAdapter;
	/**
	 * Set by the loading listener before each request and read in the response handler to choose
	 * between replacing and appending.
	 */
	private boolean isRefresh = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_starnews);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.iv_back:
				finish();
				break;
			case R.id.iv_menu:
				// starName is only set by a successful response, so sharing does nothing until the
				// first load succeeds.
				if (!TextUtils.isEmpty(starName)) {
					String shareurl = ConstantValues.SHARE_PREFIX + "starshare_" + starid + ".html";
					ShareUtil.getInstance().showShare(this, "",
							getString(R.string.app_name) + "-" + starName + "-星闻集", getString(R.string.app_name) + "-" + starName + "-星闻集", shareurl, imgUrl, this,"");
				}
			default:
				break;
		}
	}

	@Override
	public void onClickOk() {

	}

	@Override
	public void onFailed() {

	}

	@Override
	public void initView() {

		Intent intent = getIntent();
		starid = intent.getStringExtra("starid");
		imgUrl = intent.getStringExtra("imgurl");

		View head_view = LayoutInflater.from(this).inflate(R.layout.layout_starnews_head, null);
		rl = (RelativeLayout) head_view.findViewById(R.id.rl);
		LinearLayout.LayoutParams vp = (LinearLayout.LayoutParams) rl.getLayoutParams();
		// Integer arithmetic divides before multiplying, e.g. a width of 1080 gives 1080/16 = 67,
		// then 67*9 = 603 rather than 607.5.
		vp.height = AppContext.width / 16 * 9;
		vp.width = AppContext.width;
		rl.setLayoutParams(vp);

		iv = (ImageView) head_view.findViewById(R.id.iv);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText("星闻集");
		tv_nodatas = (TextView) findViewById(R.id.tv_nodatas);
		iv_back = (ImageView) findViewById(R.id.iv_back);
		mNewsAdapter = new NewsRAdapter(this, newsList, true, true, true, false, 1);
		listview = (XRecyclerView) findViewById(R.id.xrv_star_news);
		LinearLayoutManager layoutManager = new LinearLayoutManager(this);
		layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
		listview.setLayoutManager(layoutManager);
		listview.addHeaderView(head_view);
		listview.setAdapter(mNewsAdapter);
		// The list is always empty here, so the list starts hidden until a response with articles
		// makes it visible.
		if (newsList == null || newsList.size() <= 0) {
			listview.setVisibility(View.GONE);
		}

	}

	@Override
	public void setListener() {
		iv_back.setOnClickListener(this);
		findViewById(R.id.iv_menu).setOnClickListener(this);
		listview.setLoadingListener(new XRecyclerView.LoadingListener() {
			@Override
			public void onRefresh() {
				isRefresh = true;
				getData();
			}

			@Override
			public void onLoadMore() {
				isRefresh = false;
				getData();
			}
		});

	}

	@Override
	public void getData() {
		// Sends the refresh flag and the number of articles already held, which is how load-more
		// asks for the next batch.
		RequestParams params = ApiClient.setSecDataToParams(isRefresh, newsList.size());
		params.put("starid",starid);
		ApiClient.getClientInstance().post(this, "http://mob.app.portal.example/focus-api_3_2_4-starsarticle", params, new BaseHttpResponseHandler(this, "http://mob.app.portal.example/focus-api_3_2_4-starsarticle", params) {
			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {
				super.onSuccess(statusCode, headers, responseString);
				// Ends the refresh or load-more indicator before parsing, so it stops even when
				// the early return below is taken.
				listview.loadComplete();
				JsonStarNews response = GsonUtils.jsonToBean(responseString, JsonStarNews.class);
				// A result of 1 marks success; any other value leaves the list as it was.
				if (response != null && response.result == 1) {
					ImageLoader loader = ImageLoader.getInstance();
					JsonStarNews.Data result = response.data;
					if (result == null) {
						// Returning here also skips the visibility update below.
						return;
					}
					JsonStarNews.Starinfo starinfo = result.starinfo;
					starName = starinfo.cname;
					loader.displayImage(starinfo.img4_3, iv, DisplayOptionsUtil.getDefaultOptions());
					// Clears only when new articles arrived, so a refresh with no articleinfo
					// keeps the old list.
					if (isRefresh && result.articleinfo != null) {
						newsList.clear();
					}
					// ArrayList.addAll throws on a null articleinfo; catching it lets the
					// visibility update still run.
					try {
						newsList.addAll(result.articleinfo);
						mNewsAdapter.notifyDataSetChanged();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

				// Runs for every successful HTTP response, whatever its result code, and shows the
				// placeholder text whenever no articles are held.
				if (newsList != null && newsList.size() > 0) {
					listview.setVisibility(View.VISIBLE);
					tv_nodatas.setVisibility(View.GONE);
				} else {
					listview.setVisibility(View.GONE);
					tv_nodatas.setVisibility(View.VISIBLE);
					tv_nodatas.setText(Html.fromHtml("<font color='#666666'>idol的内容正在编辑中<br/>欢迎电脑登陆投稿:</font><font color='#41d2bb'>http://ugc.portal.example</font>"));
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseBody, Throwable error) {
				super.onFailure(statusCode, headers, responseBody, error);
				// On failure only the loading indicator is stopped; the list and the placeholder
				// keep their state.
				listview.loadComplete();
			}


		});

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		releaseViewGroup(listview);
	}
}
