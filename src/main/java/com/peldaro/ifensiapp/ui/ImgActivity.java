/*
 * Shows an article's images in a swipeable pager, with a scrolling comment overlay, a comment box,
 * a download button and a popup menu. The menu can share, bookmark, copy the image link or toggle
 * the overlay. Three requests feed the screen: getData loads the image list into mData, getComment
 * fills the overlay and sendComment posts what the user typed. The adapter, the page listener, the
 * click handlers and the menu all read mData. The article id comes from the launching intent in
 * initView, and nowpage tracks the visible page for the download button.
 */
package com.peldaro.ifensiapp.ui;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.peldaro.fansheadlines.R;
import com.peldaro.ifensiapp.api.ApiClient;
import com.peldaro.ifensiapp.api.BaseHttpResponseHandler;
import com.peldaro.ifensiapp.bean.BaseBean;
import com.peldaro.ifensiapp.bean.ExchangeResult;
import com.peldaro.ifensiapp.bean.JsonCollectionCallback;
import com.peldaro.ifensiapp.bean.JsonCommentList;
import com.peldaro.ifensiapp.bean.JsonImg;
import com.peldaro.ifensiapp.callback.IOnClickOkListener;
import com.peldaro.ifensiapp.ui.user.login.LoginActivity;
import com.peldaro.ifensiapp.util.CommonUtil;
import com.peldaro.ifensiapp.util.DialogUtil;
import com.peldaro.ifensiapp.util.DisplayOptionsUtil;
import com.peldaro.ifensiapp.util.GsonUtils;
import com.peldaro.ifensiapp.util.ShareUtil;
import com.peldaro.ifensiapp.view.DanMuView;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.io.File;
import java.io.IOException;

import org.apache.http.Header;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

/**
 * Implements IOnClickOkListener so the activity itself can be passed to ShareUtil.showShare as the
 * callback; its onClickOk then reports the share to the server.
 */
public class ImgActivity extends IFBaseActivity implements IOnClickOkListener {

