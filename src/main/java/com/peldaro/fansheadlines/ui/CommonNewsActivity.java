/*
 * Shows one article. onCreate starts two requests that both use articleid from the intent: one for
 * the body and one for comments that feed a DanMuView overlay. The body callback splits the
 * content string on [n] markers and turns each piece into a view in ll, in order. A piece that is
 * exactly [img] takes the next entry of the response's images list, and a text piece with [strong]
 * takes the next entry of its strong list. Both lists are removed from the front, so markers and
 * entries must line up in the same order. After the paragraphs it appends the campaign button, the
 * linked-people view, the collect state and, for video articles, a tap-to-play thumbnail.
 */
package com.peldaro.fansheadlines.ui;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import com.peldaro.fansheadlines.R;
import com.peldaro.fansheadlines.api.ApiClient;
import com.peldaro.fansheadlines.api.ApiClient.IHttpResponseCallback;
import com.peldaro.fansheadlines.bean.JsonCamaign;
import com.peldaro.fansheadlines.bean.JsonCollectionCallback;
import com.peldaro.fansheadlines.bean.JsonCommentList;
import com.peldaro.fansheadlines.bean.JsonNewsCommon;
import com.peldaro.fansheadlines.bean.JsonSendComment;
import com.peldaro.fansheadlines.common.BaseHelper;
import com.peldaro.fansheadlines.common.ShareHelper;
import com.peldaro.fansheadlines.view.DanMuView;
import com.peldaro.fansheadlines.view.LinkStarViewNew;
import com.letv.android.sdk.utp.PlayUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.regex.Matcher;

/**
 * @des 图文新闻的详情页
 *
 */
public class CommonNewsActivity extends BaseActivity {

    private LinearLayout ll;
    private TextView tv_newstitle;
    private TextView tv_author;
    private TextView tv_time;
    private ImageButton ib_left;
    private ImageButton iv_comment;
    private EditText et;
    private RelativeLayout rl;  //视频所在的父布局
    private ImageView iv;   //视频图片
    /**
     * 1 marks a video article. It defaults to 0 when the extra is missing.
     */
    private int isVideo;  //判断是否为视频文章
    private int isCamaign;  //是否为活动
    /**
     * Read only for campaigns and defaults to 1 when absent, so the join button treats a campaign
     * without this extra as ended. 0 means it is still open.
     */
    private int isOver;  //是否结束
    
    private RelativeLayout rl_group;
    private ImageView ib_danmu;  //弹幕开关
    /**
     * Stays null until a comment response with at least one item arrives, which is why the overlay
     * toggle checks it.
     */
    private DanMuView view;
    
    private ImageView ib_shoucang;               //收藏按钮 
    /**
     * Set from the response's is_collect, or immediately on a collect tap before any response.
     */
    private boolean isCollection = false;        //文章是否被收藏
    private ImageButton ib_fenxiang;

