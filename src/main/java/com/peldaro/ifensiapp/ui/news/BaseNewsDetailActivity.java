/*
 * Provides the shared behaviour of news detail screens; subclasses add their own views and data
 * through initSelfView, setSelfListener and fillSelfData. The detail request runs on every
 * onResume and on every login event. Each successful response refreshes the counters and the like
 * and collect icons, but the title, author, date and body are filled only by the first response
 * with data. The body is split on "[n]" marks. Segments containing "[img]" take images from
 * imageList in order; the others become text views. Sending a comment, liking and collecting go
 * through CommonRequest and change local state only in their success callbacks.
 */
package com.peldaro.ifensiapp.ui.news;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.peldaro.fansheadlines.R;
import com.peldaro.ifensiapp.adapter.ImageBean;
import com.peldaro.ifensiapp.api.ApiClient;
import com.peldaro.ifensiapp.api.OkHttp;
import com.peldaro.ifensiapp.api.ResponseCallBack;
import com.peldaro.ifensiapp.app.AppContext;
import com.peldaro.ifensiapp.bean.CommonResult;
import com.peldaro.ifensiapp.bean.JsonNewsDetail;
import com.peldaro.ifensiapp.bean.TBaseBean;
import com.peldaro.ifensiapp.bean.UrlClass;
import com.peldaro.ifensiapp.common.ItemOpenContext;
import com.peldaro.ifensiapp.event.IFEvent;
import com.peldaro.ifensiapp.ui.IFBaseActivity;
import com.peldaro.ifensiapp.ui.request.CommonRequest;
import com.peldaro.ifensiapp.util.CommonUtil;
import com.peldaro.ifensiapp.util.DateUtils;
import com.peldaro.ifensiapp.util.DialogUtil;
import com.peldaro.ifensiapp.util.GlideUtils;
import com.peldaro.ifensiapp.util.GsonUtils;
import com.peldaro.ifensiapp.util.PicassoUtils;
import com.peldaro.ifensiapp.view.FollowRelativeLayout;

