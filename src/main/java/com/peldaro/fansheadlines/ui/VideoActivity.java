/*
 * Shows a video article: it reads the article's id, title, share link and image from the launching
 * Intent, then requests the video details and its comment list from ApiClient. The details
 * response is stored in jsonVideo and handed to a main-thread Handler, which fills in the
 * thumbnail and text. A non-empty comment list becomes a DanMuView of scrolling comments over the
 * layout, and the barrage button toggles its visibility through danMuOpen. Clicks route through
 * onClick for playback, comments, collecting, barrage and sharing, and the input box sends a new
 * comment.
 */
package com.peldaro.fansheadlines.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.peldaro.fansheadlines.R;
import com.peldaro.fansheadlines.api.ApiClient;
import com.peldaro.fansheadlines.bean.JsonCollectionCallback;
import com.peldaro.fansheadlines.bean.JsonCommentList;
import com.peldaro.fansheadlines.bean.JsonSendComment;
import com.peldaro.fansheadlines.bean.JsonVideo;
import com.peldaro.fansheadlines.common.BaseHelper;
import com.peldaro.fansheadlines.common.ShareHelper;
import com.peldaro.fansheadlines.view.DanMuView;
import com.letv.android.sdk.utp.PlayUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 视频播放页
 */
public class VideoActivity extends BaseActivity {

