/*
 * Shows one article in the news, comic, novel or video style chosen by the launch intent, and lets
 * the reader share, save, report, comment and watch a comment overlay on it. getData reads the
 * intent, picks the endpoint and posts the request. On success fillData builds the body from the
 * content string, starts the logo rotation and, in video mode, starts playback with a seek-bar
 * controller. mHandler carries the delayed hide and replay messages and the one-second logo
 * runnable. The player callbacks, the lifecycle methods and the zoom callback share the flags
 * isPause, isPlayVideo, isVisible and isZoomOut.
 */
package com.peldaro.ifensiapp.ui.focus;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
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
import com.peldaro.ifensiapp.app.AppContext;
import com.peldaro.ifensiapp.bean.BaseBean;
import com.peldaro.ifensiapp.bean.BroaderInfo;
import com.peldaro.ifensiapp.bean.ItemNews;
import com.peldaro.ifensiapp.bean.JsonCommentList;
import com.peldaro.ifensiapp.bean.JsonNewsCommon;
import com.peldaro.ifensiapp.callback.IOnClickOkListener;
import com.peldaro.ifensiapp.ui.NewsMenuPopupWindow;
import com.peldaro.ifensiapp.ui.liveroom.controller.PhoneSeekBarController;
import com.peldaro.ifensiapp.ui.user.liver.BroaderInfoActivity;
import com.peldaro.ifensiapp.util.CommonUtil;
import com.peldaro.ifensiapp.util.DateUtils;
import com.peldaro.ifensiapp.util.DialogUtil;
import com.peldaro.ifensiapp.util.DisplayOptionsUtil;
import com.peldaro.ifensiapp.util.GsonUtils;
import com.peldaro.ifensiapp.util.ImageUtils;
import com.peldaro.ifensiapp.util.Logger;
import com.peldaro.ifensiapp.util.ShareUtil;
import com.peldaro.ifensiapp.util.WebURLSpan;
import com.peldaro.ifensiapp.view.DanMuView;
import com.peldaro.ifensiapp.view.LinkNewsView;
import com.peldaro.ifensiapp.view.LinkStarNewView;
import com.peldaro.ifensiapp.view.RelatedView;
import com.peldaro.ifensiapp.view.roundedimageview.RoundedImageView;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.milanix.sdk.IjkVideoView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

import pl.droidsonroids.gif.GifImageView;

import tv.danmaku.ijk.media.player.IMediaPlayer;

/**
 * Besides the click handling from the base class, it is the player's prepared, info, error and
 * completion listener and the seek-bar controller's zoom listener; fillData passes this as that
 * listener when it builds the controller.
 */
