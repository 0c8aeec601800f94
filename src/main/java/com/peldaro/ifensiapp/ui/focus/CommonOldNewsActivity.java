/*
 * Shows one article (news, campaign, video or live) fetched by article id, and builds its body as
 * a column of text and image views. getData reads the intent extras and posts the article request.
 * On success, mJsonNews is stored and fillData builds the page, starts the once-a-second
 * logo/toolbar runnable and, for video or live items, starts playback through initVideo. A
 * separate comment request fills the DanMuView overlay, and sendComment adds the user's own text
 * to it. createView and setImageViewSrc consume mJsonNews' strong and image lists from the front,
 * so body pieces must be built in content order.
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
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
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
import com.peldaro.ifensiapp.app.AppContext;
import com.peldaro.ifensiapp.bean.BaseBean;
import com.peldaro.ifensiapp.bean.JsonCommentList;
import com.peldaro.ifensiapp.bean.JsonNewsCommon;
import com.peldaro.ifensiapp.bean.JsonNewsCommon.Images;
import com.peldaro.ifensiapp.callback.IOnClickOkListener;
import com.peldaro.ifensiapp.ui.IFBaseActivity;
import com.peldaro.ifensiapp.ui.NewsMenuPopupWindow;
import com.peldaro.ifensiapp.ui.user.WebViewActivity;
import com.peldaro.ifensiapp.ui.user.login.LoginActivity;
import com.peldaro.ifensiapp.util.CommonUtil;
import com.peldaro.ifensiapp.util.DateUtils;
import com.peldaro.ifensiapp.util.DialogUtil;
import com.peldaro.ifensiapp.util.DisplayOptionsUtil;
import com.peldaro.ifensiapp.util.GsonUtils;
import com.peldaro.ifensiapp.util.ImageUtils;
import com.peldaro.ifensiapp.util.ShareUtil;
import com.peldaro.ifensiapp.util.WebURLSpan;
import com.peldaro.ifensiapp.view.DanMuView;
import com.peldaro.ifensiapp.view.LinkNewsView;
import com.peldaro.ifensiapp.view.LinkStarView;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;

import io.vov.vitamio.MediaPlayer;
import io.vov.vitamio.MediaPlayer.OnCompletionListener;
import io.vov.vitamio.MediaPlayer.OnErrorListener;
import io.vov.vitamio.MediaPlayer.OnInfoListener;
import io.vov.vitamio.MediaPlayer.OnPreparedListener;
import io.vov.vitamio.Vitamio;
import io.vov.vitamio.widget.VideoView;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;

import org.apache.http.Header;

import pl.droidsonroids.gif.GifImageView;

/**
 * @描述：旧版新闻界面
 */
