/*
 * Shows one photo-gallery article. initView reads the article id, title, share link and image from
 * the Intent, and onCreate then requests the gallery and the first comments. The gallery response
 * fills the ViewPager, page label and caption, shows the download button and applies the collected
 * state. A non-empty comment response adds a scrolling DanMuView over the pictures. The page
 * listener keeps nowpage current for downloads, and the buttons toggle the danmu, collect, share,
 * open the comments screen or send a comment from the edit box.
 */
package com.peldaro.fansheadlines.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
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

import com.peldaro.fansheadlines.R;
import com.peldaro.fansheadlines.api.ApiClient;
import com.peldaro.fansheadlines.bean.JsonCollectionCallback;
import com.peldaro.fansheadlines.bean.JsonCommentList;
import com.peldaro.fansheadlines.bean.JsonImg;
import com.peldaro.fansheadlines.bean.JsonSendComment;
import com.peldaro.fansheadlines.common.BaseHelper;
import com.peldaro.fansheadlines.common.ShareHelper;
import com.peldaro.fansheadlines.view.DanMuView;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 图集页
 */
public class ImgActivity extends BaseActivity {
    //图片轮播器
    private ViewPager viewPager;
    //返回按键
    private ImageButton iv_back;
    /**
     * Hidden until the gallery response arrives, because its click handler reads jsonimg.
     */
    private ImageView iv_download;
    //收藏图片
    private ImageView iv_collection;
    //弹幕开关
    private ImageView iv_barrage;
    //内容评论
    private ImageButton iv_comment;
    //分享图片
    private ImageButton iv_share;
    //页码
    private TextView tv_pagelabel;
    /**
     * Stays null until a comment response with at least one entry arrives, which is why the toggle
     * code checks for null.
     */
    private DanMuView view;
    private RelativeLayout rl_group;
    //标题
    private TextView tv_title;
    //评论框
    private EditText et;

    /**
     * Index into jsonimg.data.images of the picture on screen; starts at the first picture.
     */
    private int nowpage = 0;
    //图片描述
    private TextView tv_content;
    //传递过来的标题
    private String title;
    //传递过来的分享链接
    private String shareurl;
    //传递过来的分享图片
    private String imgurl;
    //总页数
    private int numpage;
    /**
     * Null until newsImg answers; the pager adapter and page listener are created only after that
     * and read it freely.
     */
    private JsonImg jsonimg;
    //弹幕开关标志
    private boolean danMuOpen = true;
    //收藏开关标志
    private boolean isCollection = false;

    //数据
    private String articleid;