	private ViewPager viewPager;
	private ImageButton iv_back, ib_menu;
	private ImageView iv_comment, iv_download;
	private TextView tv_title, tv_pagelabel, tv_content;
	/**
	 * Null until getData gets result 1 with non-null data; the download button and the popup menu
	 * check it before use.
	 */
	private JsonImg.Data mData;
	/**
	 * Image count, set when data arrives and used as the page label's denominator.
	 */
	private int numpage;
	/**
	 * Zero-based index of the visible page, updated in onPageSelected and read by the download
	 * button.
	 */
	private int nowpage = 0;
	private NewsMenuPopupWindow menuWindow;
	private RelativeLayout rl_group;
	private DanMuView danMuView;
	private EditText et;
	/**
	 * Read from the launching intent's "articleid" extra in initView and sent with the gallery,
	 * comment and bookmark requests.
	 */
	private String articleid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_img);
		// getComment reads articleid and danMuView, both of which are assigned in initView.
		getComment();
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;
		case R.id.ib_menu:
			menuWindow.showAtLocation(findViewById(R.id.rl_group), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			break;
		case R.id.iv_comment:
			Intent intent = new Intent(this, CommentActivity.class);
			intent.putExtra("articleid", articleid);
			// Passes the article id on so the comment screen loads this article's comments.
			openActivity(CommentActivity.class, intent);
			break;
		case R.id.iv_download:
			if (mData != null) {
				// Downloads the image of the page at nowpage; after swiping to the third image,
				// nowpage is 2 and images.get(2).pic is fetched.
				ApiClient.download(this, mData.images.get(nowpage).pic);
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void initView() {
		Intent intent = getIntent();
		articleid = intent.getStringExtra("articleid");
		menuWindow = new NewsMenuPopupWindow(this, menuOnClick);
		rl_group = (RelativeLayout) findViewById(R.id.rl_group);
		viewPager = (ViewPager) findViewById(R.id.viewPager);
		iv_back = (ImageButton) findViewById(R.id.iv_back);
		ib_menu = (ImageButton) findViewById(R.id.ib_menu);
		iv_download = (ImageView) findViewById(R.id.iv_download);
		tv_title = (TextView) findViewById(R.id.tv_title);
		iv_comment = (ImageView) findViewById(R.id.iv_comment);
		tv_pagelabel = (TextView) findViewById(R.id.tv_pagelabel);
		tv_content = (TextView) findViewById(R.id.tv_content);
		et = (EditText) findViewById(R.id.et);
		// Shows a Send key on the soft keyboard, which the editor listener in setListener reacts
		// to.
		et.setImeOptions(EditorInfo.IME_ACTION_SEND);
		tv_title.setText(intent.getStringExtra("title"));
		/** 弹幕初始化 */
		danMuView = new DanMuView(this);
		// The overlay spans the full width, is 160dp tall and sits 48dp below the top of rl_group;
		// dip2px converts both sizes to pixels.
		LayoutParams layoutParam = new LayoutParams(LayoutParams.MATCH_PARENT, CommonUtil.dip2px(this, 160f));
		layoutParam.setMargins(0, CommonUtil.dip2px(this, 48f), 0, 0);
		danMuView.setLayoutParams(layoutParam);
		// Added as the last child, so RelativeLayout draws it above the views inflated from the
		// layout.
		rl_group.addView(danMuView);
	}

	@Override
	public void setListener() {
		iv_back.setOnClickListener(this);
		iv_comment.setOnClickListener(this);
		iv_download.setOnClickListener(this);
		ib_menu.setOnClickListener(this);
		et.setOnEditorActionListener(new OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Only the Send action posts; logged-out users are sent to login instead and their
				// typed text is kept.
				if (actionId == EditorInfo.IME_ACTION_SEND) {
					if (mInfo.isLogin()) {
						sendComment();
					}else {
						openActivity(LoginActivity.class, null);
					}
				}
				// Returning false leaves the action unconsumed, so the editor's default handling
				// still runs.
				return false;
			}
			
		});
	}

	/**
	 * 发送评论
	 */
	protected void sendComment() {
		// Posts the box's text for this article under module 3, together with the user's nickname
		// and avatar.
		RequestParams params = ApiClient.setSecDataToParams("3");
		params.put("contentid", articleid);
		params.put("moduleid", 3);
		params.put("content", et.getText().toString());
		params.put("username", mInfo.getNickname());
		params.put("headface", mInfo.getImg());
		ApiClient.getClientInstance().get(this,"http://app.fanportal.example/comment-api_2_6-add_comment", params, new BaseHttpResponseHandler(this,"http://app.fanportal.example/comment-api_2_6-add_comment",params) {
			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {
				super.onSuccess(statusCode, headers, responseString);
				BaseBean mBaseBean = GsonUtils.jsonToBean(responseString, BaseBean.class);
				if (mBaseBean != null) {
					// The server's message is shown whatever result code it carries.
					showToast(mBaseBean.errmsg);
				}
				// Clears the box after any successful response, even one that does not parse;
				// onFailure is not overridden here, so the text stays on failure.
				et.setText("");
			}
		});
	}

	@Override
	public void getData() {
		// The dialog is dismissed in both onSuccess and onFailure.
		showLoadingDialog(0);
		RequestParams params = ApiClient.setSecDataToParams();
		params.put("articleid", articleid);
		ApiClient.getClientInstance().post(this, "http://app.fanportal.example/focus-api_2_6-imagedata", params, new BaseHttpResponseHandler(this, "http://app.fanportal.example/focus-api_2_6-imagedata", params) {
			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {
				super.onSuccess(statusCode, headers, responseString);
				dismissLoadingDialog();
				JsonImg mJsonImg = GsonUtils.jsonToBean(responseString, JsonImg.class);
				if (mJsonImg != null) {
					if (mJsonImg.result == 1) {
						if (mJsonImg.data != null) {
							mData = mJsonImg.data;
							// The menu's bookmark item starts from the server's is_collect state.
							menuWindow.setCollect(mData.info.is_collect);
							numpage = mData.images.size();
							viewPager.setAdapter(new ImgViewPagerAdapter());
							// Sets the offscreen limit to the image count, so the pager keeps
							// every page it has created rather than destroying distant ones; with
							// 5 images all 5 stay alive.
							viewPager.setOffscreenPageLimit(numpage);
							viewPager.setOnPageChangeListener(new ImgViewPagerOnPageChangeListener());
							// The label starts at the first page; with 5 images it reads "1/5".
							tv_pagelabel.setText("1/" + numpage);
							// Guards index 0 so an empty image list shows no description.
							if (numpage > 0) {
								tv_content.setText(mData.images.get(0).description);
							}
						}
					} else {
						// The error toast appears only for a parsed result other than 1; a body
						// that cannot be parsed shows nothing.
						showToast(R.string.error_data);
					}
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseBody, Throwable throwable) {
				super.onFailure(statusCode, headers, responseBody, throwable);
				dismissLoadingDialog();
			}
		});

	}

	private void getComment() {
		RequestParams params = ApiClient.setSecDataToParams("3");
		params.put("contentid", articleid);
		params.put("isreply", "1");
		// Asks for up to 100 comments, replies included, for module 3.
		params.put("limit", 100);
		params.put("moduleid", "3");
		ApiClient.commentList(new BaseHttpResponseHandler(this, "http://app.fanportal.example/comment-api_2_6-commentlist", params) {

			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {
				super.onSuccess(statusCode, headers, responseString);
				JsonCommentList mBean = GsonUtils.jsonToBean(responseString, JsonCommentList.class);
				if (mBean != null) {
					if (mBean.result == 1) {
						// The overlay is filled and started only on result 1; any other response
						// leaves it empty.
						danMuView.addDanMu(mBean.data);
						danMuView.start();
					}
				}
			}
		}, params);

	}

	/** ViewPagerAdapter 部分 */
	private class ImgViewPagerAdapter extends PagerAdapter {
		@Override
		public int getCount() {
			// Reads mData directly; the adapter is created only after getData has set mData.
			return mData.images.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// The page key is the view itself, because instantiateItem returns the view it adds.
			return view.equals(object);
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// A GifImageView can show an animated drawable as well as a plain bitmap.
			final GifImageView iv = new GifImageView(ImgActivity.this);
			final ImageLoader imageLoader = ImageLoader.getInstance();
			final String url = mData.images.get(position).pic;
			imageLoader.displayImage(url, iv, DisplayOptionsUtil.getDefaultOptions(), new SimpleImageLoadingListener() {
				@Override
				public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
					super.onLoadingComplete(imageUri, view, loadedImage);
					// Once the loader finishes, it reopens the cached file for this URL, because
					// the decoded Bitmap holds a single still image.
					File file = imageLoader.getDiskCache().get(url);
					GifDrawable gifDrawable = null;
					try {
						gifDrawable = new GifDrawable(file);
					} catch (IOException e) {
						e.printStackTrace();
					} finally {
						if (gifDrawable == null) {
							iv.setImageBitmap(loadedImage);
						} else {
							iv.setImageDrawable(gifDrawable);
						}
					}
				}
			});
			container.addView(iv, 0);
			return iv;
		}
	}

	/** ViewPager翻页监听 */
	public class ImgViewPagerOnPageChangeListener implements OnPageChangeListener {
		@Override
		public void onPageScrollStateChanged(int state) {

		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

		}

		@Override
		public void onPageSelected(int position) {
			// Selecting position 2 with 5 images sets nowpage to 2, shows the third description
			// and sets the label to "3/5".
			nowpage = position;
			tv_content.setText(mData.images.get(nowpage).description);
			tv_pagelabel.setText(position + 1 + "/" + numpage);
		}

	}


	private View.OnClickListener menuOnClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Until data has loaded, taps on menu items do nothing and the popup stays open.
			if (mData != null) {
				
				// Each platform appends its own number to this base link; QQ, for example, gets
				// linkurl followed by "?s=24".
				String shareurl = mData.linkurl+"?s=";
				// Uses the pager's current item instead of nowpage to pick the image sent with the
				// share.
				String imageurl = mData.images.get(viewPager.getCurrentItem()).pic;
				String title = mData.info.title;
				menuWindow.dismiss();
				switch (v.getId()) {
				case R.id.tv_qq:
					ShareUtil.getInstance().showShare(ImgActivity.this, QQ.NAME, title, shareurl+"24", title, shareurl+"24", imageurl, ImgActivity.this);
					break;
				case R.id.tv_sina:
					// Weibo receives the title and the link joined into one text string.
					ShareUtil.getInstance().showShare(ImgActivity.this, SinaWeibo.NAME, title, shareurl+"1", title+shareurl+"1", shareurl+"1", imageurl, ImgActivity.this);
					break;
				case R.id.tv_pyq:
					ShareUtil.getInstance().showShare(ImgActivity.this, WechatMoments.NAME, title, shareurl+"23", title, shareurl+"23", imageurl, ImgActivity.this);
					break;
				case R.id.tv_wechat:
					ShareUtil.getInstance().showShare(ImgActivity.this, Wechat.NAME, title, shareurl+"22", title, shareurl+"22", imageurl, ImgActivity.this);
					break;
				case R.id.tv_qqzone:
					ShareUtil.getInstance().showShare(ImgActivity.this, QZone.NAME, title, shareurl+"6", title, shareurl+"6", imageurl, ImgActivity.this);
					break;
				case R.id.tv_danmu:
					if (danMuView != null) {
						// Flips the overlay's visibility and tells the menu the new state so its
						// item matches.
						if (danMuView.getVisibility() == View.VISIBLE) {
							menuWindow.setDanmu(false);
							danMuView.setVisibility(View.GONE);
						} else {
							menuWindow.setDanmu(true);
							danMuView.setVisibility(View.VISIBLE);
						}
					}
					break;
				case R.id.tv_shoucang:
						if(mInfo.isLogin()){
							// Sends a bookmark request of type 3 for this article; logged-out
							// users are sent to login instead.
							RequestParams params = ApiClient.setSecDataToParams("3");
							params.put("type", "3");
							params.put("contentid", articleid);
							ApiClient.collectionNews(new BaseHttpResponseHandler(ImgActivity.this, "http://app.fanportal.example/member-api_2_7-add_collection", params) {

								@Override
								public void onSuccess(int statusCode, Header[] headers, String responseString) {
									super.onSuccess(statusCode, headers, responseString);

									JsonCollectionCallback jsonCollectionCallback = GsonUtils.jsonToBean(responseString, JsonCollectionCallback.class);
									if (jsonCollectionCallback != null) {
										if (jsonCollectionCallback.result == 1) {
											((TextView) v).setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_menu_shoucang, 0, 0);
											showToast(R.string.fans_collect_success);
										} else if (jsonCollectionCallback.result == 501) {
											showToast(R.string.error_collection_2);
										} else {
											showToast(R.string.error_collection);
										}
									}
								}

							}, params);
				}else {
					openActivity(LoginActivity.class, null);
				}
					break;
				case R.id.tv_copy:
					ClipboardManager clip = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
					// Copies the current image URL, not the share link, using it as both the
					// clip's label and its text.
					ClipData clipData = ClipData.newPlainText(imageurl, imageurl);
					clip.setPrimaryClip(clipData);
					showToast("链接已复制");
					break;
				}
			}
		}
	};

	@Override
	public void onClickOk() {
		// Reached through the listener passed to showShare; reports the completed share to the
		// server.
		shareToServer();
	}

	@Override
	public void onFailed() {
	}

	/**
	 * 通知服务器分享成功
	 */
	protected void shareToServer() {
		RequestParams params = ApiClient.setSecDataToParams();
		// Uses the article id inside mData rather than the intent's id; mData is set whenever a
		// share has started, because the menu runs only when mData is present.
		params.put("articleid", mData.info.articleid);
		ApiClient.getClientInstance().post("http://app.fanportal.example/focus-api_2_6-shareup", params, new BaseHttpResponseHandler(ImgActivity.this, "http://app.fanportal.example/focus-api_2_6-shareup", params) {
			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {
				super.onSuccess(statusCode, headers, responseString);
				ExchangeResult mResult = GsonUtils.jsonToBean(responseString, ExchangeResult.class);
				if (mResult != null) {
					if (mResult.result == 1) {
						// A positive coin reward shows a dialog with the amount in orange and adds
						// it to the user's bill; a zero reward or a result other than 1 shows
						// errmsg instead.
						if (((ExchangeResult.FensiCoin) mResult.data).fensicoin > 0) {
							DialogUtil.getInstance().showHintDialog(ImgActivity.this, "粉币奖励","成功分享~为爱豆曝光献力，奖励<font color='#FF9500'>"
									+ ((ExchangeResult.FensiCoin) mResult.data).fensicoin + "</font>粉币","我最棒");
							mInfo.addBill(((ExchangeResult.FensiCoin) mResult.data).fensicoin);
						} else {
							showToast(mResult.errmsg);
						}
					} else {
						showToast(mResult.errmsg);
					}
				}
			}

		});
	}
}
