/*
 * Shows one article fetched by articleid: title, source, time, rich content, and optional vote,
 * related-article and star sections, with a comment barrage, comment sending, sharing and
 * collecting. getData turns the content string's [img], [strong] and [href] marks into HTML in
 * that order. It renders the result with Html.fromHtml and collects the image URLs, in order, into
 * articleImgurls. The static imgurls points at that list so ImgDetailsActivity can page through
 * this article's images. getComment fetches comments and overlays a DanMuView when there are any.
 */
package com.peldaro.fansheadlines.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.peldaro.fansheadlines.R;
import com.peldaro.fansheadlines.api.ApiClient;
import com.peldaro.fansheadlines.bean.JsonCollectionCallback;
import com.peldaro.fansheadlines.bean.JsonCommentList;
import com.peldaro.fansheadlines.bean.JsonNewsCommon;
import com.peldaro.fansheadlines.bean.JsonSendComment;
import com.peldaro.fansheadlines.common.BaseHelper;
import com.peldaro.fansheadlines.common.ShareHelper;
import com.peldaro.fansheadlines.common.YeseImageGetter;
import com.peldaro.fansheadlines.common.YeseTagHandler;
import com.peldaro.fansheadlines.view.DanMuView;
import com.peldaro.fansheadlines.view.LinkNewsView;
import com.peldaro.fansheadlines.view.LinkStarView;
import com.peldaro.fansheadlines.view.VoteView;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;

public class NewsActivity extends BaseActivity {