import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public abstract class BaseNewsDetailActivity extends IFBaseActivity {

    public TextView tvDetailTitle;
    private LinearLayout llContent;
    private ImageView rivDetailAuthor;
    public TextView tvDetailTime;
    public TextView tvDetailAuthor;
    public EditText etDetailComment;
    public TextView tvDetailComment;
    private ImageView ivDetailFav;
    private ImageView ivDetailDig;
    public TextView tvDetailDig;
    private RelativeLayout rlDetailShare;
    private RelativeLayout rlDetailFav;
    private RelativeLayout rlDetailDig;
    private RelativeLayout rlDetailComment;
    private FollowRelativeLayout frlFollow;

    /**
     * Consumed as the body is rendered: each "[img]" segment takes and removes the first element,
     * so the list shrinks while the page is built.
     */
    private List<ImageBean> imageList;

    public String uniqueId;
    /**
     * Both counts come from the server and are shown only when above 0; at 0 the label is hidden.
     */
    private long commentCount;
    private long digCount;

    /**
     * These flags flip only after the toggle request succeeds, and every detail response
     * overwrites them with the server's values.
     */
    private boolean isCollect;
    private boolean isDig;

    public String articleId;
    /**
     * Non-null once a body has been split; getNetData uses this to clear old content views.
     */
    private String[] splitContent;
    /**
     * String.split takes a regex, and brackets are regex metacharacters, so they are escaped to
     * match the literal "[n]" marker.
     */
    private final String NMARK = "\\[n\\]";
    /**
     * Cleared by the first response that carries data, so later responses update only the counters
     * and icons.
     */
    private boolean isFirstGet = true;
    /**
     * The last non-null detail; sharing is refused until it is set.
     */
    private JsonNewsDetail jsonNewsDetail;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The keyboard stays hidden on entry, and the window resizes instead of panning when the
        // keyboard opens.
        getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN |
                        WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }

    protected abstract void setSelfListener();

    public abstract void initSelfView();

    @Override
    public void initView() {

        tvDetailTitle = (TextView) findViewById(R.id.tv_detail_title);
        llContent = (LinearLayout) findViewById(R.id.ll_detail_content);
        rivDetailAuthor = (ImageView) findViewById(R.id.riv_detail_author);
        tvDetailTime = (TextView) findViewById(R.id.tv_detail_time);
        tvDetailAuthor = (TextView) findViewById(R.id.tv_detail_author);
        etDetailComment = (EditText) findViewById(R.id.et_detail_comment);
        tvDetailComment = (TextView) findViewById(R.id.tv_detail_comment);
        ivDetailFav = (ImageView) findViewById(R.id.iv_detail_fav);
        ivDetailDig = (ImageView) findViewById(R.id.iv_detail_dig);
        tvDetailDig = (TextView) findViewById(R.id.tv_detail_dig);
        rlDetailShare = (RelativeLayout) findViewById(R.id.rl_detail_share);
        rlDetailFav = (RelativeLayout) findViewById(R.id.rl_detail_fav);
        rlDetailDig = (RelativeLayout) findViewById(R.id.rl_detail_dig);
        rlDetailComment = (RelativeLayout) findViewById(R.id.rl_detail_comment);
        frlFollow = (FollowRelativeLayout) findViewById(R.id.frl_follow);

        statusLayoutManager.init(this);

        // Called after the shared views are bound, so subclass code can use them.
        initSelfView();
    }

    @Override
    public void setListener() {
        // Registered here and unregistered in onDestroy; while registered, login events trigger a
        // reload.
        EventBus.getDefault().register(this);

        rlDetailShare.setOnClickListener(this);
        rlDetailComment.setOnClickListener(this);
        rlDetailDig.setOnClickListener(this);
        rlDetailFav.setOnClickListener(this);
        rivDetailAuthor.setOnClickListener(this);
        tvDetailAuthor.setOnClickListener(this);

        //发送评论
        etDetailComment.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                // Only the keyboard's send action posts a comment. The text is trimmed and sent
                // with empty values for the other two ids.
                if (actionId == EditorInfo.IME_ACTION_SEND) {
                    CommonRequest.getInstance().sendComment(BaseNewsDetailActivity.this, articleId, "", "", etDetailComment.getText().toString().trim(),
                            new CommonRequest.OnSuccessListener() {
                        @Override
                        public void onSuccess(CommonResult commonResult) {
                            // The count comes from the server's reply rather than a local
                            // increment, so comments posted elsewhere are also counted.
                            commentCount = commonResult.getCommentCount();
                            etDetailComment.setText("");
                            setCommentCount();
                        }
                    });
                }
                // Returning false leaves the action unconsumed, so the default editor handling
                // still runs.
                return false;
            }
        });

        setSelfListener();
    }

    @Override
    public void getData() {

        // getData only reads the id and shows loading; the request itself is made in onResume.
        articleId = getIntent().getStringExtra("intent_id");

        statusLayoutManager.showOrHideLoading(true);

    }

    private void setCommentCount() {
        if (commentCount > 0) {
            tvDetailComment.setText(String.valueOf(commentCount));
            tvDetailComment.setVisibility(View.VISIBLE);
        } else {
            tvDetailComment.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refetching on every resume updates the counters and icons, for example after returning
        // from the comment screen.
        getNetData();
    }

    private void getNetData() {

        Map map = ApiClient.getNewParamsMap();

        map.put("articleid", articleId);//文章id
        map = ApiClient.getRsaEncryption(map);

        final String url = UrlClass.newInstance().detail();
        OkHttp.getInstance().requestPost(url, map, new ResponseCallBack(BaseNewsDetailActivity.this, url, map) {
            @Override
            public void onFailure(int statusCode, String responseString, Exception error, int requestId) {
                // A failure only hides the loading indicator; the page keeps whatever it showed
                // before.
                statusLayoutManager.showOrHideLoading(false);
            }

            @Override
            public void onSuccess(int statusCode, String json, int requestId) {
                statusLayoutManager.showOrHideLoading(false);

                TypeToken<TBaseBean<JsonNewsDetail>> type = new TypeToken<TBaseBean<JsonNewsDetail>>() {
                };
                TBaseBean<JsonNewsDetail> jsonBaseBean = GsonUtils.jsonToBean(json, type);
                if (jsonBaseBean != null) {
                    if (jsonBaseBean.isSuccess()) {

                        jsonNewsDetail = jsonBaseBean.data;

                        // A successful response without data stops here. isFirstGet stays true, so
                        // a later response can still fill the page.
                        if (jsonNewsDetail == null) {
                            return;
                        }

                        // Runs on every response with data, before the first-time block, so
                        // counters stay current on each resume.
                        refreshData(jsonNewsDetail);

                        if (isFirstGet) {

                            isFirstGet = false;

                            fillSelfData(jsonNewsDetail);

                            tvDetailAuthor.setText(jsonNewsDetail.username);
                            GlideUtils.loadUrlWithRoundZhanwei(rivDetailAuthor, jsonNewsDetail.headface, R.drawable.head1);

                            tvDetailTitle.setText(jsonNewsDetail.title);

                            // The server's created value is reformatted to a date only, such as
                            // 2020-01-31.
                            tvDetailTime.setText(DateUtils.formatStringTimeToDate(jsonNewsDetail.created, "yyyy-MM-dd"));

                            uniqueId = jsonNewsDetail.unique_id;

                            imageList = jsonNewsDetail.imageList;

                            String content = jsonNewsDetail.content;
                            if (splitContent != null) {//需要删除之前的数据
                                llContent.removeAllViews();
                            }
                            if (!TextUtils.isEmpty(content)) {
                                // Example: "Intro[n][img][n]End" becomes ["Intro", "[img]",
                                // "End"]. Java's split also drops trailing empty strings, and
                                // createItemContent skips any empty segment left in the middle.
                                splitContent = content.split(NMARK);
                                if (splitContent == null || splitContent.length == 0) {
                                    return;
                                }

                                // Segments are added in order, so text and images appear in the
                                // same order as their markers in the content.
                                for (String s : splitContent) {

                                    createItemContent(s);
                                }

                            }
                        }

                    }
                }
            }
        });

    }

    /**
     * Public so subclasses can call it. It updates only the values that change between loads:
     * counts, the like and collect icons, and the follow view's tag.
     */
    public void refreshData(JsonNewsDetail jsonNewsDetail) {
        //获取数据
        commentCount = jsonNewsDetail.getCommentCount();
        digCount = jsonNewsDetail.getHeartCount();

        setCommentCount();
        setDigCount();

        isCollect = jsonNewsDetail.getIsCollect();
        isDig = jsonNewsDetail.getIsHeart();
        ivDetailFav.setImageResource(isCollect ? R.drawable.collect_selected : R.drawable.collect_default);
        ivDetailDig.setImageResource(isDig ? R.drawable.like2_selected : R.drawable.like2_default);

        frlFollow.setUniqueIdTag(jsonNewsDetail.getFollowTagBean());

    }

    public abstract void fillSelfData(JsonNewsDetail jsonNewsDetail);

    private void setDigCount() {
        if (digCount > 0) {
            tvDetailDig.setText(String.valueOf(digCount));
            tvDetailDig.setVisibility(View.VISIBLE);
        } else {
            tvDetailDig.setVisibility(View.GONE);
        }
    }

    /**
     * Adds one view to llContent per segment. A segment containing "[img]" anywhere becomes a
     * picture, and its other text is not shown.
     */
    private void createItemContent(String s) {
        if (TextUtils.isEmpty(s)) {
            return;
        }
        if (s.contains("[img]")) {//图文混排的新闻
            //1.是图片

            if (imageList == null || imageList.isEmpty()) {
                return;
            }
            ImageBean imageBean = imageList.get(0);

            ImageView ivContent = new ImageView(this);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout
                    .LayoutParams.WRAP_CONTENT);

            // Example: an 800x400 image gives a ratio of 2.0. With AppContext.width 1080 and 24dp
            // equal to 72px, the width is 1008 and the height 504.
            float imageProportion = ((float) imageBean.getWidth()) / ((float) imageBean.getHeight());

            int width = AppContext.width - CommonUtil.dip2px(this, 24);
            int height = (int) (width / imageProportion);
            params.height = height;
            params.bottomMargin = CommonUtil.dip2px(this, 10);
            ivContent.setLayoutParams(params);
            // FIT_XY fills the box exactly; since the box already has the image's ratio, the
            // picture is not distorted.
            ivContent.setScaleType(ImageView.ScaleType.FIT_XY);

            PicassoUtils.loadUrlWithDefaultZhanweitu(ivContent, imageBean.url, R.drawable.default_ad_ins);

            llContent.addView(ivContent);

            // Removing the head makes the next "[img]" segment take the next image.
            imageList.remove(0);

        } else {//2.是文字
            TextView tvContent = new TextView(this);
            tvContent.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
            tvContent.setTextColor(getResColor(R.color.black_2a2933));
            // Adds 1px of extra spacing and multiplies the line height by 1.5.
            tvContent.setLineSpacing(1.0f, 1.5f);
            tvContent.setText(s);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout
                    .LayoutParams.WRAP_CONTENT);
            params.bottomMargin = CommonUtil.dip2px(this, 10);
            llContent.addView(tvContent, params);
        }

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.riv_detail_author:
            case R.id.tv_detail_author:

                // uniqueId is set only after the first load with data, so before that this passes
                // null.
                ItemOpenContext.getInstance().intentToUserPage(this, uniqueId);

                break;
            case R.id.rl_detail_comment://评论
                Intent intent = new Intent(this, CommentActivity.class);
                intent.putExtra("intent_id", articleId);
                startActivity(intent);
                break;
            case R.id.rl_detail_dig://点赞
                // Without login, isNoLogin() returning true ends the click before any request is
                // sent.
                if (isNoLogin()) return;
                digOrUndig();

                break;
            case R.id.rl_detail_fav://收藏
                if (isNoLogin()) return;

                collectOrUncollect();

                break;
            case R.id.rl_detail_share://分享
                // The share text and link come from the loaded detail, so nothing is shared before
                // it arrives.
                if (jsonNewsDetail == null) {
                    return;
                }
                // The share text is the title joined directly to the share URL, with no separator.
                DialogUtil.getInstance().showShareDialog(this, articleId, jsonNewsDetail.title, jsonNewsDetail.title +
                        jsonNewsDetail.share_url, jsonNewsDetail.share_url, "");

                break;
        }
    }

    private void digOrUndig() {

        // Sends the desired state, the inverse of isDig, rather than a toggle.
        CommonRequest.getInstance().digOrUndig(this, false, !isDig, articleId, "", new CommonRequest.OnSuccessListener() {

            @Override
            public void onSuccess(CommonResult commonResult) {
                // The flag flips locally, and the count is taken from the server's reply.
                isDig = !isDig;
                digCount = commonResult.getHeartCount();
                ivDetailDig.setImageResource(isDig ? R.drawable.like2_selected : R.drawable.like2_default);
                setDigCount();
            }
        });

    }

    private void collectOrUncollect() {

        // Like the like toggle, this sends the inverse of isCollect. The icon changes only after
        // the request succeeds.
        CommonRequest.getInstance().collectOrUncollect(this, !isCollect, articleId, "", new CommonRequest.OnSuccessListener() {

            @Override
            public void onSuccess(CommonResult commonResult) {
                isCollect = !isCollect;
                ivDetailFav.setImageResource(isCollect ? R.drawable.collect_selected : R.drawable.collect_default);
            }
        });

    }

    /**
     * After a login the detail is reloaded so the like, collect and follow state match the new
     * user; MAIN delivery lets the views be updated directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(IFEvent.IFLoginEvent e) {
        getNetData();
    }

}
