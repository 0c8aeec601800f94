/*
 * Displays an image-gallery article as a swipeable pager with a bullet-comment (danmaku) overlay,
 * a share menu and a comment box. getData posts the article id and stores the reply in mData. Only
 * then does it build the pager adapter and page listener, both of which read mData directly.
 * getComment separately loads up to 100 comments into the danmaku view. mData, nowpage and
 * isShowing are shared: the share menu and download button read the current page's image, taps on
 * an image toggle the top and bottom bars, and page changes update the label, caption and bar
 * visibility. When related galleries exist, one extra page after the last image shows them.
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
import android.text.TextUtils;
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
import com.peldaro.ifensiapp.ui.NewsMenuPopupWindow;
import com.peldaro.ifensiapp.ui.user.liver.BroaderInfoActivity;
import com.peldaro.ifensiapp.ui.user.login.LoginActivity;
import com.peldaro.ifensiapp.util.CommonUtil;
import com.peldaro.ifensiapp.util.DialogUtil;
import com.peldaro.ifensiapp.util.DisplayOptionsUtil;
import com.peldaro.ifensiapp.util.GsonUtils;
import com.peldaro.ifensiapp.util.ImageUtils;
import com.peldaro.ifensiapp.util.Logger;
import com.peldaro.ifensiapp.util.ShareUtil;
import com.peldaro.ifensiapp.view.DanMuView;
import com.peldaro.ifensiapp.view.LinkStarView;
import com.peldaro.ifensiapp.view.roundedimageview.RoundedImageView;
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
 * 图集详情页面
 */
public class ImgActivity extends IFBaseUgcActivity implements IOnClickOkListener {

    private ViewPager viewPager;
    private ImageButton iv_back;
    private ImageButton ib_menu;
    private RoundedImageView iv_boaderface;
    private TextView tv_title;
    private ImageView iv_comment;
    private TextView tv_pagelabel;
    private ImageView iv_download;
    private EditText etComment;
    private DanMuView danMuView;
    private TextView tv_content;
    private RelativeLayout rl_topbar, rl_danmaku, rl_group;
    private LinearLayout ll_bottombar;
    private NewsMenuPopupWindow menuWindow;
    /**
     * Index of the selected pager page, updated in onPageSelected; it equals images.size() while
     * the trailing related-galleries page is shown.
     */
    private int nowpage = 0;
    /**
     * Counts images only, not the related page, so the label reads e.g. "3/5" even when the pager
     * holds 6 pages.
     */
    private int numpage; // 总长度
    /**
     * Gallery returned by getData; it stays null until a successful reply with data arrives, so
     * the click handlers check it while the adapter and page listener expect it to be set.
     */
    private JsonImg.Data mData;
    private LinearLayout ll_bottom;
    /**
     * Whether the top bar and bottom bars are faded in; only hideViews and showViews change it,
     * and onPageSelected reads it.
     */
    private boolean isShowing = true;