    /**
     * Message 0 clears the comment box; message 1 resets the page label to the first of numpage
     * pages.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    et.setText("");
                    break;
                case 1:
                    tv_pagelabel.setText("1/" + numpage);
                    break;
            }

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_img);
        // 获取图集内容和弹幕评论
        getData();
        getComment();
    }

    private void initCollection() {
        // Only switches the icon to the collected state and never back.
        if (isCollection) {
            iv_collection.setImageResource(R.drawable.ic_collection_press);
        }
    }

    //点击事件的处理
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back://关闭当前页退出页面
                finish();
                break;
            case R.id.iv_barrage://点击开关按钮开启或者关闭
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
            case R.id.iv_collection://收藏按钮的事件
                // A member id of "0" sends the user to login and stops, so no collect request is
                // made.
                if (mAppContext.memberid.equals("0")) {
                    openActivity(LoginActivity.class, new Intent());
                    return;
                }
                if (!isCollection) {
                    // The response body is ignored; the icon and flag are switched right away
                    // without waiting for it.
                    ApiClient.collectionNews(this, articleid, new ApiClient.IHttpResponseCallback<JsonCollectionCallback>() {
                        @Override
                        public void onResponse(JsonCollectionCallback response) {
                        }
                    });

                    iv_collection.setImageResource(R.drawable.ic_collection_press);
                    isCollection = true;


                } else {
                    // Already collected: a second collect is not sent, and a message is shown
                    // instead.
                    showToast(R.string.error_collection_2);
                }
                break;
            case R.id.iv_download:
                // nowpage picks the picture on screen; this is reachable only after the button is
                // shown, when jsonimg is set.
                System.out.println(" 路径"+jsonimg.data.images.get(nowpage).pic);
                ApiClient.download(ImgActivity.this,jsonimg.data.images.get(nowpage).pic);
               break;
            case R.id.iv_comment://评论跳转界面
                // The article id travels as an extra so the comment screen loads this article's
                // comments.
                Intent intent = new Intent(this, CommentActivity.class);
                intent.putExtra("articleid", articleid);
                openActivity(CommentActivity.class, intent);
                break;
            case R.id.iv_share://分享事件
                System.out.println(title + " " + shareurl + " " + imgurl);
                new ShareHelper().showShare(this, title, shareurl, "本消息来自粉丝焦点", imgurl);
                // The share is reported to the server right after the share sheet is requested.
                ApiClient.shareCallback(this, articleid);
                break;
        }
    }

    @Override
    public void initView() {
        //获取传递过来的标题，分享链接，分享图片
        Intent intent = getIntent();
        articleid = intent.getStringExtra("articleid");
        title = intent.getStringExtra("title");
        shareurl = intent.getStringExtra("shareurl");
        imgurl = intent.getStringExtra("imgurl");

        viewPager = (ViewPager) findViewById(R.id.viewPager);
        iv_back = (ImageButton) findViewById(R.id.iv_back);

        iv_download = (ImageView) findViewById(R.id.iv_download);
        iv_download.setVisibility(View.GONE);

        iv_collection = (ImageView) findViewById(R.id.iv_collection);
        iv_barrage = (ImageView) findViewById(R.id.iv_barrage);

        iv_comment = (ImageButton) findViewById(R.id.iv_comment);
        iv_share = (ImageButton) findViewById(R.id.iv_share);

        tv_pagelabel = (TextView) findViewById(R.id.tv_pagelabel);
        tv_content = (TextView) findViewById(R.id.tv_content);

        rl_group = (RelativeLayout) findViewById(R.id.rl_group);

        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText(title);

        et = (EditText) findViewById(R.id.et);
        // Makes the keyboard's action key a send key, which the listener below checks for.
        et.setImeOptions(EditorInfo.IME_ACTION_SEND);
        et.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView arg0, int arg1, KeyEvent arg2) {
                if (arg1 == EditorInfo.IME_ACTION_SEND) {
                    // The current text is sent as typed; on the reply the server's message is
                    // shown and the box is cleared.
                    ApiClient.sendComment(ImgActivity.this, articleid, et.getText().toString(), new ApiClient.IHttpResponseCallback<JsonSendComment>() {
                        @Override
                        public void onResponse(JsonSendComment response) {
                            showToast(response.errmsg);
                            et.setText("");
                        }
                    });
                }
                // Returning false leaves the editor action unconsumed, so the keyboard's default
                // handling still runs.
                return false;
            }
        });


    }


    @Override
    public void setListener() {
        iv_back.setOnClickListener(this);
        iv_comment.setOnClickListener(this);
        iv_share.setOnClickListener(this);
        iv_collection.setOnClickListener(this);
        iv_download.setOnClickListener(this);
        iv_barrage.setOnClickListener(this);
        iv_share.setOnClickListener(this);
    }

    //图片轮播器数据适配
    private class ImgViewPagerAdapter extends PagerAdapter {

        public ImgViewPagerAdapter() {
        }

        @Override
        public int getCount() {
            // The adapter is created only in the gallery callback, so jsonimg is set whenever this
            // is read.
            return jsonimg.data.images.size();
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            ((ViewPager) container).removeView((View) object);
        }

        @Override
        public Object instantiateItem(ViewGroup view, int position) {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
            ImageView iv = new ImageView(ImgActivity.this);
            iv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });
            ImageLoader imageLoader = ImageLoader.getInstance();
            imageLoader.displayImage(jsonimg.data.images.get(position).pic, iv, mAppContext.options);
            iv.setLayoutParams(params);
            // The ImageView itself is returned as the page key, and isViewFromObject matches it by
            // equality.
            view.addView(iv, 0);
            return iv;

        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view.equals(object);
        }

    }

    //图片轮播器滑动图片页的切换监听处理
    public class ImgViewPagerOnPageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int arg0) {

        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {

        }

        @Override
        public void onPageSelected(int position) {
            nowpage = position;
            tv_content.setText(jsonimg.data.images.get(position).description);
            // Positions count from 0 and the label from 1, so position 2 of 5 pictures reads
            // "3/5".
            tv_pagelabel.setText((position + 1) + "/" + numpage);
        }

    }

    private void getData() {
        ApiClient.newsImg(this, articleid, new ApiClient.IHttpResponseCallback<JsonImg>() {
            @Override
            public void onResponse(JsonImg response) {
                jsonimg = response;
                numpage = jsonimg.data.images.size();
                viewPager.setAdapter(new ImgViewPagerAdapter());
                // Keeps every picture's page built, so swiping back does not reload images.
                viewPager.setOffscreenPageLimit(numpage);
                viewPager.setOnPageChangeListener(new ImgViewPagerOnPageChangeListener());
                // With 0 pictures the label reads "1/0" and the caption is left unset.
                tv_pagelabel.setText("1/" + numpage);
                if (numpage > 0)
                    tv_content.setText(jsonimg.data.images.get(0).description);

                //判断是否已收藏
                if (response.data.info.is_collect.equals("1")) {
                    isCollection = true;
                }

                //图片要加载完 才能下载
                iv_download.setVisibility(View.VISIBLE);

                initCollection();
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    private void getComment() {
        // The fixed arguments are passed unchanged on every call; the result feeds only the
        // DanMuView.
        ApiClient.commentList(this, articleid, "1", "3", true, new ApiClient.IHttpResponseCallback<JsonCommentList>() {
            @Override
            public void onResponse(JsonCommentList response) {
                // No comments means no DanMuView, so view stays null.
                if (response.data.size() != 0) {
                    view = new DanMuView(ImgActivity.this, response.data);
                    RelativeLayout.LayoutParams layoutParam = new RelativeLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT, BaseHelper.dp2px(ImgActivity.this, 160.0F));
                    layoutParam.setMargins(0, BaseHelper.dp2px(ImgActivity.this, 48.0F), 0, 0);
                    view.setLayoutParams(layoutParam);
                    // Respects a toggle made before this response arrived.
                    if (!danMuOpen)
                        view.setVisibility(View.GONE);
                    rl_group.addView(view);
                    // Started only after it is added to the layout with its size set.
                    view.start();
                }
            }
        });
    }


}
