/*
 * Shows one article or campaign page. getData reads the article id and flags from the launching
 * Intent and fetches the article JSON; on success, fillData builds the body as text and image
 * views and adds the optional join button, related news, related stars and the video player. A
 * DanMuView overlay shows the fetched comments, and each comment sent from the bottom field is
 * posted and, once accepted, echoed into it. A Handler runnable that fires once per second rotates
 * the top-right logos and hides the video control bar, sharing counters with onClick. The zoom
 * button, onConfigurationChanged and onBackPressed share isZoomOut to switch between a 200dp
 * portrait player and a landscape player that hides everything else.
 */
package com.peldaro.ifensiapp.ui;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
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
import com.peldaro.ifensiapp.bean.ExchangeResult;
import com.peldaro.ifensiapp.bean.JsonCollectionCallback;
import com.peldaro.ifensiapp.bean.JsonCommentList;
import com.peldaro.ifensiapp.bean.JsonNewsCommon;
import com.peldaro.ifensiapp.callback.IOnClickOkListener;
import com.peldaro.ifensiapp.ui.user.WebViewActivity;
import com.peldaro.ifensiapp.ui.user.login.LoginActivity;
import com.peldaro.ifensiapp.util.CommonUtil;
import com.peldaro.ifensiapp.util.DateUtils;
import com.peldaro.ifensiapp.util.DialogUtil;
import com.peldaro.ifensiapp.util.DisplayOptionsUtil;
import com.peldaro.ifensiapp.util.GsonUtils;
import com.peldaro.ifensiapp.util.ShareUtil;
import com.peldaro.ifensiapp.util.WebURLSpan;
import com.peldaro.ifensiapp.view.DanMuView;
import com.peldaro.ifensiapp.view.LinkNewsView;
import com.peldaro.ifensiapp.view.LinkStarView;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import io.vov.vitamio.MediaPlayer;
import io.vov.vitamio.Vitamio;
import io.vov.vitamio.widget.VideoView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;

import org.apache.http.Header;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

/**
 * 活动页和星闻页
 */
public class CommonNewsActivity extends IFBaseActivity implements IOnClickOkListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener, MediaPlayer.OnInfoListener, MediaPlayer.OnPreparedListener {
    /**
     * Holds this activity so that anonymous handlers and the menu listener can pass it to
     * DialogUtil and ShareUtil.
     */
    private Context context;

    private RelativeLayout rl_group;      // 根布局
    private RelativeLayout rlTool;        // 顶部蒙板
    private LinearLayout llContent;       // 文章内容布局
    private RelativeLayout rl_live;       // 视频布局
    private VideoView videoView;          // 视频
    private ImageView iv_logo;            // 右上角logo
    private ImageView iv_zoom;            // 全屏按钮
    private ImageView iv_play;            // 暂停按钮
    private TextView tv_tip;              // 视频提示

    private TextView tv_newstitle;        // 主标题
    private TextView tv_author;           // 作者
    private TextView tv_time;             // 发布时间

    private TextView tv_title;            // 标题
    private ImageView iv_menu;            // 菜单按钮
    private ImageView iv_back;            // 返回按钮
    private LinkStarView linkStarView;
    private LinkNewsView linkNewsView;

    private ImageButton iv_comment;       // 去评论按钮
    private EditText etComment;

    private Button btnJoin;               // 参与按钮

    /**
     * Set only by a successful getData response. menuOnClick returns early while it is null, and
     * the join button that leads to onclickJoin is created only after it is set.
     */
    private JsonNewsCommon.Data mJsonNews;  // 文章信息

    private NewsMenuPopupWindow menuWindow;
    private Dialog mDialog;

    /**
     * Read from the Intent only when isCampaign is 1. Being non-null is what makes fillData add
     * the join button, and joinEvent sends it to the server.
     */
    private String aid;                   // 供参与活动使用

    private String articleid;             // 文章id
    /**
     * Body segments split on the [n] mark. Each array index equals the tag of the view built from
     * it, which is how onConfigurationChanged finds those views again.
     */
    private String[] contents;            // 文章内容
    /**
     * Copied from the article in onclickJoin so that joinEvent's callback can subtract the same
     * amount from the local balance.
     */
    private String fensicoin;             // 参与活动所需粉币

    private int isCampaign = 0;            // 是否为活动 1是 0否
    /**
     * If either isVideo or isLive is 1, fillData starts the player with the article's liveurl.
     */
    private int isVideo;                   // 是否为视频
    private int isLive;                    // 是否为直播