    /** 分享菜单点击事件处理 */
    private View.OnClickListener menuOnClick = new View.OnClickListener() {
        // Does nothing until the gallery has loaded. Every share target gets the title as both
        // title and text, the article link as the target URL and the current pager page's image as
        // the picture.
        public void onClick(View v) {
            if (mData != null) {// 判断分享的数据
                String shareurl = mData.linkurl;
                // The image is taken from the pager's current item, not from nowpage.
                String imageurl = mData.images.get(viewPager.getCurrentItem()).url;
                String title = mData.title;

                switch (v.getId()) {
                case R.id.tv_qq:
                    // 分享到QQ处理
                    ShareUtil.getInstance().showShare(ImgActivity.this, articleid, 2, QQ.NAME, title, title, shareurl, imageurl, ImgActivity.this, "");
                    menuWindow.dismiss();
                    break;
                case R.id.tv_sina:
                    // 分享到新浪处理
                    ShareUtil.getInstance().showShare(ImgActivity.this, articleid, 2, SinaWeibo.NAME, title, title, shareurl, imageurl, ImgActivity.this, "");
                    menuWindow.dismiss();
                    break;
                case R.id.tv_pyq:
                    // 分享到朋友圈处理
                    ShareUtil.getInstance().showShare(ImgActivity.this, articleid, 2, WechatMoments.NAME, title, title, shareurl, imageurl, ImgActivity.this, "");
                    menuWindow.dismiss();
                    break;
                case R.id.tv_wechat:
                    // 分享到微信
                    ShareUtil.getInstance().showShare(ImgActivity.this, articleid, 2, Wechat.NAME, title, title, shareurl, imageurl, ImgActivity.this, "");
                    menuWindow.dismiss();
                    break;
                case R.id.tv_qqzone:
                    // 分享到QQ空间
                    ShareUtil.getInstance().showShare(ImgActivity.this, articleid, 2, QZone.NAME, title, title, shareurl, imageurl, ImgActivity.this, "");
                    menuWindow.dismiss();
                    break;
                // Unlike the share cases, the menu is not dismissed here; it is handed to
                // collection instead.
                case R.id.tv_shoucang:
                    // 添加收藏的处理
                    collection(articleid, menuWindow);
                    break;
                // Copies the current image's URL, not the article link, using it as both the clip
                // label and the clip text.
                case R.id.tv_copy:
                    // 复制链接
                    ClipboardManager clip = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                    ClipData clipData = ClipData.newPlainText(imageurl, imageurl);
                    clip.setPrimaryClip(clipData);
                    showToast("链接已复制");
                    break;
                case R.id.tv_danmu:
                    // 弹幕开关
                    if (danMuView != null) {
                        if (danMuView.getVisibility() == View.VISIBLE) {
                            menuWindow.setDanmu(false);
                            danMuView.setVisibility(View.GONE);
                        } else {
                            menuWindow.setDanmu(true);
                            danMuView.setVisibility(View.VISIBLE);
                        }
                    }
                    break;
                case R.id.tv_report:
                    // 转到举报页面
                    Intent intent = new Intent();
                    intent.putExtra("articleid", articleid);
                    openActivity(ReportActivity.class, intent);
                    menuWindow.dismiss();
                    break;
                default:
                    break;
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_img);
        // getComment runs right after the layout is set; it reads articleid and writes into
        // danMuView, both of which are assigned in initView.
        getComment();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.iv_back:
            finish();
            break;
        // Opens the author's profile screen when the author's id is known.
        case R.id.iv_boaderface:
            String id = "";
            // Reading through mData.member throws while either is still null; the catch keeps id
            // empty so the toast below is shown instead of a crash.
            try {
                id = mData.member.unique_id;
            } catch (Exception e) {

            }
            if (TextUtils.isEmpty(id)) {
                DialogUtil.getInstance().makeToast(ImgActivity.this, "未获取到播主数据，刷新列表重试！");
            } else {
                Intent intentBroader = new Intent();
                intentBroader.putExtra("unique_id", id);
                intentBroader.putExtra("broader_type", 2);
                openActivity(BroaderInfoActivity.class, intentBroader);
            }
            break;
        // Anchors the popup to the root group, centred along its bottom edge.
        case R.id.ib_menu:
            // 底部分享菜单
            menuWindow.showAtLocation((View) findViewById(R.id.rl_group), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
            break;
        case R.id.iv_comment:
            // 底部评论小视图
            Intent intent = new Intent(this, CommentActivity.class);
            // Only the article id is passed to the comment screen.
            intent.putExtra("articleid", articleid);
            openActivity(CommentActivity.class, intent);
            break;
        case R.id.iv_download:

            if (mData != null) {
                List<JsonImg.Images> images = mData.images;
                if (images != null && !images.isEmpty()) {
                    // Downloads the image of the page tracked by nowpage. On the related-galleries
                    // page nowpage equals images.size(), so get throws IndexOutOfBoundsException
                    // and the catch turns the tap into a no-op.
                    try {
                        ApiClient.download(this, images.get(nowpage).url);
                    } catch (IndexOutOfBoundsException e) {

                    }
                }
            }
            break;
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
        // 获取从其他页面传递过来的值
        Intent intent = getIntent();
        // The article id comes from the launching intent; news_from defaults to 1 when absent.
        articleid = intent.getStringExtra("articleid");
        from = intent.getIntExtra("news_from", 1);
        pType = 103;
        // 分享菜单类新建
        menuWindow = new NewsMenuPopupWindow(this, menuOnClick);
        // group 给代码添加弹幕控件
        rl_group = (RelativeLayout) findViewById(R.id.rl_group);
        rl_danmaku = (RelativeLayout) findViewById(R.id.rl_danmaku);
        viewPager = (ViewPager) findViewById(R.id.viewPager);
        iv_back = (ImageButton) findViewById(R.id.iv_back);
        ib_menu = (ImageButton) findViewById(R.id.ib_menu);
        iv_download = (ImageView) findViewById(R.id.iv_download);
        iv_boaderface = (RoundedImageView) findViewById(R.id.iv_boaderface);
        tv_title = (TextView) findViewById(R.id.tv_title);
        iv_comment = (ImageView) findViewById(R.id.iv_comment);
        tv_pagelabel = (TextView) findViewById(R.id.tv_pagelabel);
        tv_content = (TextView) findViewById(R.id.tv_content);
        rl_topbar = (RelativeLayout) findViewById(R.id.rl_topbar);
        ll_bottombar = (LinearLayout) findViewById(R.id.ll_bottombar);
        ll_bottom = (LinearLayout) findViewById(R.id.ll_bottom);
        etComment = (EditText) findViewById(R.id.et);
        // Makes the keyboard show a send key, which the editor listener set in setListener
        // handles.
        etComment.setImeOptions(EditorInfo.IME_ACTION_SEND);
        // The overlay is built in code: full width, 160 dp high, placed 48 dp below the top of
        // rl_group, and added as the group's last child so it is drawn over the earlier children.
        danMuView = new DanMuView(this);
        RelativeLayout.LayoutParams layoutParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, CommonUtil.dip2px(this, 160));
        layoutParam.setMargins(0, CommonUtil.dip2px(this, 48), 0, 0);
        danMuView.setLayoutParams(layoutParam);
        rl_group.addView(danMuView);// 将弹幕添加进去
        iv_back.setImageResource(R.drawable.vw_back);
        ib_menu.setImageResource(R.drawable.ic_menu_topbar_w);
        iv_comment.setImageResource(R.drawable.ic_comment);
        iv_download.setImageResource(R.drawable.ic_download);
        rl_danmaku.setBackgroundResource(R.drawable.bg_edittext_1);

    }

    /** 释放背景 */
    private void releaseView() {
        // Undoes the image and background resources set in initView, then hands rl_danmaku and
        // rl_group to releaseViewGroup.
        ImageUtils.releaseBackground(iv_back);
        ImageUtils.releaseBackground(ib_menu);
        ImageUtils.releaseBackground(rl_danmaku);
        ImageUtils.releaseBackground(iv_comment);
        ImageUtils.releaseBackground(iv_download);
        ImageUtils.releaseBackground(iv_boaderface);

        // 销毁group
        releaseViewGroup(rl_danmaku, rl_group);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Recycles GIF drawables of pages still attached to the pager. After a successful load the
        // offscreen limit keeps every page attached, so this reaches each loaded GIF.
        if (viewPager != null) {
            for (int i = 0; i < viewPager.getChildCount(); i++) {
                recycleGif(viewPager.getChildAt(i));
            }
        }
        releaseView();
    }

    private void recycleGif(View view) {
        // Only ImageViews holding a GifDrawable are recycled; the related-galleries view and plain
        // bitmaps are left untouched.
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
        iv_boaderface.setOnClickListener(this);
        etComment.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Other editor actions are ignored, and returning false leaves the event
                // unconsumed in every case.
                if (actionId == EditorInfo.IME_ACTION_SEND) {

                    // Logged-out users are sent to login, and the typed text stays in the field.
                    if (mInfo.isLogin()) {
                        sendComment();

                    } else {
                        openActivity(LoginActivity.class, null);
                    }
                }
                return false;
            }
        });
    }

    /**
     * 发送评论
     */
    protected void sendComment() {
        // Sends the comment as a GET with article id, text and member id added to the common
        // parameters from setSecDataToParams.
        RequestParams params = ApiClient.setSecDataToParams();
        params.put("articleid", articleid);
        params.put("content", etComment.getText().toString());
        params.put("memberid", mInfo.getId());
        ApiClient.getClientInstance().get(this, "https://search.app.example/ugc/addCommentNew", params, new BaseHttpResponseHandler(this, "https://search.app.example/ugc/addCommentNew", params) {

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                super.onSuccess(statusCode, headers, responseString);
                BaseBean baseBean = GsonUtils.jsonToBean(responseString, BaseBean.class);
                if (baseBean != null) {
                    if (baseBean.result == 1) {
                        // The text is read again from the field when the reply arrives, so this
                        // must run before the field is cleared below. Only result 1 adds the
                        // comment to the overlay.
                        danMuView.addDanMu(etComment.getText().toString());
                    }
                    // errmsg is shown whether or not result is 1.
                    showToast(baseBean.errmsg);
                }
                // Clears the field after any successful HTTP reply, even one that does not parse;
                // only this success path clears it.
                etComment.setText("");
            }
        });
    }

    @Override
    public void getData() {
        // 优先显示菊花加载框
        showLoadingDialog(0);

        // 获取图片文章数据
        RequestParams params = ApiClient.setSecDataToParams();
        params.put("articleid", articleid);
        // The gallery is requested by POST with the article id on top of the common parameters.
        ApiClient.getClientInstance().post(this, "https://search.app.example/ugc/getPicsInfo", params, new BaseHttpResponseHandler(this, "https://search.app.example/ugc/getPicsInfo", params) {

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                super.onSuccess(statusCode, headers, responseString);
                Logger.i("responseString ==" + responseString);
                // The loading dialog is closed on both the success and the failure path.
                dismissLoadingDialog();
                JsonImg response = GsonUtils.jsonToBean(responseString, JsonImg.class);
                // A null bean means the reply could not be parsed; a result other than 1 shows a
                // generic data error, and result 1 without data changes nothing.
                if (response == null) {
                    DialogUtil.getInstance().showShortToast(ImgActivity.this, R.string.fans_server_error);
                } else if (response.result == 1) {
                    if (response.data != null) {

                        mData = response.data;

                        // The avatar is loaded only when a head-face URL is present.
                        if (mData.member.headface != null && !mData.member.headface.isEmpty()) {
                            // 加载头像
                            ImageLoader.getInstance().displayImage(mData.member.headface, iv_boaderface, DisplayOptionsUtil.getHeadfaceOptions());
                        }

                        numpage = mData.images.size();
                        // 设置ViewPager
                        viewPager.setAdapter(new ImgViewPagerAdapter());
                        // A limit of numpage + 1 pages on each side covers every page, including
                        // the related one. For example, 5 images plus related give 6 pages and a
                        // limit of 6, so the pager never destroys pages while browsing.
                        viewPager.setOffscreenPageLimit(numpage + 1);
                        // The listener's constructor sets the first caption from mData, so it must
                        // be created after mData is assigned.
                        viewPager.addOnPageChangeListener(new ImgViewPagerOnPageChangeListener());

                        // The label starts at page 1 here because onPageSelected does not fire for
                        // the initial page.
                        tv_pagelabel.setText("1/" + numpage);
                        tv_title.setText(mData.title);
                        String s;
                        // An empty or missing isFav is passed to the menu's collect state as "0".
                        if (TextUtils.isEmpty(mData.isFav)) {
                            s = "0";
                        } else {
                            s = mData.isFav;
                        }
                        Logger.i("isFav = " + s);
                        if (menuWindow != null) {
                            menuWindow.setCollect(s);
                        }

                    }
                } else {
                    showToast(R.string.error_data);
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
     * Serves one GifImageView per image and, when related galleries exist, one LinkStarView as the
     * last page; each page's key object is the view itself.
     */
    private class ImgViewPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            // For example, 5 images with a non-empty relatives list give 6 pages, with index 5 as
            // the related page; without relatives there are 5.
            if (mData.relatives == null || mData.relatives.isEmpty()) {
                return mData.images.size();
            } else {
                return mData.images.size() + 1;
            }
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Pages the pager drops have their GIFs recycled as they are removed.
            container.removeView((View) object);
            recycleGif((View) object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View view = null;
            // position equals images.size() only when getCount added the extra related page.
            if (position == mData.images.size()) {
                view = new LinkStarView(ImgActivity.this, 0);
                ((LinkStarView) view).initNewsView(mData.relatives, mData.getTypeId());
                container.addView(view, 0);

            } else {
                GifImageView iv = new GifImageView(ImgActivity.this);
                // Tapping any image toggles the bars through hideViews or showViews, depending on
                // isShowing.
                iv.setOnClickListener(new View.OnClickListener(){

                    @Override
                    public void onClick(View v) {
                        if (isShowing) {
                            hideViews();
                        } else {
                            showViews();
                        }
                    }
                    
                });
                final String url = mData.images.get(position).url;
                ImageLoader.getInstance().displayImage(url, iv, DisplayOptionsUtil.getDefaultOptions(), new SimpleImageLoadingListener() {
                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        super.onLoadingComplete(imageUri, view, loadedImage);
                        // Looks up the downloaded file for this URL in the loader's disk cache and
                        // tries to decode it as an animated GIF.
                        File file = ImageLoader.getInstance().getDiskCache().get(url);

                        // 此是gif动画的处理，如果不是gif，则直接显示bitmap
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
                view = iv;
            }

            return view;

        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Works because instantiateItem returns the very view it added to the container.
            return view.equals(object);
        }

    }

    /**
     * Fades the top bar and both bottom areas to transparent over 500 ms and records the hidden
     * state; only alpha changes, visibility stays as it is.
     */
    private void hideViews() {
        rl_topbar.animate().alpha(0).setDuration(500).start();
        ll_bottombar.animate().alpha(0).setDuration(500).start();
        ll_bottom.animate().alpha(0).setDuration(500).start();
        isShowing = false;
    }

    /**
     * Reverses hideViews, fading the same three views back to opaque over 500 ms.
     */
    private void showViews() {
        rl_topbar.animate().alpha(1).setDuration(500).start();
        ll_bottombar.animate().alpha(1).setDuration(500).start();
        ll_bottom.animate().alpha(1).setDuration(500).start();
        isShowing = true;
    }

    /**
     * 获取弹幕
     */
    private void getComment() {
        // Requests the first 100 comments, starting at 0, for this article and member.
        RequestParams params = ApiClient.setSecDataToParams();
        params.put("articleid", articleid);
        params.put("limit", 100);
        params.put("start", 0);
        params.put("memberid", mInfo.getId());
        ApiClient.getClientInstance().post(this, "https://search.app.example/ugc/getCommentList", params, new BaseHttpResponseHandler(this, "https://search.app.example/ugc/getCommentList", params) {

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                super.onSuccess(statusCode, headers, responseString);
                JsonCommentList response = GsonUtils.jsonToBean(responseString, JsonCommentList.class);

                // A missing or failed reply leaves the overlay empty and not started.
                if (response == null || response.result != 1) { // 没有数据或请求失败，不处理
                } else {
                    // The whole list is handed to the overlay before playback starts.
                    danMuView.addDanMu(response.data);
                    danMuView.start();
                }
            }
        });
    }

    /** viewpager的滑动监听 */
    public class ImgViewPagerOnPageChangeListener implements ViewPager.OnPageChangeListener {

        /**
         * Shows the first image's caption, since no selection event fires for page 0; it reads
         * mData, which must already be set.
         */
        public ImgViewPagerOnPageChangeListener() {
            super();
            List<JsonImg.Images> initialImages = mData.images;
            if (initialImages != null && initialImages.size() > 0) {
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
        public void onPageSelected(int position) {
            // nowpage is what the download button uses to pick its image.
            nowpage = position;
            List<JsonImg.Images> images = mData.images;
            // The related-galleries page replaces the counter with a fixed label and hides the
            // avatar, the menu button and the bottom bar.
            if (position == mData.images.size()) {
                tv_pagelabel.setText("推荐图集");
                iv_boaderface.setVisibility(View.GONE);
                ib_menu.setVisibility(View.GONE);
                ll_bottombar.setVisibility(View.GONE);
                // If the user had hidden the bars, the top bar and bottom area appear instantly
                // here, but isShowing stays false.
                if (!isShowing) {
                    rl_topbar.animate().alpha(1).setDuration(0).start();
                    ll_bottom.animate().alpha(1).setDuration(0).start();
                }
            } else {
                // Returning to an image while the bars are hidden makes them transparent again at
                // once, matching isShowing.
                if (!isShowing) {
                    rl_topbar.animate().alpha(0).setDuration(0).start();
                    ll_bottom.animate().alpha(0).setDuration(0).start();
                }
                ib_menu.setVisibility(View.VISIBLE);
                iv_boaderface.setVisibility(View.VISIBLE);
                ll_bottombar.setVisibility(View.VISIBLE);
                if (images != null && images.get(position) != null && position != mData.images.size()) {
                    tv_content.setText(images.get(position).description);
                }
                // position is zero-based, so position 2 of 5 images shows "3/5".
                tv_pagelabel.setText(position + 1 + "/" + numpage);
            }
        }
    }

}