    /**
     * Both markers are regular expressions with escaped brackets, because split and replaceFirst
     * read their argument as a regex. Unescaped, [n] would be a character class matching the
     * letter n.
     */
    private final String NMARK="\\[n\\]";  //换行标识
    private final String SMARK="\\[strong\\]";  //加粗标识
    private boolean danMuOpen = true;  //弹幕开关标志
    private String[] contents;  //段落集合
    private String articleid;
    private String title;
    private String imgurl;  //分享时的预览图
    /**
     * Non-null only when the intent marks a campaign. getData adds the join button only then.
     */
    private String aid;     //活动id
    /**
     * Holds the body response. createView and setImageViewSrc consume its strong and images lists,
     * so after rendering those lists are shorter or empty.
     */
    private JsonNewsCommon mJsonNewsCommon;
    private String shareurl;
    
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_commonnews);
        getData();
        getComment();
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ib_left:
                finish();
                break;
            case R.id.ib_shoucang:  //收藏按钮
                // A memberid of "0" is the not-logged-in state here, the same check the join
                // button uses.
                if(mAppContext.memberid.equals("0")){
                    openActivity(LoginActivity.class, new Intent());  
                }else{
                    // The icon and flag switch at once without waiting for the response, so a
                    // second tap only shows the already-collected toast. This page has no path to
                    // un-collect.
                    if(!isCollection){
                        ApiClient.collectionNews(this, articleid, new IHttpResponseCallback<JsonCollectionCallback>(){

                            @Override
                            public void onResponse(JsonCollectionCallback response) {
                                
                            }
                            
                        });
                        ib_shoucang.setImageResource(R.drawable.ic_collection_press);
                        isCollection=true;
                    }else{
                       showToast(R.string.error_collection_2);
                    }
                }
                break;
            case R.id.iv_comment: //打开评论页
                Intent intent = new Intent(this,CommentActivity.class);
                intent.putExtra("articleid", articleid);
                openActivity(CommentActivity.class, intent);
                break;
            // Only the flag, the icon and the overlay visibility change. Before the overlay
            // exists, just the flag and icon flip.
            case R.id.ib_danmu:  //弹幕开关的点击事件
                if(danMuOpen){
                    danMuOpen = false;
                    ib_danmu.setImageResource(R.drawable.ic_barrage_press);
                    if(view!=null){
                        view.setVisibility(View.GONE);
                    }
                }else{
                    danMuOpen = true;
                    ib_danmu.setImageResource(R.drawable.ic_barrage_none);
                    if(view!=null){
                        view.setVisibility(View.VISIBLE);
                    }
                }
                break;
            case R.id.ib_fenxiang: //分享
                ShareHelper shareHelper = new ShareHelper();
                shareHelper.showShare(this, title, shareurl, "本消息来自粉丝焦点", imgurl);
                // The share callback request is sent as soon as showShare returns, not after the
                // user finishes sharing.
                ApiClient.shareCallback(this, articleid);
                break;
        }
        
    }

    @Override
    public void initView() {
        Intent intent = getIntent();
        articleid = intent.getStringExtra("articleid");
        title = intent.getStringExtra("title");
        imgurl = intent.getStringExtra("imgurl");
        shareurl = intent.getStringExtra("shareurl");
        isVideo = intent.getIntExtra("isVideo", 0);
        isCamaign = intent.getIntExtra("isCamaign", 0);
        System.out.println("isVideo"+isVideo);
        rl_group = (RelativeLayout) findViewById(R.id.rl_group);
        rl = (RelativeLayout) findViewById(R.id.rl);
        tv_newstitle = (TextView) findViewById(R.id.tv_newstitle);
        tv_author = (TextView) findViewById(R.id.tv_author);
        tv_time = (TextView) findViewById(R.id.tv_time);
        ll = (LinearLayout) findViewById(R.id.ll);
        iv = (ImageView) findViewById(R.id.iv);
        ib_left = (ImageButton) findViewById(R.id.ib_left);
        iv_comment = (ImageButton) findViewById(R.id.iv_comment);
        ib_danmu = (ImageView) findViewById(R.id.ib_danmu);
        ib_shoucang = (ImageView) findViewById(R.id.ib_shoucang);
        ib_fenxiang = (ImageButton) findViewById(R.id.ib_fenxiang);

        // Campaign pages hide the collect button and read the campaign id and the ended flag.
        if(isCamaign ==1){//只有活动的时候才需要这些
            aid = intent.getStringExtra("aid");
            isOver = intent.getIntExtra("isOver", 1);
            ib_shoucang.setVisibility(View.GONE);
        }
        
        tv_newstitle.setText(title);
        et = (EditText) findViewById(R.id.et);
        et.setImeOptions(EditorInfo.IME_ACTION_SEND);
        et.setOnEditorActionListener(new OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId,
                    KeyEvent event) {
                // Posts a plain comment. The box is cleared only when the response arrives.
                if (actionId == EditorInfo.IME_ACTION_SEND) {
                    ApiClient.sendComment(CommonNewsActivity.this, articleid, 
                            et.getText().toString(), new IHttpResponseCallback<JsonSendComment>(){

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
        ib_left.setOnClickListener(this);
        iv_comment.setOnClickListener(this);
        ib_danmu.setOnClickListener(this);
        ib_shoucang.setOnClickListener(this);
        ib_fenxiang.setOnClickListener(this);
    }
    
    private void getData() {
        ApiClient.newsCommon(this, articleid,
                new IHttpResponseCallback<JsonNewsCommon>() {
                    @Override
                    public void onResponse(JsonNewsCommon response) {
                        // Stored before the loop because createView and setImageViewSrc read the
                        // strong and images lists through this field.
                        mJsonNewsCommon = response;
                        String content = response.data.content.content_str;
                        // For example, "A[n][img][n]B" splits into "A", "[img]" and "B", giving a
                        // paragraph, an image and a paragraph.
                        contents = content.split(NMARK);
                        for(int i=0;i<contents.length;i++){
                            createView(contents[i], i);
                        }
                        tv_author.setText(response.data.source);
                        tv_time.setText(BaseHelper.timeFormattingForDate(response.data.endtime));
                        
                        // The join button goes below the paragraphs because ll already holds them.
                        if(aid!=null){
                            Button btn = new Button(CommonNewsActivity.this);
                            btn.setText("我要参与");
                            btn.setTextColor(Color.WHITE);
                            btn.setBackgroundColor(getResources().getColor(R.color.camaign_text_bg));
                            ll.addView(btn);
                            btn.setOnClickListener(new OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if (!mAppContext.memberid.equals("0")){
                                        // The join request is sent only while the campaign is
                                        // open. Its response is not used here.
                                        if(isOver==0){
                                            ApiClient.camaignSingle(CommonNewsActivity.this, aid, new IHttpResponseCallback<JsonCamaign>(){
            
                                                @Override
                                                public void onResponse(JsonCamaign response) {
                                                    
                                                }
                                                
                                            });
                                        }else{
                                            showToast("活动已结束");
                                        }
                                    }else{
                                        openActivity(LoginActivity.class, new Intent());
                                    }
                                }
                            });
                        }
                        
                        // Linked people are added after the join button, so on campaign pages they
                        // appear beneath it.
                        if(response.data.stars.size()!=0){
                            LinkStarViewNew linkStarView = new LinkStarViewNew(CommonNewsActivity.this);
                            linkStarView.initView(response.data.stars);
                            ll.addView(linkStarView);   //添加关联人物
                        }
                        
                        // Any value other than "1" leaves isCollection as it was. initCollection
                        // only switches the icon to the pressed state, never back.
                        if(response.data.is_collect.equals("1")){
                            isCollection = true;
                        }
                        initCollection();
                        
                        
                        if(isVideo ==1){
                            rl.setVisibility(View.VISIBLE);
                            // The cast needs iv's parent in the layout file to be a
                            // RelativeLayout.
                            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) iv.getLayoutParams();
                            // Integer division comes first. A 1080-pixel width gives 1080/4*3 =
                            // 810, and 1082 also gives 810, so the thumbnail keeps a 4:3 box
                            // rounded down.
                            params.height = mAppContext.ScreenWidth/4*3;
                            params.width = mAppContext.ScreenWidth;
                            iv.setLayoutParams(params);
                            ImageLoader imageLoader = ImageLoader.getInstance();
                            imageLoader.displayImage(mJsonNewsCommon.data.video_thumb, iv,mAppContext.options);
                            
                           iv.setOnClickListener(new OnClickListener() {
                               
                               @Override
                               public void onClick(View v) {
                                   // Plays the video id from the body response with the two leTv
                                   // user values held on the app context. The remaining arguments
                                   // are fixed values.
                                   PlayUtils.playVideo(CommonNewsActivity.this,
                                           mAppContext.leTvUserKey
                                           ,mAppContext.leTvUserUnique
                                           ,mJsonNewsCommon.data.letv_video_unique, title, null, true, 0, "", "");
                               }
                           });
                        }
                    }
                });
    }
    
    private void getComment() {
        ApiClient.commentList(this, articleid, "1", "3", true,
                new IHttpResponseCallback<JsonCommentList>() {
                    @Override
                    public void onResponse(JsonCommentList response) {
                        // An empty comment list creates no overlay and leaves view null.
                        if(response.data.size()!=0){
                            view = new DanMuView(CommonNewsActivity.this,response.data);
                            // The overlay is 160dp tall and sits 48dp below the top of rl_group.
                            RelativeLayout.LayoutParams layoutParam = new RelativeLayout.LayoutParams(
                                    ViewGroup.LayoutParams.MATCH_PARENT,
                                    BaseHelper.dp2px(CommonNewsActivity.this, 160));
                            layoutParam.setMargins(0, BaseHelper.dp2px(CommonNewsActivity.this, 48), 0, 0);
                            view.setLayoutParams(layoutParam);
                            rl_group.addView(view);
                            view.start();
                        }
                        
                    }
                });
        
    }
    
    private void initCollection() {
       if(isCollection){
           ib_shoucang.setImageResource(R.drawable.ic_collection_press);
       }
    }
    
    /**
     * 创建段落或图片的view：内容为[img]时添加图片，否则添加段落，
     * 段落中的第一个加粗标识替换为<strong>包裹的加粗文字
     */
    private void createView(String content, int i) {
        // Only a piece that is exactly [img] becomes an image. A piece with other text around the
        // marker becomes a paragraph that shows the marker as text.
        if(content.equals("[img]")){
            ImageView iv = new ImageView(this);
            // Adding iv first gives it default LinearLayout.LayoutParams from ll, which
            // setImageViewSrc casts and resizes. Before addView, getLayoutParams would return
            // null.
            ll.addView(iv);
            setImageViewSrc(iv);
        }else{
            // Each text paragraph with a marker takes the next strong entry. Html.fromHtml then
            // renders the inserted <strong> as bold.
            if(mJsonNewsCommon.data.content.strong.size()!=0 && content.contains("[strong]")){
                // Matcher.quoteReplacement keeps any $ or \ in the bold text literal. Without it,
                // replaceFirst would read them as group references.
                content = content.replaceFirst(SMARK, Matcher.quoteReplacement("<strong>"+mJsonNewsCommon.data.content.strong.get(0)+"</strong>"));
                mJsonNewsCommon.data.content.strong.remove(0);
            }
            TextView tv = new TextView(this);
            // The whole paragraph goes through Html.fromHtml, so any other HTML in the content is
            // rendered too.
            tv.setText(Html.fromHtml(content));
            tv.setTextSize(18.0f);			//设置字体大小
            tv.setLineSpacing(1,1.2f);     //设置行距
            LinearLayout.LayoutParams layoutParam = 
                    new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // The 20-unit bottom margin is in pixels, unlike the dp-converted values in
            // getComment.
            layoutParam.setMargins(0, 0, 0, 20);
            tv.setLayoutParams(layoutParam);
            ll.addView(tv);
        }
        
    }

    /**
     * @Title setImageViewSrc
     * @Description 取出下一张图片显示，并按图片比例设置宽高
     */
    private void setImageViewSrc(ImageView iv) {
        String imgurl = null ;
        float weight = 0.0f;
        // With no image left, imgurl stays null and weight stays 0, so the view gets zero height.
        if(mJsonNewsCommon.data.content.images.size()>0){
            imgurl = mJsonNewsCommon.data.content.images.get(0).img;
            // bili is the height-to-width ratio as text: "0.75" on a 1080-pixel screen gives a
            // height of 810. Non-numeric text makes parseFloat throw NumberFormatException.
            weight = Float.parseFloat(mJsonNewsCommon.data.content.images.get(0).bili);
            mJsonNewsCommon.data.content.images.remove(0);
        }
        
        ImageLoader imageLoader = ImageLoader.getInstance();
        imageLoader.displayImage(imgurl, iv,mAppContext.options);
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) iv.getLayoutParams();
        params.height =(int) (mAppContext.ScreenWidth * weight);   //按该图片的比例显示缩放图
        params.width = mAppContext.ScreenWidth;
        iv.setLayoutParams(params);
        
    }


}