    /**
     * Set only in initView and passed to every ApiClient request, so initView has to run before
     * getData and getComment.
     */
    private String articleid;
    private String title;
    private RelativeLayout rl_video;
    private ImageView iv_video;
    private TextView tv_content;
    //标题
    private TextView tv_newstitle;
    //时间
    private TextView tv_time;
    //作者
    private TextView tv_author;
    private TextView tv_title;
    private ImageButton iv_back;
    private RelativeLayout rl_group;
    /**
     * Null until the details request answers, and read by initContent and by the play click.
     */
    private JsonVideo jsonVideo;
    private ImageButton iv_comment, iv_share;
    private ImageView iv_barrage;
    private EditText et;
    /**
     * Barrage state the toggle flips, starting as shown; it is kept even while no DanMuView exists
     * yet.
     */
    private boolean danMuOpen = true;
    /**
     * Stays null until a non-empty comment list arrives, which is why each visibility change
     * checks it first.
     */
    private DanMuView view;
    private String imgurl;
    private String shareurl;
    private ImageView iv_collection;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video);
        // Keeps the soft keyboard hidden when the page opens even though the layout holds an
        // EditText.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        // Both requests start right after the layout is set; neither waits for the other, so the
        // barrage may appear before or after the content.
        getData();
        getComment();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_video:
                // Plays by the unique id from the loaded details; the user key and unique come
                // from the shared application context.
                PlayUtils.playVideo(this, mAppContext.leTvUserKey, mAppContext.leTvUserUnique, jsonVideo.data.videodata.letv_video_unique, title, null, true, 0, "", "");
                break;
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_comment://评论跳转
                Intent intent = new Intent(this, NewsActivity.class);
                intent.putExtra("articleid", articleid);
                // The article id travels in the extras so the comment page can load that article's
                // comments.
                openActivity(CommentActivity.class, intent);

                break;
            case R.id.iv_collection://收藏
                // The response is ignored, so the button shows no result of the collect request.
                ApiClient.collectionNews(this, articleid, new ApiClient.IHttpResponseCallback<JsonCollectionCallback>() {
                    @Override
                    public void onResponse(JsonCollectionCallback response) {

                    }
                });
                break;
            case R.id.iv_barrage://弹幕开关
                // Flips the flag and swaps the icon, using the pressed icon while the barrage is
                // off.
                if (danMuOpen) {
                    danMuOpen = false;
                    iv_barrage.setImageResource(R.drawable.ic_barrage_press);
                    if (view != null)
                        view.setVisibility(View.GONE);
                } else {
                    danMuOpen = true;
                    iv_barrage.setImageResource(R.drawable.ic_barrage_none);
                    if (view != null)
                        view.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.iv_share://分享
                ShareHelper shareHelper = new ShareHelper();
                // Shares the title and link received in the launch Intent, not fields from the
                // loaded details.
                shareHelper.showShare(VideoActivity.this, title, shareurl, "本消息来自粉丝焦点", imgurl);
                break;
        }
    }

    @Override
    public void initView() {
        // Every value here may be null if the caller left that extra out; title is shown as is.
        Intent intent = getIntent();
        articleid = intent.getStringExtra("articleid");
        shareurl = intent.getStringExtra("shareurl");
        imgurl = intent.getStringExtra("imgurl");
        title = intent.getStringExtra("title");

        rl_video = ((RelativeLayout) findViewById(R.id.rl_video));
        iv_video = ((ImageView) findViewById(R.id.iv_video));
        tv_content = ((TextView) findViewById(R.id.tv_content));
        iv_barrage = ((ImageView) findViewById(R.id.iv_barrage));
        tv_newstitle = ((TextView) findViewById(R.id.tv_newstitle));
        tv_newstitle.setText(title);
        tv_author = ((TextView) findViewById(R.id.tv_author));
        tv_time = ((TextView) findViewById(R.id.tv_time));
        tv_title = ((TextView) findViewById(R.id.tv_title));
        tv_title.setText(R.string.video);
        iv_back = ((ImageButton) findViewById(R.id.iv_back));
        iv_comment = ((ImageButton) findViewById(R.id.iv_comment));
        rl_group = ((RelativeLayout) findViewById(R.id.rl_group));
        iv_collection = ((ImageView) findViewById(R.id.iv_collection));
        iv_share = ((ImageButton) findViewById(R.id.iv_share));
        et = ((EditText) findViewById(R.id.et));
        // Makes the keyboard action key a send key, so the listener below receives
        // IME_ACTION_SEND.
        et.setImeOptions(EditorInfo.IME_ACTION_SEND);
        et.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEND) {
                    // Sends whatever text is in the box, including empty text, and shows the
                    // server's errmsg as a toast.
                    ApiClient.sendComment(VideoActivity.this, articleid, "3", et.getText().toString(), new ApiClient.IHttpResponseCallback<JsonSendComment>() {
                        @Override
                        public void onResponse(JsonSendComment response) {
                            showToast(response.errmsg);
                            // The box is cleared after any answer, whether the server reported
                            // success or an error.
                            et.setText("");
                        }
                    });
                }
                // Returning false leaves the action unconsumed, so the editor's default handling
                // still runs.
                return false;
            }
        });
    }

    @Override
    public void setListener() {
        rl_video.setOnClickListener(this);
        iv_back.setOnClickListener(this);
        iv_comment.setOnClickListener(this);
        iv_collection.setOnClickListener(this);
        iv_barrage.setOnClickListener(this);
        iv_share.setOnClickListener(this);
    }

    private void getData() {
        ApiClient.newsViode(this, articleid, new ApiClient.IHttpResponseCallback<JsonVideo>() {
            @Override
            public void onResponse(JsonVideo response) {
                jsonVideo = response;
                // Passes work to the Handler so initContent touches views on the main thread
                // regardless of the callback's thread.
                handler.sendEmptyMessage(0x00);
            }
        });
    }

    private void initContent() {
        rl_video.setVisibility(View.VISIBLE);
        // Assumes data, videodata and content are all present in the response.
        tv_content.setText(jsonVideo.data.videodata.content.content_str);
        ImageLoader imageLoader = ImageLoader.getInstance();
        imageLoader.displayImage(jsonVideo.data.videodata.video_thumb, iv_video, mAppContext.options);
    }

    /**
     * Created with no Looper argument while the activity is built, so it runs on the main thread;
     * only message 0x00 is handled.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0x00:
                    initContent();
                    break;
            }
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();

    }

    private void getComment() {
        ApiClient.commentList(this, articleid, "1", "3", true, new ApiClient.IHttpResponseCallback<JsonCommentList>() {
            @Override
            public void onResponse(JsonCommentList response) {
                // An empty list adds no barrage, leaving view null and the toggle affecting only
                // the icon.
                if (response.data.size() != 0) {
                    view = new DanMuView(VideoActivity.this, response.data);
                    // A full-width strip 160 dp tall with a 48 dp top margin, both converted to
                    // pixels for the current screen.
                    RelativeLayout.LayoutParams layoutParam = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, BaseHelper.dp2px(VideoActivity.this, 160));
                    layoutParam.setMargins(0, BaseHelper.dp2px(VideoActivity.this, 48), 0, 0);
                    view.setLayoutParams(layoutParam);
                    // The view is added to rl_group and started at once, visible even if the
                    // barrage was switched off before it arrived.
                    rl_group.addView(view);
                    view.start();
                }
            }
        });
    }

}