    private String videourl;
    /**
     * Shared by the zoom button and onBackPressed, so back leaves full screen before it can close
     * the page.
     */
    private int isZoomOut = 0;             // 视频是否全屏 0 未全屏 1 已全屏
    /**
     * Counts runnable ticks since the control bar was last shown. The tick that sees a multiple of
     * 7 hides the bar.
     */
    private int cVisibleTime = 1;          // 当前控制栏可见时间
    /**
     * Index into logos of the logo currently shown. It wraps to 0 after the last entry.
     */
    private int cIndex = 0;                // 当前LOGO索引
    /**
     * Ticks the current logo has been counted for, compared against that logo's dur.
     */
    private int cDuration = 1;             // 当前LOGO显示时间
    private List<JsonNewsCommon.Logo> logos = new ArrayList<>();  // LOGO集合 多个就循环显示

    /**
     * Both marks are regular expressions; the brackets are escaped because a bare [ ] would be
     * read as a character class. NMARK feeds String.split and SMARK feeds replaceFirst.
     */
    private final String NMARK = "\\[n\\]";  // 文本分段标记
    private final String SMARK = "\\[strong\\]";  // 粗体文字标记
    /**
     * Created in initView, filled by getComment and sendComment, and shown or hidden from the
     * menu's danmu entry.
     */
    private DanMuView danMuView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Vitamio.isInitialized(this);
        context = this;
        setContentView(R.layout.activity_commonnews);
        // Comment loading starts right after the layout is inflated and does not wait for the
        // article request.
        getComment();
    }

    @Override
    public void onClick(View v) {
        // Single dispatcher for the views registered in setListener and for the join button that
        // fillData creates with id btn_news_join. etComment is registered but has no case, so its
        // clicks do nothing here.
        switch (v.getId()) {
            case R.id.btn_news_join:   // 参与活动
                onclickJoin();
                break;
            case R.id.iv_back:    // 返回
                this.finish();
                break;
            case R.id.rl_live:    // 点击视频时调整控制栏
                // A tap on the video toggles the control bar. Showing it resets cVisibleTime to 1,
                // so the runnable hides it again about six ticks later.
                if (rlTool.getVisibility() == View.GONE) {
                    rlTool.setVisibility(View.VISIBLE);
                    cVisibleTime = 1;
                } else
                    rlTool.setVisibility(View.GONE);
                break;
            case R.id.iv_play:    // 播放暂停键
                // The icon shows the action the next tap will take: play while paused, pause while
                // playing.
                if (videoView.isPlaying()) {
                    iv_play.setImageResource(R.drawable.ic_play);
                    videoView.pause();
                } else {
                    iv_play.setImageResource(R.drawable.ic_pause);
                    videoView.start();
                }
                break;
            case R.id.iv_zoom:   // 全屏键
                WindowManager.LayoutParams attrs = this.getWindow().getAttributes();
                // Entering full screen sets the fullscreen flag and forces landscape; leaving
                // clears the flag and forces portrait. The layout change itself happens in
                // onConfigurationChanged.
                if (isZoomOut == 0) {
                    isZoomOut = 1;
                    attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
                    this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                } else {
                    isZoomOut = 0;
                    attrs.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
                    this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                }
                // getAttributes only hands back the params; the changed flags take effect once
                // they are passed to setAttributes.
                this.getWindow().setAttributes(attrs);
                this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
                break;
            case R.id.iv_comment:   // 去评论
                // CommentActivity receives the same articleid that is used for posting and loading
                // comments here.
                Intent intent = new Intent(this, CommentActivity.class);
                intent.putExtra("articleid", articleid);
                openActivity(CommentActivity.class, intent);
                break;
            case R.id.iv_menu:    // 分享
                // The soft keyboard is hidden first so that it does not cover the popup anchored
                // at the bottom of the root layout.
                CommonUtil.hideSoftInput(etComment);
                menuWindow.showAtLocation(this.findViewById(R.id.rl_group),
                        Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                break;
        }
    }

    @Override
    protected void onDestroy() {
        if (videoView != null)
            videoView.stopPlayback();
        // The logo runnable reposts itself every second, so its callbacks are removed here;
        // otherwise it would keep running after the page is gone.
        mHandler.removeCallbacks(mRunnable);
        super.onDestroy();
    }

    @Override
    public void initView() {
        menuWindow = new NewsMenuPopupWindow(this, menuOnClick);
        rl_group = (RelativeLayout) findViewById(R.id.rl_group);
        iv_logo = (ImageView) findViewById(R.id.iv_logo);
        tv_title = (TextView) this.findViewById(R.id.tv_title);
        iv_back = (ImageView) this.findViewById(R.id.iv_back);
        iv_menu = (ImageView) this.findViewById(R.id.iv_menu);
        tv_newstitle = (TextView) findViewById(R.id.tv_newstitle);
        tv_author = (TextView) findViewById(R.id.tv_author);
        tv_time = (TextView) findViewById(R.id.tv_time);
        iv_comment = (ImageButton) findViewById(R.id.iv_comment);
        videoView = (VideoView) findViewById(R.id.videoview);
        tv_tip = (TextView) findViewById(R.id.tv_tip);
        iv_play = (ImageView) findViewById(R.id.iv_play);
        iv_zoom = (ImageView) findViewById(R.id.iv_zoom);
        etComment = (EditText) findViewById(R.id.et);
        // Makes the keyboard show a send action, which setListener's editor listener turns into
        // sendComment.
        etComment.setImeOptions(EditorInfo.IME_ACTION_SEND);
        llContent = (LinearLayout) findViewById(R.id.ll_content);
        rl_live = (RelativeLayout) findViewById(R.id.rl_live);
        rlTool = (RelativeLayout) findViewById(R.id.rl_tool);
        // The overlay is built in code rather than in the layout. It fills the width, is 160dp
        // tall and sits 48dp below the top. Added last to rl_group, it is drawn above the views
        // added before it.
        danMuView = new DanMuView(this);
        RelativeLayout.LayoutParams layoutParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, CommonUtil.dip2px(this, 160));
        layoutParam.setMargins(0, CommonUtil.dip2px(this, 48), 0, 0);
        danMuView.setLayoutParams(layoutParam);
        rl_group.addView(danMuView);
    }

    /**
     * 初始化视频
     */
    private void initVideo() {
        // The player area is shown even when the URL is empty, but playback only starts with a
        // non-empty path. The tip stays visible until buffering ends, playback completes or an
        // error replaces its text.
        rl_live.setVisibility(View.VISIBLE);
        if (!TextUtils.isEmpty(videourl)) {
            tv_tip.setVisibility(View.VISIBLE);
            videoView.setVideoPath(videourl);
            videoView.start();
        }
    }

    protected void sendComment() {
        // Module id 3 is sent the same way by getComment and by the collect request, so all three
        // refer to the same article space.
        RequestParams params = ApiClient.setSecDataToParams("3");
        params.put("contentid", articleid);
        params.put("moduleid", 3); // 3：星闻
        // The text is read at send time. The success callback reads it again for the overlay
        // before clearing it.
        params.put("content", etComment.getText().toString());
        params.put("username", mInfo.getNickname());
        params.put("headface", mInfo.getImg());
        ApiClient.getClientInstance().get("http://app.newsportal.example/comment-api_2_6-add_comment",
                params, new BaseHttpResponseHandler(this, "http://app.newsportal.example/comment-api_2_6-add_comment", params) {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers,
                                          String responseString) {
                        super.onSuccess(statusCode, headers, responseString);
                        BaseBean baseBean = GsonUtils.jsonToBean(responseString, BaseBean.class);
                        if (baseBean != null) {
                            if(baseBean.result == 1){
                                // Must run before setText("") below. Reversing the two would put
                                // an empty entry in the overlay.
                                danMuView.addDanMu(etComment.getText().toString());
                            }
                            showToast(baseBean.errmsg);
                        }
                        // The input is cleared on any parsed or unparsed response, even when the
                        // server refused the comment.
                        etComment.setText("");
                    }

                });
    }

    @SuppressLint("NewApi")
    @Override
    public void setListener() {
        iv_back.setOnClickListener(this);
        iv_menu.setOnClickListener(this);
        iv_comment.setOnClickListener(this);
        etComment.setOnClickListener(this);
        iv_play.setOnClickListener(this);
        iv_zoom.setOnClickListener(this);
        rl_live.setOnClickListener(this);
        videoView.setOnPreparedListener(this);
        videoView.setOnInfoListener(this);
        videoView.setOnErrorListener(this);
        videoView.setOnCompletionListener(this);
        etComment
                .setOnEditorActionListener(new TextView.OnEditorActionListener() {
                    @Override
                    public boolean onEditorAction(TextView textView, int actionId,
                                                  KeyEvent event) {
                        if (actionId == EditorInfo.IME_ACTION_SEND) {
                            sendComment();
                        }
                        // Returning false leaves the event unconsumed, so the keyboard may still
                        // apply its default handling after the send.
                        return false;
                    }
                });
    }

    @Override
    public void getData() {
        Intent intent = this.getIntent();
        articleid = intent.getStringExtra("articleid");
        // A missing extra yields 0, which means an ordinary news page. Only 1 switches on
        // campaign, video or live behaviour.
        isCampaign = intent.getIntExtra("isCampaign", 0);
        isVideo = intent.getIntExtra("isVideo", 0);
        isLive = intent.getIntExtra("isLive", 0);

        if (isCampaign == 1) {
            aid = intent.getStringExtra("aid");
            tv_title.setText("活动");
        } else {
            tv_title.setText("星闻");
        }

        // The loading dialog is dismissed in both onSuccess and onFailure, so it cannot stay up
        // after the request ends.
        showLoadingDialog(0);

        RequestParams params = ApiClient.setSecDataToParams();
        params.put("articleid", articleid);

        ApiClient.getClientInstance().post(this, "http://app.newsportal.example/focus-api_2_7-newsdata", params,
                new BaseHttpResponseHandler(this, "http://app.newsportal.example/focus-api_2_7-newsdata", params) {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers,
                                          String responseString) {
                        super.onSuccess(statusCode, headers, responseString);

                        dismissLoadingDialog();

                        JsonNewsCommon response = GsonUtils.jsonToBean(responseString, JsonNewsCommon.class);
                        if (response != null) {
                            if (response.result == 1) {
                                // Only a result of 1 stores the data and builds the page. Any
                                // other result shows the server message and leaves the page empty.
                                mJsonNews = response.data;
                                fillData();
                            } else {
                                showToast(response.error_msg);
                            }
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, String responseBody,
                                          Throwable throwable) {
                        super.onFailure(statusCode, headers, responseBody, throwable);
                        dismissLoadingDialog();
                    }
                });
    }

    /**
     * 创建视图，用于图片或文字
     *
     * @param content 文本内容或图片占位符
     * @param index   每个视图的索引，用来控制显示隐藏
     */
    private void createView(String content, int index) {
        // 图片占位
        if (content.equals("[img]")) {
            // The [img] placeholder becomes a GIF-capable image view. Its tag is the segment
            // index, like the text views.
            GifImageView ivImg = new GifImageView(this);
            ivImg.setTag(index);
            llContent.addView(ivImg);
            // It must already be in llContent, because setImageViewSrc casts getLayoutParams to
            // the LinearLayout params that addView generated.
            setImageViewSrc(ivImg);
            return;
        }

        // 如果有加粗内容就进行替换
        List<String> strongs = mJsonNews.content.strong;
        // Each replacement consumes the head of the strong list, so marks are matched to entries
        // in order across all segments. Only the first [strong] in a segment is replaced. For
        // example, with strong ["A","B"], "x[strong]" becomes "x<strong>A</strong>" and the next
        // segment gets "B".
        if (!strongs.isEmpty() && content.contains("[strong]")) {
            // quoteReplacement keeps any $ or backslash in the bold text literal instead of
            // treating it as a group reference.
            content = content.replaceFirst(SMARK,
                    Matcher.quoteReplacement("<strong>" + strongs.get(0) + "</strong>"));
            strongs.remove(0);
        }
        TextView tvContent = new TextView(this);
        tvContent.setTag(index);
        tvContent.setTextSize(18);

        tvContent.setText(Html.fromHtml(content));

        // LinkMovementMethod makes the link spans respond to taps.
        tvContent.setMovementMethod(LinkMovementMethod.getInstance());

        // 设置间距
        tvContent.setLineSpacing(1, 1.2f);

        CharSequence text = tvContent.getText();
        // Every URLSpan from the HTML is rebuilt as a WebURLSpan over the same start and end, so
        // link taps go through that span class.
        if (text instanceof Spannable) {
            int end = text.length();
            Spannable sp = (Spannable) text;
            URLSpan[] urls = sp.getSpans(0, end, URLSpan.class);
            SpannableStringBuilder style = new SpannableStringBuilder(text);
            style.clearSpans();// should clear old spans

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
                android.view.ViewGroup.LayoutParams.MATCH_PARENT,
                android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
        // 获得 margin 对象，周边留白
        layoutParam.setMargins(0, 0, 0, 10);

        llContent.addView(tvContent, layoutParam);
    }

    /**
     * 设置gif imageview 的src
     */
    private void setImageViewSrc(final ImageView iv) {
        // Like the strong list, images are consumed from the head, so the nth [img] placeholder
        // gets the nth image entry. When the list is already empty, the view is left without an
        // image.
        final List<JsonNewsCommon.Images> images = mJsonNews.content.images;
        if (!images.isEmpty()) {
            JsonNewsCommon.Images img = images.get(0);
            final String imgurl = img.img;
            final ImageLoader imageLoader = ImageLoader.getInstance();
            imageLoader.displayImage(imgurl, iv, DisplayOptionsUtil.getDefaultOptions(), new SimpleImageLoadingListener() {

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    super.onLoadingComplete(imageUri, view, loadedImage);
                    // After the loader finishes, the cached file is re-read as a GIF. If
                    // GifDrawable fails on it, for example because it is a still image, the plain
                    // decoded bitmap is shown instead.
                    if (!TextUtils.isEmpty(imageUri)) {
                        File file = imageLoader.getDiskCache().get(imgurl);
                        GifDrawable giftImage = null;
                        try {
                            giftImage = new GifDrawable(file);
                        } catch (Exception e) {
                            e.printStackTrace();
                        } finally {
                            if (giftImage == null) {
                                iv.setImageBitmap(loadedImage);
                            } else {
                                iv.setImageDrawable(giftImage);
                            }
                        }
                    }
                }
            });
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) iv.getLayoutParams();
            // Height is the screen width times the image's bili ratio. For example, a width of
            // 1080 and bili "0.5" give 1080 x 540. A bili that does not parse as a float throws
            // here.
            params.height = (int) (AppContext.width * Float.parseFloat(img.bili));
            params.width = AppContext.width;
            iv.setLayoutParams(params);
            iv.setScaleType(ImageView.ScaleType.FIT_XY);
            // Removing the used entry is what moves the next placeholder on to the next image.
            images.remove(0);
        }
    }

    /**
     * 获取评论
     */
    private void getComment() {
        RequestParams params = ApiClient.setSecDataToParams("3");
        params.put("contentid", articleid);
        params.put("isreply", "1");
        // Up to 100 comments, with replies, are requested and all go to the overlay in one call.
        params.put("limit", 100);           // 最多获取100条
        params.put("moduleid", "3");

        ApiClient.commentList(new BaseHttpResponseHandler(this, "http://app.newsportal.example/comment-api_2_6-commentlist", params) {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                super.onSuccess(statusCode, headers, responseString);
                JsonCommentList response = GsonUtils.jsonToBean(responseString, JsonCommentList.class);
                if (response != null) {
                    if (response.result == 1) {
                        danMuView.addDanMu(response.data);
                    }
                }
            }
        }, params);
    }

    /**
     * 参与活动
     */
    private void onclickJoin() {
        // Without a login, the user is sent to the login screen and nothing is charged.
        if (!mInfo.isLogin()) {
            openActivity(LoginActivity.class, new Intent());
        } else {
            fensicoin = mJsonNews.fensicoin;
            // An empty or "0" cost means a free join: joinEvent(false) skips the balance check and
            // the local deduction.
            if (!TextUtils.isEmpty(fensicoin) && !fensicoin.equals("0")) {
                try {
                    String bill = mInfo.getBill();
                    // The balance check is local. For example, a bill of "30" and a cost of "50"
                    // give 30 < 50, so the top-up hint appears instead of the confirm dialog.
                    int cBill = Integer.parseInt(bill);
                    if (cBill < Integer.parseInt(fensicoin)) {
                        showHint();
                        return;
                    }
                } catch (Exception e) {
                    showHint();
                    return;
                }
                // The dialog field is reused, so the click listener always dismisses the dialog
                // shown most recently. Only the sure button goes on to joinEvent(true).
                mDialog = DialogUtil.getInstance().showVeryfyDialog(this, "", "参与活动将消耗" + fensicoin + "粉币",
                        "确认参加", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                switch (v.getId()) {
                                    case R.id.btn_hint_cancel: // 取消
                                        mDialog.dismiss();
                                        break;
                                    case R.id.btn_hint_sure: // 确定
                                        mDialog.dismiss();
                                        joinEvent(true);
                                        break;
                                    default:
                                        break;
                                }
                            }
                        });
            } else {
                joinEvent(false);
            }
        }
    }

    /**
     * 参与活动
     */
    public void joinEvent(final boolean flag) {
        RequestParams params = ApiClient.setSecDataToParams();
        params.put("aid", aid);

        ApiClient.getClientInstance().post(
                "http://app.newsportal.example/focus-api_2_6-joinactivity", params,
                new BaseHttpResponseHandler(this, "http://app.newsportal.example/focus-api_2_6-joinactivity", params) {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers,
                                          String responseString) {
                        BaseBean baseBean = GsonUtils.jsonToBean(responseString, BaseBean.class);
                        if (baseBean != null) {
                            // Result 1 means joined and result 2 means already joined. Any other
                            // result shows the server's errmsg.
                            if (baseBean.result == 1) {
                                if (flag) {
                                    try {
                                        String bill = mInfo.getBill();
                                        // The balance is updated locally without refetching it.
                                        // For example, "120" minus a cost of "50" stores "70", and
                                        // that is the value shown in the dialog below.
                                        int cBill = Integer.parseInt(bill) - Integer.parseInt(fensicoin);
                                        mInfo.setBill(cBill + "");
                                    } catch (Exception e) {
                                    }
                                    mDialog = DialogUtil.getInstance().showHintDialog(context, "提示",
                                            "您成功获取参与活动资格，剩余"
                                                    + "<font color='#FF9500'>" + mInfo.getBill() + "</font>"
                                                    + "粉币", "确定");
                                } else {
                                    showToast("参与成功");
                                }
                            } else if (baseBean.result == 2) {
                                showToast("已参与");
                            } else {
                                showToast(baseBean.errmsg);
                            }
                        }
                    }
                });
    }

    /**
     * 获得粉币提示框
     */
    protected void showHint() {
        mDialog = DialogUtil.getInstance().showVeryfyDialog(this, "",
                "您的粉币不足哦", "获取粉币", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Cancel only closes the dialog. Sure also opens the in-app web page that
                        // explains how to get more coins.
                        switch (v.getId()) {
                            case R.id.btn_hint_cancel: // 取消
                                mDialog.dismiss();
                                break;
                            case R.id.btn_hint_sure: // 确定
                                mDialog.dismiss();
                                Intent intent = new Intent();
                                intent.putExtra("TITLE", "如何获得粉币");
                                intent.putExtra("URL", "http://app.newsportal.example/portal_app-api_news-fensicoin_rule");
                                openActivity(WebViewActivity.class, intent);
                                break;
                            default:
                                break;
                        }
                    }
                });
    }

    /**
     * 分享数据到服务器
     */
    protected void shareToServer() {
        RequestParams params = ApiClient.setSecDataToParams();
        params.put("articleid", mJsonNews.articleid);
        ApiClient.getClientInstance().post("http://app.newsportal.example/focus-api_2_6-shareup", params,
                new BaseHttpResponseHandler(this, "http://app.newsportal.example/focus-api_2_6-shareup", params) {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, String responseString) {
                        super.onSuccess(statusCode, headers, responseString);
                        ExchangeResult mResult = GsonUtils.jsonToBean(responseString,
                                ExchangeResult.class);
                        if (mResult != null) {
                            if (mResult.result == 1) {
                                // data is cast to FensiCoin. A reward above 0 shows the reward
                                // dialog and adds that amount to the local balance; a result of 1
                                // with no reward shows errmsg like a failure.
                                if (((ExchangeResult.FensiCoin) mResult.data).fensicoin > 0) {
                                    DialogUtil.getInstance().showHintDialog(context,
                                            "粉币奖励", "成功分享~为爱豆曝光献力，奖励"
                                                    + "<font color='#FF9500'>"
                                                    + ((ExchangeResult.FensiCoin) mResult.data).fensicoin
                                                    + "</font>" + "粉币", "我最棒");
                                    mInfo.addBill(((ExchangeResult.FensiCoin) mResult.data).fensicoin);
                                }else{
                                    showToast(mResult.errmsg);
                                }
                            }else{
                                showToast(mResult.errmsg);
                            }
                        }
                    }
                });
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        View titleView = this.findViewById(R.id.rl_title);
        View contentView = this.findViewById(R.id.rl_content);
        View bottomView = this.findViewById(R.id.ll_keyboard);
        // 假如有要调整显示隐藏的文本视图就将其包含进来
        boolean imgTxtFlag = false;
        // contents, btnJoin and linkStarView stay null until fillData runs, so each is checked
        // before the loop or call that uses it.
        if (contents != null && contents.length != 0)
            imgTxtFlag = true;
        // 活动参与按钮，假如有的话
        boolean joinFlag = false;
        if (btnJoin != null)
            joinFlag = true;
        boolean linkFlag = false;
        if (linkStarView != null)
            linkFlag = true;

        int visibility = View.GONE;
        // 判断是横屏还是竖屏
        int orientation = CommonNewsActivity.this.getResources()
                .getConfiguration().orientation;

        ViewGroup.LayoutParams layoutParams = rl_live.getLayoutParams();
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        // Portrait restores the 10dp content padding, the 200dp player and the enter-full-screen
        // icon. Landscape removes the padding, lets the player fill the height and hides the
        // title, content, keyboard bar and article views.
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            visibility = View.VISIBLE;
            int dip = CommonUtil.dip2px(CommonNewsActivity.this, 10);
            llContent.setPadding(dip, dip, dip, dip);
            layoutParams.height = CommonUtil.dip2px(CommonNewsActivity.this, 200);
            iv_zoom.setImageResource(R.drawable.ic_zoom_out);
        } else if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            iv_zoom.setImageResource(R.drawable.ic_zoom_in);
            llContent.setPadding(0, 0, 0, 0);
            layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
            visibility = View.GONE;
        }
        rl_live.setLayoutParams(layoutParams);
        titleView.setVisibility(visibility);
        contentView.setVisibility(visibility);
        bottomView.setVisibility(visibility);
        if (linkFlag)
            linkStarView.setVisibility(visibility);
        if (imgTxtFlag) {
            // Tags 0 to contents.length - 1 were given to the segment views in createView, so each
            // lookup finds the view built from segment i.
            for (int i = 0; i < contents.length; i++) {
                llContent.findViewWithTag(i).setVisibility(visibility);
            }
        }
        if (joinFlag) {
            btnJoin.setVisibility(visibility);
        }
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onBackPressed() {
        // While in full screen, back clears the flag and returns to portrait instead of finishing.
        if (isZoomOut == 1) {
            isZoomOut = 0;
            this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else
            super.onBackPressed();
    }

    @Override
    public void onClickOk() {
        // This activity is passed as the last argument of every ShareUtil.showShare call in
        // menuOnClick, and this hook reports the share to the server for a possible coin reward.
        shareToServer();
    }

    @Override
    public void onPrepared(MediaPlayer mp) {

    }

    @Override
    public boolean onInfo(MediaPlayer mp, int what, int extra) {
        // During buffering the tip is shown and playback is paused; when buffering ends, the tip
        // is hidden and playback resumes.
        if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
            tv_tip.setVisibility(View.VISIBLE);
            mp.pause();
        } else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
            tv_tip.setVisibility(View.GONE);
            mp.start();
        }
        // Returning true marks every info event as handled.
        return true;
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        tv_tip.setText("无法播放该视频");
        tv_tip.setVisibility(View.VISIBLE);
        iv_zoom.setVisibility(View.GONE);
        iv_play.setVisibility(View.GONE);
        // Returning true marks the error as handled. The error message replaces the tip text, and
        // the zoom and play controls are hidden.
        return true;
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // When playback ends, the icon goes back to play so the next tap on it restarts the video.
        iv_play.setImageResource(R.drawable.ic_play);
        tv_tip.setVisibility(View.GONE);
    }

    /**
     * 填充数据
     */
    private void fillData() {
        // 开启logo循环显示
        logos = mJsonNews.logo;
        if (logos != null && !logos.isEmpty()) {
            mHandler.post(mRunnable);
        }
        // 假如有图有字，此处处理所要显示的文章内容

        // 文本转成文字内容
        contents = mJsonNews.content.content_str.split(NMARK);
        for (int i = 0; i < contents.length; i++) {
            createView(contents[i], i);
        }

        tv_newstitle.setText(mJsonNews.title);
        tv_author.setText(mJsonNews.source);
        // The shown date is the article's endtime formatted as month and day.
        tv_time.setText(DateUtils.formatStringTimeToDate(mJsonNews.endtime,
                "MM-dd"));

        menuWindow.setCollect(mJsonNews.is_collect);

        // 处理活动参与
        if (aid != null) {
            menuWindow.setCollectVisibility(false);
            btnJoin = new Button(this);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    CommonUtil.dip2px(this, 200),
                    CommonUtil.dip2px(this, 40));
            params.gravity = Gravity.CENTER_HORIZONTAL;
            btnJoin.setText("我要参与");
            btnJoin.setId(R.id.btn_news_join);
            btnJoin.setTextColor(Color.WHITE);
            // 添加btn 背景
            btnJoin.setBackgroundResource(R.drawable.bg_modify);
            llContent.addView(btnJoin, params);
            btnJoin.setOnClickListener(this);
        }

        // 推荐新闻
        if (mJsonNews.relation.size() != 0) {
            linkNewsView = new LinkNewsView(this);
            linkNewsView.initView(mJsonNews.relation);
            llContent.addView(linkNewsView);
        }

        // 推荐明星
        if (mJsonNews.stars.size() != 0) {
            linkStarView = new LinkStarView(this);
            linkStarView.initView(mJsonNews.stars);
            llContent.addView(linkStarView);
        }

        // 假如有视频
        if (isVideo == 1 || isLive == 1) {
            videourl = mJsonNews.liveurl;
            initVideo();
        }
    }

    @Override
    public void onFailed() {
    }

    /**
     * LOGO循环显示处理
     */
    private Handler mHandler = new Handler();
    private Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            // The bar is hidden only on the tick that sees a multiple of 7, so a reset to 1 gives
            // roughly six seconds of visibility.
            if (cVisibleTime % 7 == 0 && rlTool.getVisibility() == View.VISIBLE) {
                rlTool.setVisibility(View.GONE);
            }
            if (logos != null && !logos.isEmpty()) {
                int size = logos.size();
                JsonNewsCommon.Logo logo = logos.get(cIndex);
                // Rotation only happens with more than one logo; a single logo is simply
                // redisplayed each tick.
                if (size > 1) {
                    // 判断显示时间是否足够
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
                ImageLoader.getInstance().displayImage(logo.logo, iv_logo);
            }
            cVisibleTime++;
            // The runnable reschedules itself every 1000 ms until onDestroy removes it.
            mHandler.postDelayed(mRunnable, 1000);
        }
    };

    /**
     * 菜单按钮点击处理
     */
    private View.OnClickListener menuOnClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Taps before the article has loaded are ignored.
            if (mJsonNews == null)
                return;
            String title = mJsonNews.title;
            String content = mJsonNews.content.content_str;
            // 新闻链接，需要另外拼上渠道
            String shareurl = mJsonNews.linkurl + "?s=";

            // 图标
            String imageurl = mJsonNews.image;
            // A fixed site icon is used when the article has no image.
            if (TextUtils.isEmpty(imageurl)) {
                imageurl = "http://app.newsportal.example/statics/images/title_icon.png";
            }

            menuWindow.dismiss();
            switch (v.getId()) {
                case R.id.tv_qq:       // 分享到QQ
                    ShareUtil.getInstance().showShare(context,
                            QQ.NAME, title, content, shareurl + 24,
                            shareurl + 24, imageurl, CommonNewsActivity.this);
                    break;
                case R.id.tv_qqzone:   // 分享到QQ空间
                    ShareUtil.getInstance().showShare(context,
                            QZone.NAME, title, content, shareurl + 6,
                            shareurl + 6, imageurl, CommonNewsActivity.this);
                    break;
                case R.id.tv_sina:     // 分享到新浪微博
                    // For Weibo, the title joined with the link is passed where the other targets
                    // pass the content, so the link appears in the post text.
                    ShareUtil.getInstance().showShare(context,
                            SinaWeibo.NAME, title, shareurl + 1,
                            title + shareurl + 1, shareurl + 1, imageurl, CommonNewsActivity.this);
                    break;
                case R.id.tv_wechat:   // 分享到微信联系人
                    ShareUtil.getInstance().showShare(context,
                            Wechat.NAME, title, shareurl + 22, content,
                            shareurl + 22, imageurl, CommonNewsActivity.this);
                    break;
                case R.id.tv_pyq:      // 分享到微信朋友圈
                    ShareUtil.getInstance().showShare(context,
                            WechatMoments.NAME, title, shareurl + 23,
                            content, shareurl + 23, imageurl, CommonNewsActivity.this);
                    break;
                case R.id.tv_copy:     // 复制新闻链接到剪贴板
                    ClipboardManager clip = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                    ClipData clipData = ClipData.newPlainText(null, shareurl);
                    clip.setPrimaryClip(clipData);
                    showToast("链接已复制");
                    break;
                case R.id.tv_shoucang: // 收藏
                    // Collecting requires a login. Result 1 swaps the tapped entry's top icon to
                    // the collected drawable, result 501 shows a separate message, and anything
                    // else shows a general error.
                    if (mInfo.isLogin()) {
                        RequestParams params = ApiClient.setSecDataToParams("3");
                        // 收藏类型
                        params.put("type", "3");
                        params.put("contentid", articleid);
                        ApiClient.collectionNews(
                                new BaseHttpResponseHandler(context, "http://app.newsportal.example/member-api_2_7-add_collection", params) {
                                    @Override
                                    public void onSuccess(int statusCode,
                                                          Header[] headers, String responseString) {
                                        super.onSuccess(statusCode, headers, responseString);
                                        JsonCollectionCallback jsonCollectionCallback = GsonUtils.jsonToBean(responseString,
                                                JsonCollectionCallback.class);
                                        if (jsonCollectionCallback != null) {
                                            if (jsonCollectionCallback.result == 1) {
                                                ((TextView) v).setCompoundDrawablesWithIntrinsicBounds(0,
                                                        R.drawable.ic_menu_shoucang, 0, 0);
                                                showToast(R.string.fans_collect_success);
                                            } else if (jsonCollectionCallback.result == 501) {
                                                showToast(R.string.error_collection_2);
                                            } else {
                                                showToast(R.string.error_collection);
                                            }
                                        }
                                    }
                                }, params);
                    } else {
                        openActivity(LoginActivity.class, null);
                    }
                    break;
                case R.id.tv_danmu:
                    // The overlay's visibility and the menu's danmu state are flipped together so
                    // the menu entry matches what is shown.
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
            }
        }
    };
}
