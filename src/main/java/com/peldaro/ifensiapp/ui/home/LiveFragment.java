/*
 * Shows a live section: a top banner, a strip of three tabs (0 to 2) that swaps child
 * RecommendLiveFragment instances, and a pull-to-refresh scroll view. Picking a tab sets
 * currentPostion, and getLiveList then builds a paged URL from that tab and the chosen fragment's
 * current size. The response is parsed into the shared result field and handed to mHandler, which
 * fills the visible fragment and the banner on the handler's thread and ends every fill by
 * completing the refresh. isRefresh decides whether a fetch starts at offset 0 and clears old
 * data, or appends to it. Banner clicks either open content or call pay(mHandler), whose result
 * string the handler reads as message 2.
 */
package com.peldaro.ifensiapp.ui.home;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.bigkoo.convenientbanner.BannerData;
import com.bigkoo.convenientbanner.ConvenientBanner;
import com.bigkoo.convenientbanner.OnItemClickListener;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.peldaro.fansheadlines.R;
import com.google.gson.reflect.TypeToken;
import com.peldaro.ifensiapp.api.ApiClient;
import com.peldaro.ifensiapp.api.BaseHttpResponseHandler;
import com.peldaro.ifensiapp.bean.ItemNews;
import com.peldaro.ifensiapp.bean.JsonLiveBean;
import com.peldaro.ifensiapp.bean.JsonLiveList;
import com.peldaro.ifensiapp.bean.PayResult;
import com.peldaro.ifensiapp.bean.TBaseBean;
import com.peldaro.ifensiapp.bean.UserInfo;
import com.peldaro.ifensiapp.common.InfoConfig;
import com.peldaro.ifensiapp.common.ItemOpenContext;
import com.peldaro.ifensiapp.event.IFEvent;
import com.peldaro.ifensiapp.ui.IFBaseVFragment;
import com.peldaro.ifensiapp.ui.mall.IMallIsOpen;
import com.peldaro.ifensiapp.ui.mall.IMallURL;
import com.peldaro.ifensiapp.ui.mall.MallWebActivity;
import com.peldaro.ifensiapp.util.DialogUtil;
import com.peldaro.ifensiapp.util.GsonUtils;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class LiveFragment extends IFBaseVFragment implements OnItemClickListener {
	/**
	 * FILL_DATA and REFRESHCOMPLETE are handler message codes; the handler also uses the literal
	 * code 2 for payment results.
	 */
	private static final int FILL_DATA = 0;
	private static final int REFRESHCOMPLETE = 1;
	private MainActivity activity;
	private ConvenientBanner convenientBanner;// 顶部的头图banner
	/**
	 * Written by parseResult and read later in mHandler, so a newer parse replaces it before a
	 * pending FILL_DATA is handled.
	 */
	private TBaseBean<JsonLiveList.JsonLiveData> result;

	private PullToRefreshScrollView scrollView;// 下拉刷新控件

	private List<ItemNews> mBanners = new ArrayList<>();// banner的数据

	/**
	 * Indexed by currentPostion; each entry is created in selectTab and stays null until its tab
	 * is first picked.
	 */
	private RecommendLiveFragment[] mFragments = new RecommendLiveFragment[3];// 存放直播三种类型Fragment的数组
	private FragmentTransaction ft;// Fragment 事务
	/**
	 * Four dots for three tabs: setPoint selects the two adjacent dots at position and position +
	 * 1.
	 */
	private ImageView[] flowImages = new ImageView[4];// 存放公告栏图片的数组
	private TextView[] mFlowTexts = new TextView[3];// 存放公告栏文字的数组
	private View flow;// 防止ScrollView滑动过程中，公告栏文字有遮挡(使用 view.setTop(ScrollY)进行调整)
	private int currentPostion = 0;// 当前选中的标签,值为0,1,2
	private int mTop = 0;// ScrollY相对公告栏父布局顶部的偏移
	/**
	 * Tab index plus one (1 to 3); used in the URL and to choose which list of the response to
	 * add.
	 */
	private int mType = 0;// 用于上下刷新 判断查询哪一个标签的数据
	private ImageView iv_mall;
	/**
	 * True means the next fetch starts at offset 0 and FILL_DATA clears the fragment and banners;
	 * false means the page is appended.
	 */
	private boolean isRefresh = true;
	/**
	 * Set when the subscription tab returns an empty list, which blocks pull-up loads on tab 2
	 * until getLiveList resets it.
	 */
	private boolean isEmpty;

	@Override
	public int getLayoutId() {
		return R.layout.fragment_live;
	}

	@Override
	public void initView() {
		activity = (MainActivity) getActivity();
		scrollView = (PullToRefreshScrollView) view.findViewById(R.id.ptr_scrollview);
		convenientBanner = (ConvenientBanner) view.findViewById(R.id.convenientBanner);
		int banner_height = (int) getResources().getDimension(R.dimen.banner_height);
		convenientBanner.setLayoutParams(banner_height);

		mFlowTexts[0] = (TextView) view.findViewById(R.id.tv_review);
		mFlowTexts[1] = (TextView) view.findViewById(R.id.tv_recommend);
		mFlowTexts[2] = (TextView) view.findViewById(R.id.tv_sbscribe);

		flowImages[0] = (ImageView) view.findViewById(R.id.iv_point_one);
		flowImages[1] = (ImageView) view.findViewById(R.id.iv_point_two);
		flowImages[2] = (ImageView) view.findViewById(R.id.iv_point_three);
		flowImages[3] = (ImageView) view.findViewById(R.id.iv_point_four);
		flow = view.findViewById(R.id.bottom_ll);
		iv_mall = (ImageView) view.findViewById(R.id.iv_mall_menu);
	}

	@Override
	public void setListener() {

		EventBus.getDefault().register(this);
		iv_mall.setOnClickListener(this);

		for (int i = 0; i < mFlowTexts.length; i++) {
			TextView tv = mFlowTexts[i];
			tv.setOnClickListener(this);
		}
		scrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
				isRefresh = true;
				getLiveList();
				mallCheck();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
				// Nothing more to load on the subscription tab, so only the spinner is stopped.
				if(currentPostion == 2 && isEmpty){
					mHandler.sendEmptyMessage(REFRESHCOMPLETE);
					return;
				}
				isRefresh = false;
				getLiveList();
				mallCheck();
			}
		});

		scrollView.setScrollListener(new PullToRefreshScrollView.ScrollListener() {

			@Override
			public void onScrollChanged(int px, int x, int oldpx, int oldx) {
				// Scroll offset past the top of the strip's parent; e.g. scrollY 500 and parent
				// top 320 give mTop 180, so the strip is moved down 180 px and stays visible at
				// the top. At or below zero it returns to its normal place.
				mTop = x - ((View) flow.getParent()).getTop();
				if (mTop > 0) {
					flow.setTop(mTop);
					flow.setBottom(mTop + flow.getMeasuredHeight());
				} else {
					flow.setTop(0);
					flow.setBottom(flow.getMeasuredHeight());
				}

			}

			@Override
			public void onScrollUp() {
				EventBus.getDefault().post(new IFEvent.IFTabScrollEvent("scrollup"));
			}

			@Override
			public void onScrollDown() {
				EventBus.getDefault().post(new IFEvent.IFTabScrollEvent("scrolldown"));
			}
		});
		convenientBanner.setOnItemClickListener(this);
	}

	/**
	 * Only index 2 acts here, putting the scroll view into its refreshing state.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(IFEvent.IFTabRefreshEvent event) {
		if (event.getIndex() == 2) {
			scrollView.setRefreshing();
		}
	}

	@Override
	public void getData() {

	}

	private void getLiveList() {

		// Reset so a tab that came back empty can load again.
		isEmpty = false;
		mType = currentPostion + 1;
		// Tab at request time; if the user switches tabs before the response arrives, the response
		// is dropped.
		final int position = currentPostion;
		// The paging offset is the number of items the fragment already holds; e.g. 30 shown gives
		// start 30, and the URL asks for 15 more. selectTab creates this fragment before any
		// fetch, so the entry is not null.
		int start = mFragments[currentPostion].getSize();
		if (isRefresh)
			start = 0;


		String url = "http://zhibo.app.example/live_homepage_" + mType + "_" + start + "_15.html" ;
		// The subscription tab puts the user id into the path.
		if(mType == 3){
			url = "http://zhibo.app.example/live_homepage_3_" + new UserInfo(context).getId() +"_" + start + "_15.html" ;
		}
		ApiClient.getClientInstance().get(url, null, new BaseHttpResponseHandler(context, url) {
			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {
				super.onSuccess(statusCode, headers, responseString);
				if (position != currentPostion) {
					mHandler.sendEmptyMessage(REFRESHCOMPLETE);
					return;
				}
				// Only the first page of tabs 0 and 1 is cached, under "hlive" plus the index; tab
				// 2, whose URL carries the user id, is not cached.
				if (currentPostion < 2 && isRefresh)
					InfoConfig.putHomeJson(context, "hlive" + currentPostion, responseString);
				parseResult(responseString);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseBody, Throwable error) {
				super.onFailure(statusCode, headers, responseBody, error);
				mHandler.sendEmptyMessage(REFRESHCOMPLETE);
			}
		});
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.iv_mall_menu:
			mallUrl();
			break;
		case R.id.tv_review:
			selectTab(0);
			break;
		case R.id.tv_recommend:
			selectTab(1);
			break;
		case R.id.tv_sbscribe:
			selectTab(2);
			break;
		default:
			break;
		}
	}

	public void mallUrl() {
		// Passes 10003 as mallCheck does; the callback opens the returned URL in MallWebActivity.
		activity.getMallToken(10003, 1, new IMallURL() {

			@Override
			public void mallUrl(int type, String url) {
				Intent i_mall = new Intent();
				i_mall.putExtra("URL", url);
				activity.openActivity(MallWebActivity.class, i_mall);

			}
		});
	}

	private void mallCheck() {
		activity.getMallCheck(10003, new IMallIsOpen() {

			@Override
			public void mallIsOpen(int type, int state) {

				// Any other type or state leaves the icon as it is.
				if (type == 10003 && state == 1) {
					iv_mall.setVisibility(View.VISIBLE);
					iv_mall.setImageResource(R.drawable.ic_mall);
				} else if (type == 10003 && state == 0) {
					iv_mall.setVisibility(View.GONE);
				}
			}
		});
	}

	/**
	 * Shows the chosen fragment and hides the rest in one transaction; a fragment created here
	 * triggers a first-page fetch. commitAllowingStateLoss lets the commit go through even after
	 * state is saved.
	 */
	private void selectTab(int postion) {
		boolean isNew = false;
		currentPostion = postion;
		ft = getFragmentManager().beginTransaction();
		setPoint(postion);
		for (int i = 0; i < mFragments.length; i++) {
			RecommendLiveFragment fragment = mFragments[i];
			if (i == postion) {
				if (fragment == null) {
					isNew = true;
					fragment = RecommendLiveFragment.newIntance(i);
					mFragments[i] = fragment;
				}
				if (!fragment.isAdded()) {
					ft.add(R.id.fl_broader, fragment);
				}
				ft.show(fragment);
			} else {
				if (fragment != null && fragment.isAdded()) {
					ft.hide(fragment);
				}
			}
		}
		ft.commitAllowingStateLoss();
		// If the strip was pinned, scrolls back so the strip sits at the top and the new tab
		// starts just below it.
		if (mTop > 0) {
			scrollView.getRefreshableView().scrollTo(0, ((View) flow.getParent()).getTop());
		}
		if (isNew) {
			isRefresh = true;
			getLiveList();
		}
	}

	private void setPoint(int postion) {
		for (int i = 0; i < flowImages.length; i++) {
			ImageView iv = flowImages[i];
			// e.g. position 1 selects dots 1 and 2.
			if (i == postion || i == postion + 1) {
				iv.setSelected(true);
			} else {
				iv.setSelected(false);
			}
		}
		for (int i = 0; i < mFlowTexts.length; i++) {
			TextView tv = mFlowTexts[i];
			if (i == postion) {
				tv.setSelected(true);
			} else {
				tv.setSelected(false);
			}
		}
	}

	/**
	 * After detach, sets the support Fragment's private mChildFragmentManager field to null by
	 * reflection; a missing or inaccessible field is rethrown as RuntimeException.
	 */
	@Override
	public void onDetach() {
		super.onDetach();
		try {
			Field childFragmentManager = Fragment.class.getDeclaredField("mChildFragmentManager");
			childFragmentManager.setAccessible(true);
			childFragmentManager.set(this, null);

		} catch (NoSuchFieldException e) {
			throw new RuntimeException(e);
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}

	/**
	 * Maps each focus item to a banner page with its image URL and title; an empty list hides the
	 * banner.
	 */
	private void initBanner() {
		if (mBanners != null && mBanners.size() > 0) {
			List<BannerData> bannerDatas = new ArrayList<>();
			for (int i = 0; i < mBanners.size(); i++) {
				ItemNews item = mBanners.get(i);
				BannerData bannerData = new BannerData();
				bannerData.url = item.focusimage;
				bannerData.title = item.title;
				bannerDatas.add(bannerData);
			}
			convenientBanner.setPages(bannerDatas);
			convenientBanner.setVisibility(View.VISIBLE);
		} else {
			convenientBanner.setVisibility(View.GONE);
		}
	}

	private void parseResult(String responseString) {
		// If parsing yields null, the handler only completes the refresh.
		result = GsonUtils.jsonToBean(responseString, new TypeToken<TBaseBean<JsonLiveList.JsonLiveData>>() {});
		if (result != null) {
			mHandler.sendEmptyMessage(FILL_DATA);
		} else {
			mHandler.sendEmptyMessage(REFRESHCOMPLETE);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		if (convenientBanner != null)
			convenientBanner.startTurning(3000);
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onPause() {
		super.onPause();
		if (convenientBanner != null)
			convenientBanner.stopTurning();
	}

	/**
	 * linkid of the last clicked banner, kept so a successful payment in handler case 2 can record
	 * it.
	 */
	private String liveId;

	@Override
	public void onItemClick(int position) {
		if(mBanners != null && mBanners.size() >0) {
			ItemNews itemNews = mBanners.get(position);
			if (itemNews != null) {
				liveId = itemNews.linkid;
				// An item marked paid that is not yet recorded as paid starts a payment; any other
				// item is opened by its type.
				if(itemNews.getIspay() == 1 && !InfoConfig.isPay(context,liveId)){
					pay(mHandler);
				}else {
					new ItemOpenContext().intentByPushType(context, itemNews.getType(), itemNews.linkid, new Intent(), 0);
				}
			}
		}
	}

	@Override
	public void initData() {
		mallCheck();
		selectTab(1);
		// Always true after selectTab(1); the cached tab-1 JSON is shown right away, and since
		// both parses run with isRefresh true, the network response replaces it.
		if (currentPostion < 2) {
			String json = InfoConfig.getHomeJson(context, "hlive" + currentPostion);
			if (!TextUtils.isEmpty(json)) {
				parseResult(json);
			}
		}
	}

	/**
	 * Uses the looper of the thread that constructs the fragment; every result, including network
	 * callbacks, reaches the UI through here.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case FILL_DATA:
				// result 1 means success; any other value shows errmsg.
				if (result.result == 1) {
					RecommendLiveFragment currentFragment = mFragments[currentPostion];
					if (currentFragment != null) {
						JsonLiveList.JsonLiveData mData = result.data;
						if (mData != null) {
							if (isRefresh) {
								currentFragment.clearData();
								mBanners.clear();
								List<ItemNews> focus = mData.focus;
								if (focus != null && !focus.isEmpty())
									mBanners.addAll(focus);
								initBanner();
							}
							// mType picks the list: 1 takes after, 2 takes top, 3 takes dingyue
							// together with bozhu.
							switch (mType) {
							case 1:
								currentFragment.addData(mData.after);
								break;
							case 2:
								currentFragment.addData(mData.top);
								break;
							case 3:
									List<JsonLiveBean> mBeans = mData.dingyue;
								// An empty subscription page sets isEmpty, which stops further
								// pull-up loads on that tab.
								if(mBeans == null || mBeans.isEmpty())
									isEmpty = true;
								currentFragment.addData(mBeans,mData.bozhu);
								break;
							default:
								break;
							}
						}
					}
				} else {
					DialogUtil.getInstance().makeToast(context, result.errmsg);
				}
				mHandler.sendEmptyMessage(REFRESHCOMPLETE);
				break;
			case REFRESHCOMPLETE:
				scrollView.onRefreshComplete();
				break;
			case 2:
				// msg.obj must be the payment result string; on success liveId is stored, so later
				// clicks on that banner open it directly.
				PayResult payResult = new PayResult((String) msg.obj);
				// 获取交易状态码
				String resultStatus = payResult.getResultStatus();
				// 判断resultStatus 为“9000”则代表支付成功
				if (TextUtils.equals(resultStatus, "9000")) {
					DialogUtil.getInstance().makeToast(context,"支付成功");
					InfoConfig.putLivePay(context,liveId);
				} else {
					// "8000"代表支付结果还在等待确认
					if (TextUtils.equals(resultStatus, "8000")) {
						DialogUtil.getInstance().makeToast(context,"支付确认中...");
					} else {
						// 其他值判断为支付失败
						DialogUtil.getInstance().makeToast(context,"支付失败");
					}
				}
				break;
			}
		}
	};

}
