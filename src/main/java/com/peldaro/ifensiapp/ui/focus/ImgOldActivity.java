/*
 * Shows an article's images as a swipeable gallery with a page counter, a caption for each image,
 * a DanMuView fed from the article's comment list, and a menu for sharing, toggling that view and
 * copying the current image URL. getData posts the article id and, when the result is 1, stores
 * the payload in mData. The pager adapter, the page listener, the download button and the menu all
 * read mData, which stays null until that point, so those paths either check it or run only after
 * the adapter is set. Each image loads through the image loader and is replaced by an animated
 * drawable when its cached file decodes as a GIF. destroyItem and onDestroy recycle those
 * drawables.
 */
package com.peldaro.ifensiapp.ui.focus;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.peldaro.fansheadlines.R;
import com.peldaro.ifensiapp.api.ApiClient;
import com.peldaro.ifensiapp.api.BaseHttpResponseHandler;
import com.peldaro.ifensiapp.bean.BaseBean;
import com.peldaro.ifensiapp.bean.JsonCommentList;
import com.peldaro.ifensiapp.bean.JsonImg;
import com.peldaro.ifensiapp.callback.IOnClickOkListener;
import com.peldaro.ifensiapp.ui.IFBaseActivity;
import com.peldaro.ifensiapp.ui.NewsMenuPopupWindow;
import com.peldaro.ifensiapp.ui.user.login.LoginActivity;
import com.peldaro.ifensiapp.util.CommonUtil;
import com.peldaro.ifensiapp.util.DialogUtil;
import com.peldaro.ifensiapp.util.DisplayOptionsUtil;
import com.peldaro.ifensiapp.util.GsonUtils;
import com.peldaro.ifensiapp.util.ImageUtils;
import com.peldaro.ifensiapp.util.ShareUtil;
import com.peldaro.ifensiapp.view.DanMuView;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.io.File;
import java.io.IOException;
import java.util.List;

import org.apache.http.Header;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

/**
 * Description:画面界面
 */
public class ImgOldActivity extends IFBaseActivity implements IOnClickOkListener {

	private ViewPager viewPager;
	private ImageButton iv_back, ib_menu;
	private ImageView iv_download, iv_comment;
	private TextView tv_title, tv_pagelabel, tv_content;
	private EditText et;
	private RelativeLayout rl_topbar, rl_group, rl_danmaku;
	private LinearLayout ll_bottombar, ll_bottom;

	/**
	 * Taken from the launching intent, so it is null if the extra is absent. It is sent with the
	 * image, comment-list and comment-post requests and passed on to the comment screen and to
	 * sharing.
	 */
	private String articleid;
	/**
	 * Payload of the last successful getData response; null until then.
	 */
	private JsonImg.Data mData;
	/**
	 * Zero-based index of the selected page, updated only by onPageSelected, so it is 0 before any
	 * swipe. The download button uses it to pick the image.
	 */
	private int nowpage = 0;// 页码记录
	/**
	 * Image count from the last load, used as the fixed denominator of the "n/total" page label.
	 */
	private int numpage;// 总页数
	/**
	 * True while the top and bottom bars are faded in; each image tap flips it through hideViews
	 * or showViews.
	 */
	private boolean isShowing = true;

