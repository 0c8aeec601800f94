/*
 * Runs a keyword search and shows the results as up to four star tiles and up to three article
 * rows. onCreate reads the keyword from the "cname" extra and calls getData, whose
 * ApiClient.search callback fills the tiles and rows and keeps copies of both result lists.
 * onClick uses those copies. openStar and openNews index into them by tile or row position, and
 * the "more" links forward the keyword to MoreStarActivity or MoreNewsActivity. The lists are only
 * assigned in the callback, so star and article clicks depend on a response having arrived.
 */
package com.peldaro.fansheadlines.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.peldaro.fansheadlines.R;
import com.peldaro.fansheadlines.api.ApiClient;
import com.peldaro.fansheadlines.bean.ItemNews;
import com.peldaro.fansheadlines.bean.JsonNewsCommon;
import com.peldaro.fansheadlines.bean.JsonSearch;
import com.peldaro.fansheadlines.common.BaseHelper;
import com.peldaro.fansheadlines.common.ItemOpenContext;
import com.peldaro.fansheadlines.view.LinkNews1;
import com.peldaro.fansheadlines.view.LinkNews2;
import com.peldaro.fansheadlines.view.LinkNews3;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 搜索结果界面
 */
public class SearchResultActivity extends BaseActivity {

	/**
	 * Wrapper around the star tiles. initView hides it, and the callback shows it once at least
	 * one tile is filled.
	 */
	private LinearLayout ll;
	private TextView tv_name_1, tv_name_2, tv_name_3, tv_name_4, tv_hot_1,
			tv_hot_2, tv_hot_3, tv_hot_4, tv_no_1, tv_no_2, tv_no_3, tv_no_4,
			tv_title, tv_newsmore, tv_starmore;
	private ImageView iv_1, iv_2, iv_3, iv_4;
	private RelativeLayout rl_1, rl_2, rl_3, rl_4;
	private ImageButton ib_left;
	private LinearLayout ll_news;
	// 明星，新闻对象列表
	private List<ItemNews> mItemNewss;
	/**
	 * Both lists are copied from the response before the cascades in getData remove entries, so
	 * index i here still matches tile rl_(i+1) for openStar and row i for openNews.
	 */
	private List<JsonNewsCommon.Stars> mItemStars;
	/**
	 * Search keyword from the launching intent, passed on to the "more" screens.
	 */
	private String cname;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_searchresult_new);
		// getData sends this keyword to the search API; the views are filled only when its
		// callback runs.
		cname = getIntent().getStringExtra("cname");
		getData(cname);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ib_left:
			finish();
			break;

		// The three article rows map to indexes 0 to 2 of mItemNewss, which keeps the server
		// order.
		case R.id.ll_news_1:
			openNews(0);
			break;

		case R.id.ll_news_2:
			openNews(1);
			break;

		case R.id.ll_news_3:
			openNews(2);
			break;
		case R.id.rl_1:
			openStar(0);
			break;
		case R.id.rl_2:
			openStar(1);
			break;
		case R.id.rl_3:
			openStar(2);
			break;
		case R.id.rl_4:
			openStar(3);
			break;
		// Both "more" links start their list screen with the same "cname" extra, so it repeats
		// this search with a longer result.
		case R.id.tv_starmore:
			Intent intent = new Intent(this, MoreStarActivity.class);
			intent.putExtra("cname", cname);
			openActivity(MoreStarActivity.class, intent);
			break;
		case R.id.tv_newsmore:
			Intent _intent = new Intent(this, MoreNewsActivity.class);
			_intent.putExtra("cname", cname);
			openActivity(MoreNewsActivity.class, _intent);
			break;
		}
	}

	@Override
	public void initView() {
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText(R.string.search_result);
		ib_left = (ImageButton) findViewById(R.id.ib_left);
		ll = (LinearLayout) findViewById(R.id.ll);
		tv_name_1 = (TextView) findViewById(R.id.tv_name_1);
		tv_name_2 = (TextView) findViewById(R.id.tv_name_2);
		tv_name_3 = (TextView) findViewById(R.id.tv_name_3);
		tv_name_4 = (TextView) findViewById(R.id.tv_name_4);
		tv_hot_1 = (TextView) findViewById(R.id.tv_hot_1);
		tv_hot_2 = (TextView) findViewById(R.id.tv_hot_2);
		tv_hot_3 = (TextView) findViewById(R.id.tv_hot_3);
		tv_hot_4 = (TextView) findViewById(R.id.tv_hot_4);
		tv_no_1 = (TextView) findViewById(R.id.tv_no_1);
		tv_no_2 = (TextView) findViewById(R.id.tv_no_2);
		tv_no_3 = (TextView) findViewById(R.id.tv_no_3);
		tv_no_4 = (TextView) findViewById(R.id.tv_no_4);
		iv_1 = (ImageView) findViewById(R.id.iv_1);
		iv_2 = (ImageView) findViewById(R.id.iv_2);
		iv_3 = (ImageView) findViewById(R.id.iv_3);
		iv_4 = (ImageView) findViewById(R.id.iv_4);
		rl_1 = (RelativeLayout) findViewById(R.id.rl_1);
		rl_2 = (RelativeLayout) findViewById(R.id.rl_2);
		rl_3 = (RelativeLayout) findViewById(R.id.rl_3);
		rl_4 = (RelativeLayout) findViewById(R.id.rl_4);
		ll_news = (LinearLayout) findViewById(R.id.ll_news);
		tv_newsmore = (TextView) findViewById(R.id.tv_newsmore);
		tv_starmore = (TextView) findViewById(R.id.tv_starmore);

		// 设置控件大小，适配不同的分辨率
		LinearLayout.LayoutParams _params = (LinearLayout.LayoutParams) rl_1
				.getLayoutParams();
		// Each tile is a square half as wide as the screen after the 34dp total margin. For
		// example, with a 1080px screen and dp2px returning 102, the side is (1080 - 102) / 2 =
		// 489px.
		_params.height = (mAppContext.ScreenWidth - BaseHelper
				.dp2px(mAppContext, 34.0F)) / 2;
		_params.width = (mAppContext.ScreenWidth - BaseHelper
				.dp2px(mAppContext, 34.0F)) / 2;

		// One LayoutParams object is shared by all four tiles, so changing it later would resize
		// all of them.
		rl_1.setLayoutParams(_params);
		rl_2.setLayoutParams(_params);
		rl_3.setLayoutParams(_params);
		rl_4.setLayoutParams(_params);

		// The wrapper and tiles start hidden and are shown only for stars the response supplies,
		// so fewer than four results leave no empty tiles.
		ll.setVisibility(View.GONE);
		rl_1.setVisibility(View.GONE);
		rl_2.setVisibility(View.GONE);
		rl_3.setVisibility(View.GONE);
		rl_4.setVisibility(View.GONE);

	}

	@Override
	public void setListener() {
		ib_left.setOnClickListener(this);
		rl_1.setOnClickListener(this);
		rl_2.setOnClickListener(this);
		rl_3.setOnClickListener(this);
		rl_4.setOnClickListener(this);
		tv_starmore.setOnClickListener(this);
		tv_newsmore.setOnClickListener(this);
	}

	/**
	 * 接口数据解析.
	 * 
	 * @param cname
	 *            the search keyword
	 */
	private void getData(final String cname) {

		// The callback copies the result lists, fills the star tiles from the top index down, and
		// then appends article views to ll_news.
		ApiClient.search(this, cname,
				new ApiClient.IHttpResponseCallback<JsonSearch>() {

					@Override
					public void onResponse(JsonSearch response) {
						// 缓存数据对象
						mItemStars = new ArrayList<JsonNewsCommon.Stars>();
						mItemNewss = new ArrayList<ItemNews>();

						mItemStars.addAll(response.data.starinfo.data);

						mItemNewss.addAll(response.data.articleinfo.data);
						// The reverse happens after the copy, so mItemNewss keeps server order
						// while the article cascade below reads the reversed response list.
						Collections.reverse(response.data.articleinfo.data);

						ImageLoader imageLoader = ImageLoader.getInstance();
						// Each size check sees the list already shortened by the branch before it.
						// With three stars, the ==4 branch is skipped, tile 3 gets index 2 and
						// that entry is removed, then tile 2 gets index 1, then tile 1 gets index
						// 0. Only sizes one to four enter the cascade.
						if (response.data.starinfo.data.size() != 0) {
							if (response.data.starinfo.data.size() == 4) {
								rl_4.setVisibility(View.VISIBLE);
								tv_no_4.setText("No. "
										+ response.data.starinfo.data.get(3).no);
								tv_hot_4.setText(response.data.starinfo.data
										.get(3).heat);
								tv_name_4.setText(response.data.starinfo.data
										.get(3).cname);
								imageLoader.displayImage(
										response.data.starinfo.data.get(3).img4_3,
										iv_4,
										SearchResultActivity.this.mAppContext.options);
								response.data.starinfo.data.remove(3);
							}
							if (response.data.starinfo.data.size() == 3) {
								ll.setVisibility(View.VISIBLE);
								rl_3.setVisibility(View.VISIBLE);
								tv_no_3.setText("No. "
										+ response.data.starinfo.data.get(2).no);
								tv_hot_3.setText(response.data.starinfo.data
										.get(2).heat);
								tv_name_3.setText(response.data.starinfo.data
										.get(2).cname);
								imageLoader.displayImage(
										response.data.starinfo.data.get(2).img4_3,
										iv_3,
										SearchResultActivity.this.mAppContext.options);
								response.data.starinfo.data.remove(2);
							}
							if (response.data.starinfo.data.size() == 2) {
								ll.setVisibility(View.VISIBLE);
								rl_2.setVisibility(View.VISIBLE);
								tv_no_2.setText("No. "
										+ response.data.starinfo.data.get(1).no);
								tv_hot_2.setText(response.data.starinfo.data
										.get(1).heat);
								tv_name_2.setText(response.data.starinfo.data
										.get(1).cname);
								imageLoader.displayImage(
										response.data.starinfo.data.get(1).img4_3,
										iv_2,
										SearchResultActivity.this.mAppContext.options);
								response.data.starinfo.data.remove(1);
							}
							if (response.data.starinfo.data.size() == 1) {
								ll.setVisibility(View.VISIBLE);
								rl_1.setVisibility(View.VISIBLE);
								tv_no_1.setText("No. "
										+ response.data.starinfo.data.get(0).no);
								tv_hot_1.setText(response.data.starinfo.data
										.get(0).heat);
								tv_name_1.setText(response.data.starinfo.data
										.get(0).cname);
								imageLoader.displayImage(
										response.data.starinfo.data.get(0).img4_3,
										iv_1,
										SearchResultActivity.this.mAppContext.options);
								response.data.starinfo.data.remove(0);
							}
							// The star "more" link is shown only when the server marks extra stars
							// with "1". This check sits inside the non-empty branch, so an empty
							// star list never shows it.
							if (response.data.starinfo.is_more.equals("1")) {
								tv_starmore.setVisibility(View.VISIBLE);
							} 
						} 

						// Same cascade for up to three articles. addView appends and the list was
						// reversed above, so ll_news lists them in server order.
						if (response.data.articleinfo.data.size() == 3) {
							// View choice: type_id 4 always gets LinkNews3. Otherwise issole 1
							// gets LinkNews2 and anything else gets LinkNews1. For example, issole
							// 0 with type_id 2 becomes LinkNews1.
							if (response.data.articleinfo.data.get(2).issole == 1) {
								if (response.data.articleinfo.data.get(2).type_id != 4) {
									LinkNews2 s = new LinkNews2(
											SearchResultActivity.this);
									s.initView(response.data.articleinfo.data
											.get(2));
									ll_news.addView(s);
								} else {
									LinkNews3 s3 = new LinkNews3(
											SearchResultActivity.this);
									s3.initView(response.data.articleinfo.data
											.get(2));
									ll_news.addView(s3);
								}
							} else if (response.data.articleinfo.data
									.get(2).type_id == 4) {
								LinkNews3 s3 = new LinkNews3(
										SearchResultActivity.this);
								s3.initView(response.data.articleinfo.data.get(2));
								ll_news.addView(s3);
							} else {
								LinkNews1 s1 = new LinkNews1(
										SearchResultActivity.this);
								s1.initView(response.data.articleinfo.data.get(2));
								ll_news.addView(s1);
							}
							// Removing the entry makes the list one shorter, so the size == 2
							// block below handles the next article.
							response.data.articleinfo.data.remove(2);
						}
						if (response.data.articleinfo.data.size() == 2) {
							if (response.data.articleinfo.data.get(1).issole == 1) {
								if (response.data.articleinfo.data.get(1).type_id != 4) {
									LinkNews2 s = new LinkNews2(
											SearchResultActivity.this);
									s.initView(response.data.articleinfo.data
											.get(1));
									ll_news.addView(s);
								} else {
									LinkNews3 s3 = new LinkNews3(
											SearchResultActivity.this);
									s3.initView(response.data.articleinfo.data
											.get(1));
									ll_news.addView(s3);
								}
							} else if (response.data.articleinfo.data
									.get(1).type_id == 4) {
								LinkNews3 s3 = new LinkNews3(
										SearchResultActivity.this);
								s3.initView(response.data.articleinfo.data.get(1));
								ll_news.addView(s3);
							} else {
								LinkNews1 s1 = new LinkNews1(
										SearchResultActivity.this);
								s1.initView(response.data.articleinfo.data.get(1));
								ll_news.addView(s1);
							}
							response.data.articleinfo.data.remove(1);
						}
						if (response.data.articleinfo.data.size() == 1) {
							if (response.data.articleinfo.data.get(0).issole == 1) {
								if (response.data.articleinfo.data.get(0).type_id != 4) {
									LinkNews2 s = new LinkNews2(
											SearchResultActivity.this);
									s.initView(response.data.articleinfo.data
											.get(0));
									ll_news.addView(s);
								} else {
									LinkNews3 s3 = new LinkNews3(
											SearchResultActivity.this);
									s3.initView(response.data.articleinfo.data
											.get(0));
									ll_news.addView(s3);
								}
							} else if (response.data.articleinfo.data
									.get(0).type_id == 4) {
								LinkNews3 s3 = new LinkNews3(
										SearchResultActivity.this);
								s3.initView(response.data.articleinfo.data.get(0));
								ll_news.addView(s3);
							} else {
								LinkNews1 s1 = new LinkNews1(
										SearchResultActivity.this);
								s1.initView(response.data.articleinfo.data.get(0));
								ll_news.addView(s1);
							}
							response.data.articleinfo.data.remove(0);
						}
						// Shown for "1" regardless of how many articles came back, including none.
						if (response.data.articleinfo.is_more.equals("1")) {
							tv_newsmore.setVisibility(View.VISIBLE);
						}
					}
				});
	}

	/**
	 * i is a tile position from 0 to 3, and only the starid of that cached star is passed on.
	 */
	private void openStar(int i) {
		Intent intent = new Intent(this, StarNewsActivity.class);
		intent.putExtra("starid", mItemStars.get(i).starid);
		openActivity(StarNewsActivity.class, intent);

	}

	/**
	 * The whole cached list goes to ItemOpenContext with the tapped position, so i must be below
	 * mItemNewss.size().
	 */
	private void openNews(int i) {
		ItemOpenContext.openContext(this, mItemNewss, i, true);
	}

}