    /**
     * These are regular expressions with escaped brackets because they are used with replaceFirst.
     * Each call replaces the earliest remaining mark.
     */
    private static final String URLMARK = "\\[href\\]";
    private static final String IMGMARK = "\\[img\\]";
    private static final String STRONGMARK = "\\[strong\\]";
    private TextView tv_author;
    private TextView tv_content;
    private TextView tv_title;
    private TextView tv_time;
    private TextView tv_newstitle;
    private String articleid;
    private ImageButton iv_back;
    private ImageButton iv_comment;
    /**
     * Shared with ImgDetailsActivity, which pages through it by index. initView and onResume point
     * it at this screen's own list.
     */
    public static List<String> imgurls;
    /**
     * Filled by getData in image order. This instance is what imgurls points at while this screen
     * is on top.
     */
    private List<String> articleImgurls = new ArrayList<String>();
    private ImageButton iv_share;
    private String shareurl;
    private String imgurl;
    private String title;
    private RelativeLayout rl_group;
    private DanMuView view;
    private EditText et;
    private ImageView iv_collection;
    private ImageView iv_barrage;
    /**
     * Barrage toggle state, kept even while no DanMuView exists yet.
     */
    private boolean danMuOpen = true;
    private LinearLayout ll_content;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news);
        // Keeps the keyboard hidden on entry despite the comment field.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        getData();
        getComment();
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_comment:
                intent = new Intent(this, NewsActivity.class);
                intent.putExtra("articleid", articleid);
                openActivity(CommentActivity.class, intent);
                break;
            case R.id.iv_share:
                new ShareHelper().showShare(this, title, shareurl, "本消息来自粉丝焦点", imgurl);
                break;
            case R.id.iv_collection:
                ApiClient.collectionNews(this, articleid, new ApiClient.IHttpResponseCallback<JsonCollectionCallback>() {
                    @Override
                    public void onResponse(JsonCollectionCallback response) {
                        // the barrage view only exists once comments have been loaded
                        if (view != null) {
                            view.addDanmu("6666");
                        }
                    }
                });
                break;
            case R.id.iv_barrage:
                // Flips the flag and icon every time. view is null until getComment has received
                // comments, so the visibility change only happens after that.
                if (danMuOpen) {
                    danMuOpen = false;
                    iv_barrage.setImageResource(R.drawable.ic_barrage_press);
                    if(view != null){
                        view.setVisibility(View.GONE);
                    }
                }else{
                    danMuOpen = true;
                    iv_barrage.setImageResource(R.drawable.ic_barrage_none);
                    if(view != null){
                        view.setVisibility(View.VISIBLE);
                    }
                }

                break;
        }
    }

    @Override
    public void initView() {
        // Assigned first so that the shared static never refers to a previous article's list while
        // this screen is showing.
        imgurls = articleImgurls;
        Intent intent = getIntent();
        articleid = intent.getStringExtra("articleid");
        title = intent.getStringExtra("title");
        shareurl = intent.getStringExtra("shareurl");
        imgurl = intent.getStringExtra("imgurl");

        rl_group = (RelativeLayout) findViewById(R.id.rl_group);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText(R.string.news);
        iv_back = (ImageButton) findViewById(R.id.iv_back);
        tv_newstitle = (TextView) findViewById(R.id.tv_newstitle);
        tv_time = (TextView) findViewById(R.id.tv_time);
        tv_author = (TextView) findViewById(R.id.tv_author);
        tv_content = (TextView) findViewById(R.id.tv_content);
        iv_comment = (ImageButton) findViewById(R.id.iv_comment);
        iv_collection = (ImageView) findViewById(R.id.iv_collection);
        iv_barrage = (ImageView) findViewById(R.id.iv_barrage);
        iv_share = (ImageButton) findViewById(R.id.iv_share);

        ll_content = (LinearLayout) findViewById(R.id.ll_content);

        et = (EditText) findViewById(R.id.et);
        et.setImeOptions(EditorInfo.IME_ACTION_SEND);
        et.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                // Posts the typed text with articleid and the literal "3". The field is cleared
                // and errmsg is toasted only when the response arrives. Returning false leaves
                // default editor handling in place.
                if (i == EditorInfo.IME_ACTION_SEND) {
                    ApiClient.sendComment(NewsActivity.this, articleid, "3", et.getText().toString(), new ApiClient.IHttpResponseCallback<JsonSendComment>() {
                        @Override
                        public void onResponse(JsonSendComment response) {
                            showToast(response.errmsg);
                            et.setText("");
                        }
                    });
                }
                return false;
            }
        });
    }

    @Override
    public void setListener() {
        iv_back.setOnClickListener(this);
        iv_comment.setOnClickListener(this);
        iv_collection.setOnClickListener(this);
        iv_barrage.setOnClickListener(this);
        iv_share.setOnClickListener(this);
    }

    /**
     * On response, fills the header views, records image URLs and builds the content HTML. It then
     * appends vote, related and star views to ll_content in that order.
     */
    private void getData() {
        ApiClient.newsCommon(this, articleid, new ApiClient.IHttpResponseCallback<JsonNewsCommon>() {
            @Override
            public void onResponse(JsonNewsCommon response) {
                tv_newstitle.setText(response.data.title);
                tv_author.setText(response.data.source);
                tv_time.setText(BaseHelper.timeFormattingForDate(response.data.endtime));
                tv_newstitle.setText(response.data.title);
                String imgurl;
                // URLs are added in the same order the images replace [img] marks. So index i in
                // ImgDetailsActivity is the i-th inline image. Each call appends to the list.
                for (int i = 0; i < response.data.content.images.size(); i++) {
                    imgurl = response.data.content.images.get(i).img;
                    articleImgurls.add(imgurl);
                }
                // Html.fromHtml treats newlines as ordinary whitespace, so line breaks are made
                // explicit first.
                String s = response.data.content.content_str.replace("\n", "<br />");

                // Example: "A\n[img]B[strong]" with one image {img u, description d} and strong
                // ["x"] becomes "A<br /><img src="u"><font color="#A6A6A6">d</font><br
                // />B<strong>x</strong>". Surplus marks stay as literal text, and surplus list
                // entries are dropped. quoteReplacement stops "$" or "\" in URLs or text from
                // being read as group references.
                for (int i = 0; i < response.data.content.images.size(); i++) {
                    s = s.replaceFirst(IMGMARK, Matcher.quoteReplacement("<img src=\"" + response.data.content.images.get(i).img
                            + "\">" + "<font color=\"#A6A6A6\">" + response.data.content.images.get(i).description + "</font>" + "<br />"));
                }
                for (int i = 0; i < response.data.content.strong.size(); i++) {
                    s = s.replaceFirst(STRONGMARK, Matcher.quoteReplacement("<strong>" + response.data.content.strong.get(i) + "</strong>"));
                }
                for (int i = 0; i < response.data.content.href.size(); i++) {
                    s = s.replaceFirst(URLMARK, Matcher.quoteReplacement("<a href=\"" + response.data.content.href.get(i).url
                            + "\">" + response.data.content.href.get(i).word + "</a>"));
                }

                // Image tags are resolved through YeseImageGetter with tv_content as its target,
                // and other tags through YeseTagHandler. LinkMovementMethod makes the generated
                // <a> links tappable.
                Spanned spanned = Html.fromHtml(s, new YeseImageGetter(NewsActivity.this, tv_content), new YeseTagHandler(NewsActivity.this));
                tv_content.setText(spanned);
                tv_content.setMovementMethod(LinkMovementMethod.getInstance());
                // isvote is compared as the string "1". The vote view receives both sides' titles
                // and counts plus articleid.
                if (response.data.isvote.equals("1")) {
                    VoteView voteView = new VoteView(NewsActivity.this);
                    voteView.initView(response.data.redpointtitle, response.data.bluepointtitle, response.data.redpointnum, response.data.bluepointnum, articleid);
                    ll_content.addView(voteView);
                }
                // The related and star sections are added only when their lists are non-empty.
                if (response.data.relation.size() != 0) {
                    LinkNewsView linkNewsView = new LinkNewsView(NewsActivity.this);
                    linkNewsView.initView(response.data.relation);
                    ll_content.addView(linkNewsView);
                }
                if (response.data.stars.size() != 0) {
                    LinkStarView linkStarView = new LinkStarView(NewsActivity.this);
                    linkStarView.initView(response.data.stars);
                    ll_content.addView(linkStarView);
                }
            }
        });
    }

    private void getComment() {
        ApiClient.commentList(this, articleid, "1", "3", true, new ApiClient.IHttpResponseCallback<JsonCommentList>() {
            @Override
            public void onResponse(JsonCommentList response) {
                // Builds the barrage only for a non-empty comment list. It is 160 dp tall, full
                // width and placed 48 dp below the top of rl_group.
                if (response.data.size() != 0) {
                    view = new DanMuView(NewsActivity.this, response.data);
                    RelativeLayout.LayoutParams layoutParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, BaseHelper.dp2px(NewsActivity.this, 160));
                    layoutParam.setMargins(0, BaseHelper.dp2px(NewsActivity.this, 48), 0, 0);
                    view.setLayoutParams(layoutParam);
                    rl_group.addView(view);
                    view.start();
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // If another NewsActivity replaced the shared list and has since finished, this points it
        // back at this article's images before ImgDetailsActivity can be opened from here.
        imgurls = articleImgurls;
    }

    @Override
    public void onDestroy() {
        // Only calls through to the superclass.
        super.onDestroy();
    }
}