	private DanMuView danMuView;
	private NewsMenuPopupWindow menuWindow;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_img);
		// getComment reads articleid, and its response callback uses danMuView; both are assigned
		// in initView.
		getComment();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;
		case R.id.ib_menu:// 菜单
			menuWindow.showAtLocation((View) findViewById(R.id.rl_group), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			break;
		case R.id.iv_comment:// 评论
			Intent intent = new Intent(this, CommentActivity.class);
			intent.putExtra("articleid", articleid);
			intent.putExtra("intenttype", 1);
			openActivity(CommentActivity.class, intent);
			break;
		case R.id.iv_download:// 下载
			// Tapping download before the images arrive does nothing, because mData and its image
			// list are both checked first.
			if (mData != null) {
				List<JsonImg.Images> images = mData.images;
				if (images != null && !images.isEmpty()) {
					ApiClient.download(ImgOldActivity.this, images.get(nowpage).pic);
				}
			}
			break;
		}
	}

	@Override
	public void initView() {
		articleid = getIntent().getStringExtra("articleid");
		menuWindow = new NewsMenuPopupWindow(this, menuOnClick);
		// Hides the report entry of the shared news menu on this screen.
		menuWindow.setReportVisible(false);

		rl_group = (RelativeLayout) findViewById(R.id.rl_group);
		rl_danmaku = (RelativeLayout) findViewById(R.id.rl_danmaku);
		viewPager = (ViewPager) findViewById(R.id.viewPager);
		iv_back = (ImageButton) findViewById(R.id.iv_back);
		ib_menu = (ImageButton) findViewById(R.id.ib_menu);
		iv_download = (ImageView) findViewById(R.id.iv_download);
		tv_title = (TextView) findViewById(R.id.tv_title);
		iv_comment = (ImageView) findViewById(R.id.iv_comment);
		tv_pagelabel = (TextView) findViewById(R.id.tv_pagelabel);
		tv_content = (TextView) findViewById(R.id.tv_content);
		rl_topbar = (RelativeLayout) findViewById(R.id.rl_topbar);
		ll_bottombar = (LinearLayout) findViewById(R.id.ll_bottombar);
		ll_bottom = (LinearLayout) findViewById(R.id.ll_bottom);
		et = (EditText) findViewById(R.id.et);
		// Gives the keyboard a send action, which the editor listener in setListener turns into
		// sendComment.
		et.setImeOptions(EditorInfo.IME_ACTION_SEND);
		danMuView = new DanMuView(this);
		// The comment view is full width and 160dp tall, placed 48dp down; both sizes are
		// converted from dp to pixels by CommonUtil.dip2px.
		RelativeLayout.LayoutParams layoutParam = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, CommonUtil.dip2px(this, 160));
		layoutParam.setMargins(0, CommonUtil.dip2px(this, 48), 0, 0);
		danMuView.setLayoutParams(layoutParam);
		// Because it is added last, the view draws above the other children of rl_group.
		rl_group.addView(danMuView);

		iv_back.setImageResource(R.drawable.vw_back);
		ib_menu.setImageResource(R.drawable.ic_menu_topbar_w);
		iv_comment.setImageResource(R.drawable.ic_comment);
		iv_download.setImageResource(R.drawable.ic_download);
		rl_danmaku.setBackgroundResource(R.drawable.bg_edittext_1);
	}

	/**
	 * 释放View的background
	 */
	private void releaseView() {
		// Clears the backgrounds of the views that initView gave drawables to; onDestroy calls
		// this after recycling the pager's GIFs.
		ImageUtils.releaseBackground(iv_back);
		ImageUtils.releaseBackground(ib_menu);
		ImageUtils.releaseBackground(rl_danmaku);
		ImageUtils.releaseBackground(iv_comment);
		ImageUtils.releaseBackground(iv_download);

		releaseViewGroup(rl_danmaku, rl_group);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (viewPager != null) {
			// getData sets the offscreen limit to the page count, so every page normally stays
			// attached and this loop reaches all of them.
			for (int i = 0; i < viewPager.getChildCount(); i++) {
				recycleGif(viewPager.getChildAt(i));
			}
		}
		//释放View的background
		releaseView();
	}

	/**
	 * Frees a GIF drawable shown in an ImageView. Plain bitmaps and non-ImageView views are left
	 * untouched.
	 */
	private void recycleGif(View view) {
		if (view instanceof ImageView) {
			Drawable d = ((ImageView) view).getDrawable();
			if (d instanceof GifDrawable) {
				((GifDrawable) d).recycle();
			}
		}
	}

	@Override
	public void setListener() {
		iv_back.setOnClickListener(this);
		iv_comment.setOnClickListener(this);
		iv_download.setOnClickListener(this);
		ib_menu.setOnClickListener(this);
		et.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Only the send action is handled. Users who are not logged in are sent to the
				// login screen, and their text stays in the field. Returning false leaves the
				// event to default handling.
				if (actionId == EditorInfo.IME_ACTION_SEND) {
					if (mInfo.isLogin()) {// 登陆
						sendComment();//发布评论
					} else {
						openActivity(LoginActivity.class, null);
					}
				}
				return false;
			}
		});
	}

	//发布评论
	protected void sendComment() {
		// Starts from the params built by setSecDataToParams, then adds the content id, module id
		// 3, the typed text, and the logged-in user's nickname and avatar.
		RequestParams params = ApiClient.setSecDataToParams();
		params.put("contentid", articleid);
		params.put("moduleid", 3);
		params.put("content", et.getText().toString());
		params.put("username", mInfo.getNickname());
		params.put("headface", mInfo.getImg());
		String url = "http://comment.app.newsapp.example/comment-api_3_2_4-add_comment";
		// Sent as a GET request. The server's errmsg is shown, and the field is cleared whatever
		// result comes back.
		ApiClient.getClientInstance().get(this, url, params, new BaseHttpResponseHandler(this, url, params) {
			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {
				super.onSuccess(statusCode, headers, responseString);
				BaseBean baseBean = GsonUtils.jsonToBean(responseString, BaseBean.class);
				if (baseBean != null) {
					showToast(baseBean.errmsg);
				}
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
		String url = "http://mob.app.newsapp.example/focus-api_3_2_4-imagedata";
		ApiClient.getClientInstance().post(this, url, params, new BaseHttpResponseHandler(this, url, params) {
			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {
				super.onSuccess(statusCode, headers, responseString);
				dismissLoadingDialog();
				JsonImg response = GsonUtils.jsonToBean(responseString, JsonImg.class);
				if (response == null) {
					DialogUtil.getInstance().showShortToast(ImgOldActivity.this, R.string.fans_server_error);
				} else {
					// A null parse shows a server error and any result other than 1 shows a data
					// error. A result of 1 with null data leaves the screen unchanged.
					if (response.result == 1) {
						if (response.data != null) {
							mData = response.data;
							// For example, 5 images give numpage 5 and the label "1/5".
							numpage = mData.images.size();
							viewPager.setAdapter(new ImgViewPagerAdapter());
							// Setting the limit to the page count keeps every page instantiated,
							// so swiping back never reloads an image.
							viewPager.setOffscreenPageLimit(numpage);
							// The listener's constructor fills the caption for page 0, because
							// onPageSelected is not called for the initial page.
							viewPager.setOnPageChangeListener(new ImgViewPagerOnPageChangeListener());
							tv_pagelabel.setText("1/" + numpage);
							JsonImg.Info info = mData.info;
							if (info != null) {
								tv_title.setText(info.title);
							}
						}
					} else {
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

	/**
	 * Creates one GifImageView per image on demand. getCount reads mData.images, so the adapter is
	 * only installed once mData is set.
	 */
	private class ImgViewPagerAdapter extends PagerAdapter {
		@Override
		public int getCount() {
			return mData.images.size();
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
			// The page is detached before its GIF is recycled, so a recycled drawable is never
			// left on screen.
			recycleGif((View) object);
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			final GifImageView iv=new GifImageView(ImgOldActivity.this);
			// Tapping any image toggles the bars, whether or not that image has finished loading.
			iv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (isShowing) {
						hideViews();
					} else {
						showViews();
					}
				}
			});
			final ImageLoader imageLoader=ImageLoader.getInstance();
			final String url=mData.images.get(position).pic;
			imageLoader.displayImage(url, iv, DisplayOptionsUtil.getDefaultOptions(), new SimpleImageLoadingListener() {
				@Override
				public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
					super.onLoadingComplete(imageUri, view, loadedImage);
					// After the loader has decoded a bitmap, the same URL's cached file is
					// reopened as a GIF. A file that is not a GIF makes the GifDrawable
					// constructor throw, gifDrawable stays null, and the finally block shows the
					// decoded bitmap instead.
					File file=imageLoader.getDiskCache().get(url);
					GifDrawable gifDrawable=null;
					try {
						gifDrawable=new GifDrawable(file);
					} catch (IOException e) {
						e.printStackTrace();
					} finally {
						if (gifDrawable == null)
							iv.setImageBitmap(loadedImage);
						else {
							iv.setImageDrawable(gifDrawable);
						}
					}
				}
			});
			// The returned view is also the key object, which isViewFromObject matches by
			// equality.
			container.addView(iv, 0);
			return iv;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view.equals(object);
		}
	}

	/**
	 * The activity is passed to ShareUtil.showShare as this listener, and both share outcomes are
	 * ignored here.
	 */
	@Override
	public void onClickOk() {
	}

	@Override
	public void onFailed() {
	}

	/**
	 * Keeps nowpage, the caption and the page label in step with the selected page.
	 */
	public class ImgViewPagerOnPageChangeListener implements ViewPager.OnPageChangeListener {
		public ImgViewPagerOnPageChangeListener() {
			List<JsonImg.Images> images=mData.images;
			if (images != null && images.size() > 0) {
				tv_content.setText(mData.images.get(0).description);
			}
		}

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageSelected(int pos) {
			// Page indexes are zero-based.
			nowpage = pos;
			List<JsonImg.Images> images=mData.images;
			if (images != null && images.get(pos) != null) {
				tv_content.setText(images.get(pos).description);
			}
			// The addition runs before the string join. For example, pos 2 with numpage 5 gives 2
			// + 1 = 3, so the label reads "3/5".
			tv_pagelabel.setText(pos + 1 + "/" + numpage);
		}

	}

	/**
	 * Changes only alpha, over 500ms. The bars keep their layout space and their visibility state.
	 */
	private void hideViews() {
		rl_topbar.animate().alpha(0).setDuration(500).start();
		ll_bottombar.animate().alpha(0).setDuration(500).start();
		ll_bottom.animate().alpha(0).setDuration(500).start();

		isShowing = false;
	}

	private void showViews() {
		rl_topbar.animate().alpha(1).setDuration(500).start();
		ll_bottombar.animate().alpha(1).setDuration(500).start();
		ll_bottom.animate().alpha(1).setDuration(500).start();

		isShowing = true;
	}

	/**
	 * 菜单点击：分享、弹幕开关、复制链接
	 */
	private View.OnClickListener menuOnClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Every click first dismisses the popup. Share entries pass the title as both title
			// and text, together with the article link and the image currently on screen.
			if (mData != null) {
				String shareurl = mData.linkurl;
				// Uses the pager's current item rather than nowpage; both follow the same
				// selection.
				String imageurl = mData.images.get(viewPager.getCurrentItem()).pic;
				String title = mData.info.title;
				menuWindow.dismiss();
				switch (v.getId()) {
				case R.id.tv_qq:
					ShareUtil.getInstance().showShare(ImgOldActivity.this, articleid, 2, QQ.NAME, title, title, shareurl, imageurl, ImgOldActivity.this, "");
					break;
				case R.id.tv_sina:
					ShareUtil.getInstance().showShare(ImgOldActivity.this, articleid, 2, SinaWeibo.NAME, title, title, shareurl, imageurl, ImgOldActivity.this, "");
					break;
				case R.id.tv_pyq:
					ShareUtil.getInstance().showShare(ImgOldActivity.this, articleid, 2, WechatMoments.NAME, title, title, shareurl, imageurl, ImgOldActivity.this, "");
					break;
				case R.id.tv_wechat:
					ShareUtil.getInstance().showShare(ImgOldActivity.this, articleid, 2, Wechat.NAME, title, title, shareurl, imageurl, ImgOldActivity.this, "");
					break;
				case R.id.tv_qqzone:
					ShareUtil.getInstance().showShare(ImgOldActivity.this, articleid, 2, QZone.NAME, title, title, shareurl, imageurl, ImgOldActivity.this, "");
					break;
				case R.id.tv_danmu:
					if (danMuView != null) {
						// Switches the comment view's visibility and tells the menu the new state,
						// so the menu entry matches what is shown.
						if (danMuView.getVisibility() == View.VISIBLE) {
							menuWindow.setDanmu(false);
							danMuView.setVisibility(View.GONE);
						} else {
							menuWindow.setDanmu(true);
							danMuView.setVisibility(View.VISIBLE);
						}
					}

					break;
				case R.id.tv_copy:
					ClipboardManager clip = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
					// Copies the current image's URL, not the article link, and uses the same
					// string as the clip label.
					ClipData clipData = ClipData.newPlainText(imageurl, imageurl);
					clip.setPrimaryClip(clipData);
					showToast("链接已复制");
					break;
				}
			}
		}
	};

	/**
	 * Asks for up to 100 comments with replies for module 3 of this article. On a result of 1, it
	 * hands them to danMuView and starts it. The same params go to both the handler and
	 * commentList.
	 */
	private void getComment() {
		RequestParams params = ApiClient.setSecDataToParams();
		params.put("contentid", articleid);
		params.put("isreply", "1");
		params.put("limit", 100);
		params.put("moduleid", "3");
		ApiClient.commentList(new BaseHttpResponseHandler(this, "http://comment.app.newsapp.example/comment-api_3_2_4-commentlist", params) {
			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {
				super.onSuccess(statusCode, headers, responseString);
				JsonCommentList response = GsonUtils.jsonToBean(responseString, JsonCommentList.class);
				if (response != null && 1==response.result) {
					danMuView.addDanMu(response.data);
					danMuView.start();
				}
			}
		},params);
	}
}