public class CommonNewsActivity extends IFBaseUgcActivity implements
        IOnClickOkListener, IMediaPlayer.OnPreparedListener,
        IMediaPlayer.OnInfoListener, IMediaPlayer.OnErrorListener,
        IMediaPlayer.OnCompletionListener, PhoneSeekBarController.OnClickZoomOutListener {

    private ImageView ivBack;
    private ImageView ivMenu;
    private TextView tvTabTitle;
    private ImageView ivLogo;
    private TextView tvTitle;
    private TextView tvAuthor;
    private TextView tvSource;
    private RoundedImageView rivHeadface;
    private TextView tvTime;
    private ImageButton ivComment;
    private ImageView iv_floated_back;
    private ImageView iv_floated_menu;
    private RelatedView relatedView;
    private LinkNewsView linkNewsView;
    private LinkStarNewView linkStarView;
    private LinearLayout llContent;
    private EditText etComment;
    private NewsMenuPopupWindow menuWindow;
    /**
     * Holds the same object as this; the share calls in menuOnClick take it as their context
     * argument.
     */
    private Context context;
    // 获取新闻data的实体
    private JsonNewsCommon.Data mJsonNews;
    private String fensicoin;
    private RelativeLayout rlGroup;
    // 点赞数显示滑道元素
    private LinearLayout llScroll;
    private Dialog mDialog;
    // 视频播放
    private RelativeLayout rl_title;
    private RelativeLayout rlLive;
    private IjkVideoView videoView;
    /**
     * What codes for mHandler; HIDE_CONTROLLER hides the seek bar and the floating buttons.
     */
    private final int HIDE_CONTROLLER = 2;
    /**
     * Sent five seconds after a play attempt; if no frame has rendered by then, the handler
     * restarts playback once.
     */
    private final int REPLAY_VIDEO = 3;
    /**
     * A regex for the literal text "[n]", the paragraph break in content_str; the brackets are
     * escaped because split treats its argument as a pattern.
     */
    private final String NMARK = "\\[n\\]";

    /**
     * 0 means portrait with the floating buttons allowed, 1 means fullscreen landscape;
     * onZoomOutCLick flips it and onBackPressed resets it to 0.
     */
    private int isZoomOut = 0;
    /**
     * cIndex is the logo now shown and cDuration counts the one-second ticks it has been up; the
     * rotation runnable resets cDuration to 1 each time it moves to the next logo.
     */
    private int cIndex = 0;
    private int cDuration = 1;

    /**
     * 1 when the intent asks for video mode; it changes the endpoint in getData and starts the
     * player in fillData.
     */
    private int isVideo;

    // 轮播动画
    private List<JsonNewsCommon.Logo> logos = new ArrayList<JsonNewsCommon.Logo>();
    // 内容
    private RelativeLayout rlDanmaku;
    private DanMuView danMuView;
    private String videourl;
    /**
     * Whether the seek bar and floating buttons are showing; tapping the video box toggles it and
     * the HIDE_CONTROLLER message sets it to false.
     */
    private boolean isVisible = true;
    /**
     * Seven seconds, in milliseconds, before the controls hide after they are shown.
     */
    private final long HIDE_TIME = 7000;
    /**
     * Segments of content_str split on NMARK, in order; each becomes one body view.
     */
    private String[] contents;
    private TextView tvTip;
    // SeekBar工具类
    private PhoneSeekBarController seekBarController;
    private int typeid;
    /**
     * Set from the article's member in fillData; tapping the author row does nothing while it is
     * empty.
     */
    private String broaderid;
    private Button btnJoin;
    /**
     * Set true in onStop so onResume knows to restart playback; onResume clears it after
     * restarting.
     */
    private boolean isPause = false;

    /**
     * Becomes true on the first rendering-start event; while false, the REPLAY_VIDEO check still
     * restarts the stream.
     */
    private boolean isPlayVideo = false;
    /**
     * Activity 的生命周期
     */

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        setContentView(R.layout.activity_commonnews);
        // Loads the overlay comments. The request sends articleid, which getData fills from the
        // intent.
        getComment();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 重新播放
        if (videoView != null) {
            // Runs only after an onStop has set isPause. play reopens the same URL. If nothing has
            // rendered yet, another five-second replay check is queued.
            if (videoView != null && isPause) {
                Logger.w("rePlay");
                play();
                isPause = false;
                if (!isPlayVideo) {
                    mHandler.sendEmptyMessageDelayed(REPLAY_VIDEO, 5000);
                }
            }
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Pauses only when there is a URL to pause. The pending replay is dropped either way, so a
        // stopped activity does not restart the stream.
        if (!isPause && videoView != null) {
            if (!TextUtils.isEmpty(videourl)) {
                Logger.w("VideoView pause");
                videoView.pause();
            }
        }
        mHandler.removeMessages(REPLAY_VIDEO);
        isPause = true;
    }

    // 右上角菜单的点击事件
    private View.OnClickListener menuOnClick = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            // Every option is ignored until getNewsInfo (or its variant) has filled mJsonNews. The
            // title, body text, link and image are read once here and reused by each share case.
            if (mJsonNews != null) {
                String title = mJsonNews.title;
                String content = mJsonNews.content.content_str;
                String shareurl = mJsonNews.linkurl;
                String imageurl = mJsonNews.image;
                switch (v.getId()) {
                    case R.id.tv_qq:
                        // Each share case differs only in the platform name constant passed to
                        // ShareUtil, and each one closes the menu afterwards.
                        ShareUtil.getInstance().showShare(context,
                                articleid, 2, QQ.NAME, title, content,
                                shareurl, imageurl, CommonNewsActivity.this,
                                "");
                        menuWindow.dismiss();
                        break;
                    case R.id.tv_sina:
                        ShareUtil.getInstance().showShare(context,
                                articleid, 2, SinaWeibo.NAME, title,
                                content, shareurl, imageurl,
                                CommonNewsActivity.this, "");
                        menuWindow.dismiss();
                        break;
                    case R.id.tv_pyq:
                        ShareUtil.getInstance().showShare(context,
                                articleid, 2, WechatMoments.NAME, title,
                                content, shareurl, imageurl,
                                CommonNewsActivity.this, "");
                        menuWindow.dismiss();
                        break;
                    case R.id.tv_wechat:
                        ShareUtil.getInstance().showShare(context,
                                articleid, 2, Wechat.NAME, title, content,
                                shareurl, imageurl, CommonNewsActivity.this, "");
                        menuWindow.dismiss();
                        break;
                    case R.id.tv_qqzone:
                        ShareUtil.getInstance().showShare(context,
                                articleid, 2, QZone.NAME, title, content,
                                shareurl, imageurl, CommonNewsActivity.this, "");
                        menuWindow.dismiss();
                        break;
                    case R.id.tv_danmu:
                        // Toggles the overlay's visibility and keeps the menu's overlay switch in
                        // step with it; the menu stays open.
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
                    case R.id.tv_shoucang:
                        // Saving is left to the base-class collection call, which is given the
                        // menu window.
                        collection(articleid, menuWindow);
                        break;
                    case R.id.tv_copy:
                        // Copies the article link, not the text, as plain text with no label.
                        ClipboardManager clip = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                        ClipData clipData = ClipData.newPlainText(null, shareurl);
                        clip.setPrimaryClip(clipData);
                        showToast("链接已复制");
                        break;
                    case R.id.tv_report:
                        /**
                         * 这里应该传递articleid。
                         */
                        Intent intent = new Intent();
                        // The report screen gets the same articleid key used by the comment
                        // screen.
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

    /**
     * 消息队列
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Runs on the thread that created the handler, so the view changes here are on the UI
            // thread.
            switch (msg.what) {
                case HIDE_CONTROLLER:
                    // HIDE_CONTROLLER is only queued in video mode: from fillData, or from a tap
                    // once seekBarController exists. So the floating buttons looked up in getData
                    // are set by then.
                    iv_floated_back.setVisibility(View.GONE);
                    iv_floated_menu.setVisibility(View.GONE);
                    if (seekBarController != null) {
                        seekBarController.hide();
                    }
                    mHandler.removeMessages(HIDE_CONTROLLER);
                    isVisible = false;
                    break;
                case REPLAY_VIDEO:
                    // 五秒钟都没有播放视频，则视频重新播放一次
                    if (!isPlayVideo) {
                        if (!TextUtils.isEmpty(videourl) && videoView != null) {
                            playVideo();
                        }
                    }
                    break;
            }
        }
    };

    /**
     * logo 轮播
     */
    private Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            // Runs once a second: with one logo the same image is redisplayed each tick; with
            // several, the current one stays until cDuration passes its dur.
            if (logos != null && !logos.isEmpty()) {
                int size = logos.size();
                JsonNewsCommon.Logo logo = logos.get(cIndex);
                if (size > 1) {
                    // Trace with dur 3 on logo 0: ticks leave cDuration at 2, 3, 4, and the fourth
                    // tick sees 4 > 3 and moves to logo 1. The tick that switches sets cDuration
                    // back to 1 without counting itself. So a logo 1 with dur 2 is replaced on the
                    // third tick after it appeared.
                    if (cDuration > logo.dur) {
                        if (cIndex >= size - 1) {
                            cIndex = 0;
                        } else {
                            cIndex++;
                        }
                        logo = logos.get(cIndex);
                        cDuration = 1;
                    } else {
                        cDuration++;
                    }
                }
                // 直接加载图片
                ImageLoader.getInstance().displayImage(logo.logo, ivLogo);
            }
            if (mHandler != null) {
                // Reschedules itself even when the list is empty. The loop ends only when
                // onDestroy removes the callback and nulls mHandler.
                mHandler.postDelayed(mRunnable, 1000);
            }
        }
    };

    /**
     * 点击事件
     */

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            // The tap on the video box toggles the controls. Hiding also cancels the pending
            // auto-hide. Showing queues a new one seven seconds out.
            case R.id.rl_video_live:
                if (isVisible) {
                    isVisible = false;
                    if (seekBarController != null) {
                        seekBarController.hide();
                        iv_floated_back.setVisibility(View.GONE);
                        iv_floated_menu.setVisibility(View.GONE);
                        mHandler.removeMessages(HIDE_CONTROLLER);
                    }
                } else {
                    isVisible = true;
                    if (seekBarController != null) {
                        seekBarController.show();
                        mHandler.sendEmptyMessageDelayed(HIDE_CONTROLLER,
                                HIDE_TIME);
                        // The floating back and menu buttons come back only in portrait mode; in
                        // fullscreen onZoomOutCLick keeps them hidden.
                        if (isZoomOut == 0) {
                            iv_floated_back.setVisibility(View.VISIBLE);
                            iv_floated_menu.setVisibility(View.VISIBLE);
                        }
                    }
                }
                break;
            case R.id.iv_floated_back:
                // Unlike the top-bar back, this one also removes the controller's pending
                // callbacks.
                finish();
                if (seekBarController != null) {
                    seekBarController.removeCallBack();
                }
                break;
            case R.id.iv_floated_menu:
                CommonUtil.hideSoftInput(etComment);
                // Both menu buttons hide the keyboard first, so the popup at the bottom of
                // rl_group is not covered by it.
                menuWindow.showAtLocation((View) findViewById(R.id.rl_group),
                        Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                break;
            case R.id.rl_broader:
                // Opens the author's profile with broader_type 2, and only once fillData has set
                // an id.
                if (!TextUtils.isEmpty(broaderid)) {
                    Intent intent = new Intent();
                    intent.putExtra("unique_id", broaderid);
                    intent.putExtra("broader_type", 2);
                    openActivity(BroaderInfoActivity.class, intent);
                }
                break;
            case R.id.iv_comment:
                // Comments open in a separate screen keyed by the same articleid.
                Intent intentComment = new Intent();
                intentComment.putExtra("articleid", articleid);
                openActivity(CommentActivity.class, intentComment);
                break;
            case R.id.iv_menu:
                CommonUtil.hideSoftInput(etComment);
                menuWindow.showAtLocation((View) findViewById(R.id.rl_group),
                        Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                break;
        }
    }

    @Override
    protected void onDestroy() {
        Logger.i("onDestroy");
        if (videoView != null) {
            Logger.i("stopPlayback");
            videoView.stopPlayback();
        }
        // Clears every pending message and the logo runnable before mHandler is nulled. The
        // network callback in getData checks mHandler for null, so a late response cannot build
        // views on a destroyed activity.
        mHandler.removeCallbacks(mRunnable);
        mHandler.removeCallbacksAndMessages(null);
        mHandler = null;
        releaseView();
        super.onDestroy();
    }

    /**
     * 重写父类的接口
     */

    @Override
    public void initView() {
        // The popup is built here with menuOnClick, so the menu buttons must not be used before
        // initView runs.
        menuWindow = new NewsMenuPopupWindow(this, menuOnClick);
        ivLogo = (ImageView) findViewById(R.id.iv_logo);
        tvTabTitle = (TextView) findViewById(R.id.tv_title);
        ivBack = (ImageView) findViewById(R.id.iv_back);
        ivMenu = (ImageView) findViewById(R.id.iv_menu);
        tvTitle = (TextView) findViewById(R.id.tv_newstitle);
        tvAuthor = (TextView) findViewById(R.id.tv_author);
        tvSource = (TextView) findViewById(R.id.tv_source);
        rivHeadface = (RoundedImageView) findViewById(R.id.riv_head);
        tvTime = (TextView) findViewById(R.id.tv_date);
        ivComment = (ImageButton) findViewById(R.id.iv_comment);
        // 视频播放组件
        videoView = (IjkVideoView) findViewById(R.id.videoview);
        tvTip = (TextView) findViewById(R.id.tv_tip);
        etComment = (EditText) findViewById(R.id.et);
        // The keyboard shows a send key; setListener maps that action to sendComment.
        etComment.setImeOptions(EditorInfo.IME_ACTION_SEND);
        llContent = (LinearLayout) findViewById(R.id.ll_content);
        rlGroup = (RelativeLayout) findViewById(R.id.rl_group);
        llScroll = (LinearLayout) findViewById(R.id.ll_scroll);

        // 直播元素
        rlLive = (RelativeLayout) findViewById(R.id.rl_video_live);
        rlDanmaku = (RelativeLayout) findViewById(R.id.rl_danmaku);
        // 添加弹幕视图
        danMuView = new DanMuView(this);
        LinearLayout.LayoutParams layoutParam = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                CommonUtil.dip2px(this, 160));
        layoutParam.setMargins(0, CommonUtil.dip2px(this, 48), 0, 0);
        danMuView.setLayoutParams(layoutParam);
        rlGroup.addView(danMuView);
        /**
         * 设置背景
         */
        ivComment.setImageResource(R.drawable.ic_comment);
        rlDanmaku.setBackgroundResource(R.drawable.bg_edittext_1);
        tvTitle.getPaint().setFakeBoldText(true);
    }

    /**
     * Called from onDestroy before super.onDestroy, after playback and the handler have been shut
     * down.
     */
    private void releaseView() {
        ImageUtils.releaseBackground(ivComment);
        ImageUtils.releaseBackground(rlDanmaku);
        ImageUtils.releaseBackground(ivMenu);
        releaseViewGroup(rlLive, llContent, llScroll, rlDanmaku, rlGroup);
    }

    /**
     * 初始化视频播放view
     */
    private void initVideo() {
        // The video box is shown even when there is no URL. In that case nothing plays and no
        // replay check is queued.
        rlLive.setVisibility(View.VISIBLE);
        Logger.i("initVideo videourl = " + videourl);

        if (TextUtils.isEmpty(videourl)) {
            Logger.e(" videourl = null return");
            return;
        }
        tvTip.setVisibility(View.VISIBLE);
        playVideo();
        // 播放视频，5秒再次检测如果沒有检测到播放成功，则自动重连一次；
        mHandler.sendEmptyMessageDelayed(REPLAY_VIDEO, 5000);
    }

    /**
     * Always stops the current playback first, so it serves both for the first start and for a
     * restart from the replay check. The buffering tip is shown until onInfo hides it.
     */
    private void playVideo() {
        Logger.i("playVideo");
        videoView.stopPlayback();
        tvTip.setVisibility(View.VISIBLE);
        videoView.setVideoPath(videourl, "", false);
        videoView.setVisibility(View.VISIBLE);
        videoView.requestFocus();
        videoView.start();
    }

    /**
     * 发送弹幕
     */
    protected void sendComment() {
        // Posts the field's text as a comment on articleid. On success the text is read again from
        // the field and added to the overlay, so it appears without a reload.
        RequestParams params = ApiClient.setSecDataToParams("3");
        params.put("articleid", articleid);
        params.put("content", etComment.getText().toString());
        params.put("memberid", mInfo.getId());
        ApiClient.getClientInstance().get("http://search.app.newsapp.example/ugc/addCommentNew", params,
                new BaseHttpResponseHandler(this, "http://search.app.newsapp.example/ugc/addCommentNew", params) {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers,
                                          String responseString) {
                        super.onSuccess(statusCode, headers, responseString);
                        BaseBean baseBean = GsonUtils.jsonToBean(responseString,
                                BaseBean.class);
                        if (baseBean != null) {
                            // The server's errmsg is shown whether the comment was accepted or
                            // not.
                            if (baseBean.result == 1) {
                                danMuView.addDanMu(etComment.getText()
                                        .toString());
                            }
                            showToast(baseBean.errmsg);
                        }
                        // The field is cleared after any successful HTTP response, even when the
                        // body could not be parsed.
                        etComment.setText("");
                    }
                });
    }

    @SuppressLint("NewApi")
    @Override
    public void setListener() {
        ivBack.setOnClickListener(this);
        ivMenu.setOnClickListener(this);
        ivComment.setOnClickListener(this);
        etComment.setOnClickListener(this);

        rlLive.setOnClickListener(this);

        videoView.setOnPreparedListener(this);
        videoView.setOnInfoListener(this);
        videoView.setOnErrorListener(this);

        findViewById(R.id.rl_broader).setOnClickListener(this);
        videoView.setOnCompletionListener(this);

        // arg1 is the action id. Returning false lets the editor carry on with its default
        // handling after the comment is sent.
        etComment.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView arg0, int arg1, KeyEvent arg2) {
                if (arg1 == EditorInfo.IME_ACTION_SEND) {
                    sendComment();
                }
                return false;
            }
        });
    }

    /**
     * 从网络中获取和intent中的数据
     */
    @Override
    public void getData() {
        // 访问的默认网址
        String url = "http://search.app.newsapp.example/ugc/getNewsInfo";
        // Reads the intent extras; their defaults are typeid 0, isVideo 0 and news_from 1.
        Intent intent = getIntent();
        // 获取传递过来的articleid
        articleid = intent.getStringExtra("articleid");
        // typeid 用来区分星闻毛峰动画小说漫画
        typeid = intent.getIntExtra("typeid", 0);
        // 是否显示是否播放视频
        isVideo = intent.getIntExtra("isVideo", 0);
        // 跳转来源
        from = intent.getIntExtra("news_from", 1);
        // Trace: typeid 11 gives the comic endpoint with pType 104, 12 gives the novel endpoint
        // with 105, any other value keeps getNewsInfo with 101.
        switch (typeid) {
            case 11:
                tvTabTitle.setText("漫画");
                url = "http://search.app.newsapp.example/ugc/getCartoonInfo";
                // 漫画的类型 pType
                pType = 104;
                break;
            case 12:
                tvTabTitle.setText("小说");
                url = "http://search.app.newsapp.example/ugc/getNovelInfo";
                pType = 105;
                break;
            default:
                tvTabTitle.setText("星闻");
                pType = 101;
                break;
        }
        // Video mode overrides the endpoint and pType chosen above, but the tab title from the
        // switch stays.
        if (isVideo == 1) {
            rl_title = (RelativeLayout) findViewById(R.id.rl_title);
            rl_title.setVisibility(View.GONE);
            iv_floated_back = (ImageView) findViewById(R.id.iv_floated_back);
            iv_floated_back.setOnClickListener(this);
            iv_floated_menu = (ImageView) findViewById(R.id.iv_floated_menu);
            iv_floated_menu.setOnClickListener(this);
            url = "http://search.app.newsapp.example/ugc/getVideoInfo";
            pType = 102;
        }

        // The loading dialog is closed in both onSuccess and onFailure.
        showLoadingDialog(0);
        RequestParams params = ApiClient.setSecDataToParams();
        params.put("articleid", articleid);
        params.put("memberid", mInfo.getId());
        final String httpurl = url;
        ApiClient.getClientInstance().post(this, httpurl, params,
                new BaseHttpResponseHandler(this, httpurl, params) {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers,
                                          String responseString) {
                        super.onSuccess(statusCode, headers, responseString);
                        dismissLoadingDialog();
                        JsonNewsCommon response = GsonUtils.jsonToBean(
                                responseString, JsonNewsCommon.class);
                        // A body that cannot be parsed gives the generic server-error toast; a
                        // parsed body with result other than 1 shows the server's own message.
                        if (response == null) {
                            DialogUtil.getInstance().showShortToast(
                                    CommonNewsActivity.this,
                                    R.string.fans_server_error);
                        } else if (response.result == 1) {
                            mJsonNews = response.data;
                            // fillData runs only while the activity is alive, because onDestroy
                            // sets mHandler to null.
                            if (mJsonNews != null && mHandler != null) {
                                fillData();
                            }
                        } else {
                            showToast(response.errmsg);
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers,
                                          String responseBody, Throwable throwable) {
                        super.onFailure(statusCode, headers, responseBody,
                                throwable);
                        // On failure the dialog is only closed; the screen stays without content.
                        dismissLoadingDialog();
                    }
                });
    }

    /**
     * 根据content创建textView显示数据
     */
    private void createView(String str, int i) {
        // Index i is stored as the view's tag. A segment containing [img] anywhere becomes an
        // image and any other text in it is dropped. An empty text segment adds no view.
        if (str.contains("[img]")) {
            GifImageView ivImg = new GifImageView(this);
            ivImg.setTag(i);
            // The image is added before setImageViewSrc because LinearLayout.addView gives it
            // default LinearLayout params, which setImageViewSrc then reads and casts.
            llContent.addView(ivImg);
            setImageViewSrc(ivImg);
        } else {
            if (!TextUtils.isEmpty(str)) {
                TextView tvContent = new TextView(this);
                tvContent.setTag(i);
                tvContent.setTextSize(16);
                // The segment is parsed as HTML, so markup inside content_str is rendered and link
                // spans are created.
                tvContent.setText(Html.fromHtml(str));
                tvContent.setMovementMethod(LinkMovementMethod.getInstance());
                tvContent.setLineSpacing(1F, 1.2F);
                CharSequence text = tvContent.getText();
                if (text instanceof Spannable) {
                    int end = text.length();
                    Spannable sp = (Spannable) text;
                    URLSpan[] urls = sp.getSpans(0, end, URLSpan.class);
                    SpannableStringBuilder style = new SpannableStringBuilder(
                            text);
                    // clearSpans removes every span from the copy, not only links, and the loop
                    // then puts back just the link ranges as WebURLSpan at the same start and end.
                    style.clearSpans();

                    for (URLSpan url : urls) {
                        WebURLSpan myURLSpan = new WebURLSpan(this,
                                url.getURL());
                        style.setSpan(myURLSpan, sp.getSpanStart(url),
                                sp.getSpanEnd(url),
                                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                    tvContent.setText(style);
                }
                LinearLayout.LayoutParams layoutParam = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                // Each paragraph gets a 10-pixel bottom margin and the full width of the content
                // column.
                layoutParam.setMargins(0, 0, 0, 10);
                llContent.addView(tvContent, layoutParam);
            }
        }
    }

    /**
     * 从网路上加载图片
     */

    private void setImageViewSrc(GifImageView iv) {
        // Takes images from the front of the article's list. The nth [img] segment gets the nth
        // image; once the list is empty, further image views stay blank.
        List<JsonNewsCommon.Images> images = mJsonNews.content.images;
        if (!images.isEmpty()) {
            JsonNewsCommon.Images img = images.get(0);
            String imgurl = img.img;
            ImageLoader.getInstance().displayImage(imgurl, iv, DisplayOptionsUtil.getDefaultOptions());
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) iv
                    .getLayoutParams();
            // The height is the screen width times the ratio string bili. For example width 1080
            // with bili "0.75" gives a height of 810; FIT_XY then stretches the image to exactly
            // that box.
            params.height = (int) (AppContext.width * Float
                    .parseFloat(img.bili));
            params.width = AppContext.width;
            iv.setLayoutParams(params);
            iv.setScaleType(ImageView.ScaleType.FIT_XY);
            // Removes the consumed entry from mJsonNews's own list, which is how the next image
            // segment gets the next picture.
            images.remove(0);
        }
    }

    /**
     * 获取新闻下弹幕
     */
    private void getComment() {
        // Asks for the first 100 comments, starting at 0; they only feed the overlay.
        RequestParams params = ApiClient.setSecDataToParams();
        params.put("articleid", articleid);
        params.put("limit", 100);
        params.put("start", 0);
        params.put("memberid", mInfo.getId());
        ApiClient.getClientInstance().post(this, "http://search.app.newsapp.example/ugc/getCommentList", params,
                new BaseHttpResponseHandler(this, "http://search.app.newsapp.example/ugc/getCommentList", params) {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers,
                                          String responseString) {
                        super.onSuccess(statusCode, headers, responseString);
                        JsonCommentList response = GsonUtils.jsonToBean(
                                responseString, JsonCommentList.class);
                        if (response != null && response.result == 1) {
                            // The whole data list is handed to the overlay in one call.
                            danMuView.addDanMu(response.data);
                        }
                    }
                });
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        View cTitle = findViewById(R.id.rl_ctitle);
        View bottomView = findViewById(R.id.ll_keyboard);
        // Orientation is read from the resources, not from newConfig. Portrait sets the video box
        // to 200 dp tall and shows the title bar, bottom bar and body. Landscape sets the height
        // to AppContext.width and hides the others.
        int orientation = getResources().getConfiguration().orientation;
        ViewGroup.LayoutParams layoutParams = rlLive.getLayoutParams();
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        int visibility = View.VISIBLE;
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            visibility = View.VISIBLE;
            layoutParams.height = CommonUtil.dip2px(this, 200);
        } else {
            visibility = View.GONE;
            layoutParams.height = AppContext.width;
        }
        rlLive.setLayoutParams(layoutParams);
        cTitle.setVisibility(visibility);
        bottomView.setVisibility(visibility);
        llContent.setVisibility(visibility);
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onBackPressed() {
        // In fullscreen, back only leaves fullscreen and returns to portrait; a second back closes
        // the screen.
        if (isZoomOut == 1) {
            isZoomOut = 0;
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            // finish is called after the default back handling, and the controller's callbacks are
            // removed.
            super.onBackPressed();
            finish();
            if (seekBarController != null) {
                seekBarController.removeCallBack();
            }
        }
    }

    @Override
    public void onClickOk() {

    }

    private void fillData() {

        // An empty favourite flag is treated as "0" before it is handed to the menu.
        String isFav = TextUtils.isEmpty(mJsonNews.isFav) ? "0" : mJsonNews.isFav;
        Logger.i("isFav = " + isFav);
        if (menuWindow != null) {
            menuWindow.setCollect(isFav);
        }
        // The rotation starts from the cIndex and cDuration already stored; fillData does not
        // reset them.
        logos = mJsonNews.logo;
        if (logos != null && !logos.isEmpty()) {
            if (mHandler != null) {
                mHandler.post(mRunnable);
            }
        }
        // 分割好的content String
        contents = mJsonNews.content.content_str.split(NMARK);
        int length = contents.length;
        // Example: "Intro[n][img][n]More" splits into "Intro", "[img]", "More", giving a text
        // view, an image view and a text view in that order. Trailing empty segments are dropped
        // by split.
        for (int i = 0; i < length; i++) {
            createView(contents[i], i);
        }
        // 新闻title
        tvTitle.setText(mJsonNews.title);
        // Without a member, the author name and face stay empty and broaderid stays null, so the
        // author row cannot be opened.
        BroaderInfo mBroader = mJsonNews.member;
        if (mBroader != null) {
            broaderid = mBroader.unique_id;
            tvAuthor.setText(mBroader.nick);
            ImageLoader.getInstance().displayImage(mBroader.headface,
                    rivHeadface, DisplayOptionsUtil.getHeadfaceOptions());

        }
        tvSource.setText(mJsonNews.getSource());
        // Only month and day of the creation time are shown.
        tvTime.setText(DateUtils.formatStringTimeToDate(mJsonNews.createtime,
                "MM-dd"));
        // 相关内容
        List<JsonNewsCommon.Relatives> relatives = mJsonNews.relatives;
        // The extra blocks go below the body in a fixed order: related items, then the serial
        // chain, then related stars. Each one is added only when its list is non-empty.
        if (relatives != null && !relatives.isEmpty()) {
            relatedView = new RelatedView(this);
            relatedView.initView(relatives, typeid);
            llContent.addView(relatedView);
        }
        // 小说连载线
        List<ItemNews> relations = mJsonNews.relation;
        if (relations != null && !relations.isEmpty()) {
            linkNewsView = new LinkNewsView(this);
            linkNewsView.initView(relations);
            llContent.addView(linkNewsView);
        }
        // 显示相关艺人
        List<JsonNewsCommon.RelativeStars> relativeStar = mJsonNews.relativeStars;
        if (relativeStar != null && !relativeStar.isEmpty()) {
            linkStarView = new LinkStarNewView(this);
            linkStarView.initView(relativeStar);
            llContent.addView(linkStarView);
        }
        // The video URL comes from videodata; when it is empty after trimming, the live URL is
        // used instead, if there is one.
        if (isVideo == 1) {
            // 获取内容中的视频链接
            videourl = mJsonNews.videodata.video_url.trim();
            if (TextUtils.isEmpty(videourl)) {
                String liveurl = mJsonNews.liveurl;
                if (!TextUtils.isEmpty(liveurl)) {
                    videourl = liveurl.trim();
                }
            }
            // initVideo starts playing before the controller exists; onPrepared and onInfo hand
            // the player to the controller once it is built below.
            initVideo();
            Logger.i("video======Show SeekBar");
            seekBarController = new PhoneSeekBarController(this, rlLive, true,
                    this);
            seekBarController.setOnDropAble(true);

            seekBarController.show();
            // The controls show first and then hide after HIDE_TIME unless a tap hides them
            // sooner.
            mHandler.sendEmptyMessageDelayed(HIDE_CONTROLLER, HIDE_TIME);
        }
    }

    @Override
    public void onFailed() {

    }

    /**
     * Used by onResume. Unlike playVideo it does not stop playback first, and it binds the
     * controller right away.
     */
    private void play() {
        if (videoView != null) {
            if (!TextUtils.isEmpty(videourl)) {
                // 设置视频播放路径
                videoView.setVideoPath(videourl, "", false);
                videoView.requestFocus();
                videoView.start();
                if (seekBarController != null) {
                    seekBarController.setMediaPlayer(videoView);
                }
            }
        }
    }

    @Override
    public void onPrepared(IMediaPlayer iMediaPlayer) {
        // Binds the controller to the player once the stream is prepared, which covers the first
        // start when the controller did not exist yet.
        if (seekBarController != null) {
            seekBarController.setMediaPlayer(videoView);
        }
    }

    @Override
    public boolean onInfo(IMediaPlayer iMediaPlayer, int what, int extra) {
        Logger.i("onInfo  what = " + what);
        // Any event other than the three handled below leaves dragging enabled.
        boolean isDropAble = true;
        // While buffering, the tip shows, playback pauses and seek dragging is turned off until
        // BUFFERING_END restarts it.
        if (what == IMediaPlayer.MEDIA_INFO_BUFFERING_START) {
            tvTip.setVisibility(View.VISIBLE);
            if (iMediaPlayer.isPlaying()) {
                iMediaPlayer.pause();
            }
            isDropAble = false;
        } else if (what == IMediaPlayer.MEDIA_INFO_BUFFERING_END) {
            tvTip.setVisibility(View.GONE);
            iMediaPlayer.start();
            isDropAble = true;
        } else if (what == IMediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
            tvTip.setVisibility(View.GONE);
            mHandler.removeMessages(REPLAY_VIDEO);
            // 视频播放成功
            isPlayVideo = true;
            isDropAble = true;
        }
        // The controller gets the new drag state and is rebound on every info event.
        if (seekBarController != null) {
            seekBarController.setOnDropAble(isDropAble);
            seekBarController.setMediaPlayer(videoView);
        }
        // Returns true for every event code.
        return true;
    }

    @Override
    public boolean onError(IMediaPlayer iMediaPlayer, int i, int i1) {
        // The tip now shows the playback error text in place of the buffering text, and setText is
        // not undone later.
        tvTip.setText("无法播放该视频");
        tvTip.setVisibility(View.VISIBLE);
        return true;
    }

    @Override
    public void onCompletion(IMediaPlayer iMediaPlayer) {
        // The buffering tip is hidden and the controller is told playback has ended.
        tvTip.setVisibility(View.GONE);
        Logger.i("video======onCompletion");
        if (seekBarController != null) {
            seekBarController.onCompletion(videoView);
        }
    }

    @Override
    public void onZoomOutCLick() {
        // 设置全屏和竖屏切换
        WindowManager.LayoutParams attrs = getWindow().getAttributes();
        // Fullscreen sets landscape and hides the floating buttons; leaving it restores portrait
        // and shows them again.
        if (isZoomOut == 0) {
            isZoomOut = 1;
            // 设置全屏
            attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            iv_floated_back.setVisibility(View.GONE);
            iv_floated_menu.setVisibility(View.GONE);
        } else {
            isZoomOut = 0;
            attrs.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            iv_floated_back.setVisibility(View.VISIBLE);
            iv_floated_menu.setVisibility(View.VISIBLE);
        }
        // The flag change on attrs only takes effect once the attributes are written back here.
        getWindow().setAttributes(attrs);
        // FLAG_LAYOUT_NO_LIMITS is cleared on every toggle, so the window is never laid out past
        // the screen edges in either state.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
    }

}