public class CommonOldNewsActivity extends IFBaseActivity implements IOnClickOkListener, OnCompletionListener,
        OnErrorListener, OnInfoListener, OnPreparedListener {

    private ImageView iv_back;// 返回
    private LinkStarView linkStarView;//相关明星
    private ImageView iv_menu;
    private LinearLayout llContent;//内容
    private TextView tv_newstitle;// 标题
    private TextView tv_author;// 作者
    private TextView tv_time;// 更新时间
    private TextView tv_tip;
    private EditText etComment;//评论编辑
    private ImageButton iv_comment;// 评论
    private LinearLayout llScroll;
    private ImageView iv_play;
    private ImageView iv_zoom;
    private ImageView iv_logo;
    private RelativeLayout rlGroup;
    private TextView tv_title;
    private RelativeLayout rl_live;
    private RelativeLayout rlTool;
    private VideoView videoView;
    private RelativeLayout rl_danmaku;

    /**
     * Regex patterns for the literal markers "[n]" and "[strong]" (brackets escaped): NMARK splits
     * the body into pieces, SMARK finds the first placeholder inside a piece.
     */
    private final String NMARK = "\\[n\\]";
    private final String SMARK = "\\[strong\\]";

    /**
     * Flags stored as 0/1 ints; isCampaign, isVideo and isLive come from intent extras defaulting
     * to 0, and isZoomOut is toggled by the zoom button and reset by back.
     */
    private int isCampaign = 0;// 是否是活动
    private int isVideo;// 是否是视频
    private int isLive;// 是否是直播
    private int isZoomOut = 0;// 是否全屏状态

    /**
     * Only assigned from a successful article response (result 1); the share menu ignores every
     * tap while it is still null.
     */
    private JsonNewsCommon.Data mJsonNews;
    private String articleid;
    private String fensicoin;
    private String[] contents;
    /**
     * Read from the intent only when isCampaign is 1; fillData adds the join button only when this
     * is non-null.
     */
    private String aid;
    private String videourl;
    private Button btnJoin;
    private Dialog mDialog;
    private LinkNewsView linkNewsView;
    private DanMuView danMuView;
    private Context context;
    private NewsMenuPopupWindow menuWindow;

    /**
     * Counters advanced by mRunnable on each one-second tick: cVisibleTime drives toolbar
     * auto-hide, cIndex is the logo currently shown and cDuration is how many ticks that logo has
     * been counted.
     */
    private int cVisibleTime = 1;
    private int cIndex = 0;
    private int cDuration = 1;

    /**
     * Starts empty and is replaced by the server's logo list in fillData, which may be null;
     * mRunnable checks for both null and empty.
     */
    private List<JsonNewsCommon.Logo> logos = new ArrayList<JsonNewsCommon.Logo>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The returned flag is not used here; the player is first given a source in initVideo.
        Vitamio.isInitialized(this);
        context = this;
        setContentView(R.layout.activity_commonnews_old);

        // Comments are requested right after the layout is set, and the request carries whatever
        // articleid holds at that moment.
        getComment();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_news_join:
                onclickJoin();
                break;
            case R.id.iv_back:
                finish();
                break;
            // Tapping the video area toggles the control bar. Resetting cVisibleTime to 1 restarts
            // the multiple-of-7 count, so mRunnable hides the bar after roughly six to seven
            // ticks; that only happens while the runnable is running, i.e. when the article has
            // logos.
            case R.id.rl_live:
                if (rlTool.getVisibility() == View.GONE) {
                    rlTool.setVisibility(View.VISIBLE);
                    cVisibleTime = 1;
                } else {
                    rlTool.setVisibility(View.GONE);
                }
                break;
            // The icon shows the action the next tap performs: ic_play while paused, ic_pause
            // while playing.
            case R.id.iv_play:
                if (videoView.isPlaying()) {
                    iv_play.setImageResource(R.drawable.ic_play);
                    videoView.pause();
                } else {
                    iv_play.setImageResource(R.drawable.ic_pause);
                    videoView.start();
                }

                break;
            // Entering zoom sets FLAG_FULLSCREEN and forces landscape; leaving it clears the flag
            // and forces portrait. The view resizing for each orientation is done in
            // onConfigurationChanged.
            case R.id.iv_zoom:

                WindowManager.LayoutParams attrs = getWindow().getAttributes();

                if (isZoomOut == 0) {
                    isZoomOut = 1;
                    attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                } else {
                    isZoomOut = 0;
                    attrs.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                }
                getWindow().setAttributes(attrs);
                // Clearing FLAG_LAYOUT_NO_LIMITS keeps the window laid out within the screen
                // bounds in both zoom states.
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);

                break;
            // Opens the full comment list for this article with intenttype 1.
            case R.id.iv_comment:
                Intent intent = new Intent(this, CommentActivity.class);
                intent.putExtra("intenttype", 1);
                intent.putExtra("articleid", articleid);
                openActivity(CommentActivity.class, intent);
                break;

            // The keyboard is hidden first so the share menu, anchored to the bottom of rl_group,
            // is not covered by it.
            case R.id.iv_menu:
                CommonUtil.hideSoftInput(etComment);
                menuWindow
                        .showAtLocation((View) findViewById(R.id.rl_group), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // Playback is stopped before views are released. Removing mRunnable matters because it
        // reposts itself every second and would otherwise keep touching rlTool and iv_logo after
        // destroy.
        if (videoView != null) {
            videoView.stopPlayback();
        }

        mHandler.removeCallbacks(mRunnable);
        releaseView();
        super.onDestroy();
    }

    @Override
    public void initView() {
        // The report entry is hidden in this screen's share menu, and rl_broader is never shown
        // here.
        findViewById(R.id.rl_broader).setVisibility(View.GONE);
        menuWindow = new NewsMenuPopupWindow(this, menuOnClick);
        menuWindow.setReportVisible(false);
        iv_logo = (ImageView) findViewById(R.id.iv_logo);
        tv_title = (TextView) findViewById(R.id.tv_title);
        iv_back = (ImageView) findViewById(R.id.iv_back);
        // 菜单
        iv_menu = (ImageView) findViewById(R.id.iv_menu);

        tv_newstitle = (TextView) findViewById(R.id.tv_newstitle);
        tv_author = (TextView) findViewById(R.id.tv_oauthor);
        tv_time = (TextView) findViewById(R.id.tv_time);

        iv_comment = (ImageButton) findViewById(R.id.iv_comment);
        // for live
        videoView = (VideoView) findViewById(R.id.videoview);
        tv_tip = (TextView) findViewById(R.id.tv_tip);

        iv_play = (ImageView) findViewById(R.id.iv_play);
        iv_zoom = (ImageView) findViewById(R.id.iv_zoom);
        etComment = (EditText) findViewById(R.id.et);
        etComment.setImeOptions(EditorInfo.IME_ACTION_SEND);

        llContent = (LinearLayout) findViewById(R.id.ll_content);
        rlGroup = (RelativeLayout) findViewById(R.id.rl_group);
        llScroll = (LinearLayout) findViewById(R.id.ll_scroll);
        rl_live = (RelativeLayout) findViewById(R.id.rl_live);
        rlTool = (RelativeLayout) findViewById(R.id.rl_tool);
        rl_danmaku = (RelativeLayout) findViewById(R.id.rl_danmaku);

        // The danmaku overlay is created in code at full width and 160dp tall, with a 48dp top
        // margin, and added last to rlGroup so it draws above the earlier children.
        danMuView = new DanMuView(this);

        LinearLayout.LayoutParams layoutParam = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                CommonUtil.dip2px(this, 160));

        layoutParam.setMargins(0, CommonUtil.dip2px(this, 48), 0, 0);
        danMuView.setLayoutParams(layoutParam);
        rlGroup.addView(danMuView);

        // The pause icon is set up front because initVideo starts playback as soon as a URL is
        // present; ic_zoom_out matches the initial portrait state.
        iv_play.setImageResource(R.drawable.ic_pause);
        iv_zoom.setImageResource(R.drawable.ic_zoom_out);
        iv_comment.setImageResource(R.drawable.ic_comment);
        rl_danmaku.setBackgroundResource(R.drawable.bg_edittext_1);

    }

    /**
     * Called from onDestroy to drop the background drawables of the control views and then release
     * the listed view groups.
     */
    private void releaseView() {
        ImageUtils.releaseBackground(iv_play);
        ImageUtils.releaseBackground(iv_zoom);
        ImageUtils.releaseBackground(iv_comment);
        ImageUtils.releaseBackground(rl_danmaku);
        ImageUtils.releaseBackground(iv_menu);
        releaseViewGroup(rlTool, rl_live, llContent, llScroll, rl_danmaku, rlGroup);

    }

    /**
     * Share entries each pass the same title, raw body, link and cover image, with type 2 and this
     * activity as callback. The danmu entry toggles the overlay and keeps the menu's danmu state
     * in sync. The copy entry puts the link on the clipboard.
     */
    private OnClickListener menuOnClick = new OnClickListener() {
        @Override
        public void onClick(View v) {
            if (mJsonNews != null) {

                String title = mJsonNews.title;
                // This is the raw content_str, so the shared text still contains the [n], [img]
                // and [strong] markers.
                String content = mJsonNews.content.content_str;
                String shareurl = mJsonNews.linkurl;
                String imageurl = mJsonNews.image;

                menuWindow.dismiss();
                switch (v.getId()) {
                    case R.id.tv_qq:
                        ShareUtil.getInstance().showShare(context, articleid, 2, QQ.NAME,
                                title, content, shareurl, imageurl, CommonOldNewsActivity.this, "");
                        break;
                    case R.id.tv_sina:
                        ShareUtil.getInstance().showShare(context, articleid, 2, SinaWeibo.NAME,
                                title,
                                content,
                                shareurl, imageurl, CommonOldNewsActivity.this, "");
                        break;
                    case R.id.tv_pyq:
                        ShareUtil.getInstance().showShare(context, articleid, 2, WechatMoments.NAME,
                                title,
                                content,
                                shareurl, imageurl, CommonOldNewsActivity.this, "");
                        break;
                    case R.id.tv_wechat:
                        ShareUtil.getInstance().showShare(context, articleid, 2, Wechat.NAME,
                                title,
                                content,
                                shareurl, imageurl, CommonOldNewsActivity.this, "");
                        break;
                    case R.id.tv_qqzone:
                        ShareUtil.getInstance().showShare(context, articleid, 2, QZone.NAME,
                                title,
                                content,
                                shareurl, imageurl, CommonOldNewsActivity.this, "");
                        break;
                    // The menu's danmu state is set to match the overlay's new visibility, so the
                    // next tap flips both together.
                    case R.id.tv_danmu:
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
                    case R.id.tv_copy:
                        ClipboardManager clip = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                        // The share link is copied as plain text with no label.
                        ClipData clipData = ClipData.newPlainText(null, shareurl);
                        clip.setPrimaryClip(clipData);
                        showToast("链接已复制");

                        break;
                    default:
                        break;
                }
            }
        }
    };


    /**
     * The video area is always made visible here, but the buffering tip is shown and playback
     * started only when videourl is non-empty. Buffering and end events are handled later by
     * onInfo, onError and onCompletion.
     */
    private void initVideo() {


        rl_live.setVisibility(View.VISIBLE);


        if (!TextUtils.isEmpty(videourl)) {
            tv_tip.setVisibility(View.VISIBLE);
            videoView.setVideoPath(videourl);
            videoView.start();
        }

    }

    /**
     * 发表评论
     */
    @SuppressWarnings("deprecation")
    protected void sendComment() {
        // Posts the typed text with the user's nickname and avatar under module 3. On result 1 the
        // text is also shown as a danmaku. The server message is toasted for any parsed response,
        // and the field is cleared whenever onSuccess runs, even if parsing returned null.
        RequestParams params = ApiClient.setSecDataToParams("3");
        params.put("contentid", articleid);
        params.put("moduleid", 3);
        params.put("content", etComment.getText().toString());
        params.put("username", mInfo.getNickname());
        params.put("headface", mInfo.getImg());

        ApiClient.getClientInstance().get("http://comment.app.example/comment-api_3_2_4-add_comment", params,
                new BaseHttpResponseHandler(this, "http://comment.app.example/comment-api_3_2_4-add_comment",
                        params) {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, String responseString) {
                        super.onSuccess(statusCode, headers, responseString);
                        BaseBean baseBean = GsonUtils.jsonToBean(responseString, BaseBean.class);
                        if (baseBean != null) {
                            if (baseBean.result == 1) {
                                // The danmaku text is read from the field when the response
                                // arrives, before the field is cleared two steps below.
                                danMuView.addDanMu(etComment.getText().toString());
                            }
                            showToast(baseBean.errmsg);
                        }

                        etComment.setText("");

                    }
                });
    }

    /**
     * Wires every control to this activity's onClick and the player callbacks to its MediaPlayer
     * listener methods; only the IME send action starts a comment.
     */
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
        etComment.setOnEditorActionListener(new OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEND) {
                    sendComment();
                }
                // Returning false leaves the IME's own handling of the action in place after the
                // comment is sent.
                return false;
            }
        });

    }

    @Override
    public void onFailed() {
    }

    /**
     * Reads the article id and mode flags from the intent, sets the header text to campaign or
     * news, and posts the article request behind a loading dialog. The dialog is dismissed on both
     * success and failure.
     */
    @Override
    public void getData() {
        Intent intent = getIntent();
        articleid = intent.getStringExtra("articleid");
        isCampaign = intent.getIntExtra("isCampaign", 0);

        isVideo = intent.getIntExtra("isVideo", 0); // 0-新闻 1 视频
        isLive = intent.getIntExtra("isLive", 0); // 0-新闻 1 直播

        if (isCampaign == 1) {
            aid = intent.getStringExtra("aid");
            tv_title.setText("活动");
        } else {
            tv_title.setText("星闻");
        }
        showLoadingDialog(0);
        RequestParams params = ApiClient.setSecDataToParams();
        params.put("articleid", articleid);
        String url = "http://mob.app.example/focus-api_3_2_4-newsdata";
        ApiClient.getClientInstance().post(this, url, params,
                new BaseHttpResponseHandler(this, url, params) {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, String responseString) {
                        super.onSuccess(statusCode, headers, responseString);
                        dismissLoadingDialog();
                        JsonNewsCommon response = GsonUtils.jsonToBean(responseString, JsonNewsCommon.class);
                        // A null parse shows the generic server-error toast. Result 1 stores the
                        // data and builds the page. Any other result toasts the server's
                        // error_msg.
                        if (response == null) {
                            DialogUtil.getInstance().showShortToast(
                                    CommonOldNewsActivity.this,
                                    R.string.fans_server_error);
                        } else if (response.result == 1) {
                            mJsonNews = response.data;

                            fillData();
                        } else {
                            showToast(response.error_msg);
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
     * Builds one body piece. A piece equal to exactly "[img]" becomes an image view; anything else
     * becomes a text view, tagged with its index. Example: "Hi[n][img][n]Go [strong]!" splits into
     * "Hi", "[img]" and "Go [strong]!", giving text, image, then text with the first remaining
     * strong string in bold markup.
     */
    private void createView(String content, int index) {


        if (content.equals("[img]")) {
            GifImageView ivImg = new GifImageView(this);
            ivImg.setTag(index);
            llContent.addView(ivImg);
            setImageViewSrc(ivImg);
        } else {
            List<String> strongs = mJsonNews.content.strong;
            // Only the first [strong] in a piece is replaced, and each replacement consumes one
            // entry from the front of the shared strongs list. quoteReplacement keeps any $ or
            // backslash in that text literal.
            if (!strongs.isEmpty() && content.contains("[strong]")) {
                content = content.replaceFirst(SMARK,
                        Matcher.quoteReplacement("<strong>" + strongs.get(0) + "</strong>"));
                strongs.remove(0);
            }
            TextView tvContent = new TextView(this);
            tvContent.setTag(index);
            tvContent.setTextSize(18);
            // fromHtml turns the piece's markup, including the <strong> tags just inserted and any
            // links, into spans.
            tvContent.setText(Html.fromHtml(content));

            tvContent.setMovementMethod(LinkMovementMethod.getInstance());

            tvContent.setLineSpacing(1, 1.2f);
            CharSequence text = tvContent.getText();
            // The text is copied, all spans are cleared from the copy, and each link range is
            // re-added over the same start and end as a WebURLSpan built from the original URL, so
            // taps go through WebURLSpan.
            if (text instanceof Spannable) {
                int end = text.length();
                Spannable sp = (Spannable) tvContent.getText();
                URLSpan[] urls = sp.getSpans(0, end, URLSpan.class);
                SpannableStringBuilder style = new SpannableStringBuilder(text);
                style.clearSpans();// should clear old spans
                for (URLSpan url : urls) {
                    WebURLSpan myURLSpan = new WebURLSpan(
                            CommonOldNewsActivity.this, url.getURL());
                    style.setSpan(myURLSpan, sp.getSpanStart(url),
                            sp.getSpanEnd(url),
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                tvContent.setText(style);
            }

            LinearLayout.LayoutParams layoutParam = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                    LayoutParams.WRAP_CONTENT);
            // setMargins takes pixels, so paragraphs are separated by 10px, not 10dp.
            layoutParam.setMargins(0, 0, 0, 10);

            llContent.addView(tvContent, layoutParam);

        }

    }

    /**
     * Gives an image view the next unused image from the front of the list and sizes it to full
     * width with height = width × bili. Example: a width of 1080 and bili "0.75" give 810px. When
     * the list is empty, the view stays without an image. Float.parseFloat throws if bili is not
     * numeric.
     */
    private void setImageViewSrc(GifImageView ivImg) {
        List<Images> images = mJsonNews.content.images;
        if (!images.isEmpty()) {
            Images img = images.get(0);
            String imgurl = img.img;
            ImageLoader.getInstance().displayImage(imgurl, ivImg, DisplayOptionsUtil.getDefaultOptions());
            // The params cast works because addView without params gave the view default
            // LinearLayout params inside llContent.
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) ivImg
                    .getLayoutParams();
            float parseFloat = Float.parseFloat(img.bili);
            params.height = (int) (AppContext.width * parseFloat);
            params.width = AppContext.width;
            ivImg.setLayoutParams(params);
            ivImg.setScaleType(ScaleType.FIT_XY);
            // Removing the used image is what lets the next [img] marker take the next image.
            images.remove(0);
        }
    }

    /**
     * Requests up to 100 comments, replies included, for module 3, and feeds the whole list to the
     * danmaku view on result 1. A null parse, another result or a failure leaves the overlay
     * empty.
     */
    private void getComment() {
        RequestParams params = ApiClient.setSecDataToParams("3");
        params.put("contentid", articleid);
        params.put("isreply", "1");
        params.put("limit", 100);
        params.put("moduleid", "3");

        ApiClient.commentList(new BaseHttpResponseHandler(this,
                "http://comment.app.example/comment-api_3_2_4-commentlist", params) {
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
     * Sends a logged-out user to login. For a logged-in user, a cost that is empty or "0" joins
     * directly with no charge. Otherwise the balance is compared with the cost: a bill of "30"
     * against a cost of "50" shows the insufficient-coins dialog. A non-numeric bill or cost shows
     * that dialog too. A sufficient balance shows a confirm dialog whose OK calls joinEvent(true).
     */
    private void onclickJoin() {
        if (!mInfo.isLogin()) {
            openActivity(LoginActivity.class, new Intent());
        } else {
            fensicoin = mJsonNews.fensicoin;
            if (TextUtils.isEmpty(fensicoin) || fensicoin.equals("0")) {
                joinEvent(false);
            } else {

                try {
                    String bill = mInfo.getBill();
                    int cBill = Integer.parseInt(bill);
                    if (cBill < Integer.parseInt(fensicoin)) {
                        showHint();
                        return;
                    }
                } catch (Exception e) {
                    showHint();
                    return;
                }

                mDialog = DialogUtil.getInstance().showVeryfyDialog(this, "",
                        "参与活动将消耗" + fensicoin + "粉币", "确认参加", new OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                switch (v.getId()) {
                                    case R.id.btn_hint_cancel:
                                        mDialog.dismiss();
                                        break;
                                    case R.id.btn_hint_sure:
                                        mDialog.dismiss();
                                        joinEvent(true);
                                        break;
                                    default:
                                        break;
                                }
                            }
                        });
            }
        }
    }

    /**
     * flag says whether coins were charged. On result 1 with flag, the cached balance is reduced
     * locally, so a bill of "80" and a cost of "50" store "30", and a dialog shows the remaining
     * balance in orange. If either value fails to parse, the balance is left unchanged and the
     * dialog shows the old value. Result 2 means the user had already joined; any other result
     * toasts the server message.
     */
    public void joinEvent(final boolean flag) {
        RequestParams params = ApiClient.setSecDataToParams();
        params.put("aid", aid);
        String url = "http://mob.app.example/focus-api_3_2_4-joinactivity";
        ApiClient.getClientInstance().post(url, params,
                new BaseHttpResponseHandler(this, url, params) {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, String responseString) {
                        BaseBean baseBean = GsonUtils.jsonToBean(responseString, BaseBean.class);
                        if (baseBean != null) {
                            if (baseBean.result == 1) {
                                if (flag) {
                                    try {
                                        String bill = mInfo.getBill();
                                        int cBill = Integer.parseInt(bill) - Integer.parseInt(fensicoin);
                                        mInfo.setBill(cBill + "");
                                    } catch (Exception e) {
                                    }
                                    String hint = "您成功获取参与活动资格，剩余<font color='#FF9500'>"
                                            + mInfo.getBill() + "</font>粉币";
                                    DialogUtil.getInstance().showHintDialog(context, "提示", hint, "确定",
                                            null, true, true);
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

    @Override
    public void onClickOk() {
    }

    /**
     * Insufficient-coins dialog; its OK button opens the web page explaining how to earn coins.
     */
    protected void showHint() {
        mDialog = DialogUtil.getInstance().showVeryfyDialog(this, "", "您的粉币不足哦",
                "获取粉币", new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        switch (v.getId()) {
                            case R.id.btn_hint_cancel:
                                mDialog.dismiss();
                                break;
                            case R.id.btn_hint_sure:
                                mDialog.dismiss();
                                Intent intent = new Intent();
                                intent.putExtra("TITLE", "如何获得粉币");
                                intent.putExtra("URL",
                                        "http://mob.app.example/app-api_news-fensicoin_rule");
                                openActivity(WebViewActivity.class, intent);
                                break;
                            default:
                                break;
                        }
                    }
                });

    }

    /**
     * Reads the orientation from current resources. Portrait shows the title bars, bottom input
     * bar and body, restores 10dp padding and sets the video area to 200dp tall. Landscape hides
     * all of them, removes the padding and sets the video height to AppContext.width.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {

        View titleView = findViewById(R.id.rl_title);
        View cTitle = findViewById(R.id.rl_ctitle);
        View bottomView = findViewById(R.id.ll_keyboard);
        int orientation = getResources().getConfiguration().orientation;
        int visibility = View.GONE;
        LayoutParams layoutParams = rl_live.getLayoutParams();
        layoutParams.width = LayoutParams.MATCH_PARENT;
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            visibility = View.VISIBLE;
            int dip = CommonUtil.dip2px(this, 10);
            llScroll.setPadding(dip, dip, dip, dip);
            layoutParams.height = CommonUtil.dip2px(this, 200);
            iv_zoom.setImageResource(R.drawable.ic_zoom_out);
        } else {
            iv_zoom.setImageResource(R.drawable.ic_zoom_in);
            llScroll.setPadding(0, 0, 0, 0);
            layoutParams.height = AppContext.width;
        }
        rl_live.setLayoutParams(layoutParams);
        titleView.setVisibility(visibility);
        cTitle.setVisibility(visibility);
        bottomView.setVisibility(visibility);
        llContent.setVisibility(visibility);
        super.onConfigurationChanged(newConfig);
    }

    /**
     * While zoomed, back leaves fullscreen and returns to portrait instead of closing the screen;
     * a second back then finishes as usual.
     */
    @Override
    public void onBackPressed() {
        if (isZoomOut == 1) {
            isZoomOut = 0;
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onPrepared(MediaPlayer mp) {

    }

    /**
     * Buffering start shows the tip and pauses; buffering end hides it and resumes. Returning true
     * marks every info event as handled.
     */
    @Override
    public boolean onInfo(MediaPlayer mp, int what, int extra) {

        if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
            tv_tip.setVisibility(View.VISIBLE);
            mp.pause();

        } else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
            tv_tip.setVisibility(View.GONE);
            mp.start();
        }

        return true;
    }

    /**
     * Reuses the tip to show a "cannot play" message and hides both play and zoom, so the user
     * cannot retry from this screen.
     */
    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {

        tv_tip.setText("无法播放该视频");
        tv_tip.setVisibility(View.VISIBLE);
        iv_zoom.setVisibility(View.GONE);
        iv_play.setVisibility(View.GONE);

        return true;
    }

    /**
     * Resets the icon to play so the next tap on it calls start again.
     */
    @Override
    public void onCompletion(MediaPlayer mp) {
        iv_play.setImageResource(R.drawable.ic_play);
        tv_tip.setVisibility(View.GONE);
    }

    /**
     * Created during activity construction on the main thread, so mRunnable runs on the UI thread
     * and may touch views directly.
     */
    private Handler mHandler = new Handler();
    /**
     * Runs once a second. It auto-hides the control bar when cVisibleTime is a multiple of 7, then
     * rotates through the logos by each one's dur. Example with dur values 3 and 2: the first logo
     * is counted on ticks 1 to 3, and on tick 4 cDuration is 4 > 3, so cIndex moves to 1 and
     * cDuration resets to 1. After the last logo, cIndex wraps to 0. With a single logo, that logo
     * is simply reloaded each tick.
     */
    private Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            if (cVisibleTime % 7 == 0 && rlTool.getVisibility() == View.VISIBLE) {
                rlTool.setVisibility(View.GONE);
            }

            if (logos != null && !logos.isEmpty()) {
                int size = logos.size();
                JsonNewsCommon.Logo logo = logos.get(cIndex);

                if (size > 1) {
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

            // The runnable reposts itself, so once fillData starts it, the loop runs until
            // onDestroy removes it.
            mHandler.postDelayed(mRunnable, 1000);
        }
    };

    /**
     * Builds the page from mJsonNews in a fixed order: body pieces, optional join button, related
     * news, related stars, then video. Each is appended to llContent, so they stack in that order.
     * The logo loop starts only when the article has logos.
     */
    private void fillData() {
        logos = mJsonNews.logo;
        if (logos != null && !logos.isEmpty()) {
            mHandler.post(mRunnable);
        }


        // String.split drops trailing empty pieces, so a body ending in "[n]" adds no empty view.
        // An empty body still yields one empty piece and one blank text view.
        contents = mJsonNews.content.content_str.split(NMARK);
        for (int i = 0; i < contents.length; i++) {
            createView(contents[i], i);
        }

        tv_newstitle.setText(mJsonNews.title);
        tv_author.setText(mJsonNews.source);
        // Only the month and day of endtime are shown.
        tv_time.setText(DateUtils.formatStringTimeToDate(mJsonNews.endtime, "MM-dd"));

		/*aid不为空时 增加参与活动按钮 */
        if (aid != null) {
            btnJoin = new Button(this);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(CommonUtil.dip2px(this, 200),
                    CommonUtil.dip2px(this, 40));
            params.gravity = Gravity.CENTER_HORIZONTAL;
            btnJoin.setText("我要参与");
            // Reusing the R.id.btn_news_join id is what lets this activity's onClick route the
            // button to onclickJoin.
            btnJoin.setId(R.id.btn_news_join);
            btnJoin.setTextColor(Color.WHITE);
            btnJoin.setBackgroundResource(R.drawable.bg_modify);
            llContent.addView(btnJoin, params);
            btnJoin.setOnClickListener(this);
        }

		/*如果有相关新闻 则增加相关新闻View*/
        if (mJsonNews.relation.size() != 0) {
            linkNewsView = new LinkNewsView(this);
            linkNewsView.initView(mJsonNews.relation);

            llContent.addView(linkNewsView);
        }
		/*如果有相关明星 则增加相关明星View*/
        if (mJsonNews.stars.size() != 0) {
            linkStarView = new LinkStarView(this);
            linkStarView.initView(mJsonNews.stars);
            llContent.addView(linkStarView);
        }

		/* 是视频或直播*/
        if (isVideo == 1 || isLive == 1) {
            // The video's own URL is preferred; liveurl is used only when it is empty. initVideo
            // then skips playback if both are empty.
            videourl = mJsonNews.videodata.video_url;
            if (TextUtils.isEmpty(videourl)) {
                videourl = mJsonNews.liveurl;
            }

            initVideo();
        }


    }


}
