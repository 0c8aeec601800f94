/*
 * Shows one cartoon chapter as a vertical list of images fetched by article id, and lets the
 * reader step to the previous or next chapter, send a comment, share, or open the comment screen.
 * Every onResume refetches the current id, and the isFirstGetData flag decides whether a response
 * rebuilds the whole page (images, title, arrows, neighbour ids) or only refreshes the comment
 * count. Chapter clicks and the login event set the flag before fetching, and a successful full
 * load clears it. Each full load posts IFCartoonReadEvent, and onDestroy posts
 * IFRefreshCartoonDataEvent so the series screen reloads.
 */
package com.peldaro.ifensiapp.ui.cartoon;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.peldaro.fansheadlines.R;
import com.peldaro.ifensiapp.adapter.CartoonItemImageAdapter;
import com.peldaro.ifensiapp.adapter.ImageBean;
import com.peldaro.ifensiapp.api.ApiClient;
import com.peldaro.ifensiapp.api.OkHttp;
import com.peldaro.ifensiapp.api.ResponseCallBack;
import com.peldaro.ifensiapp.bean.CartoonMuResult;
import com.peldaro.ifensiapp.bean.CommonResult;
import com.peldaro.ifensiapp.bean.JsonNewsDetail;
import com.peldaro.ifensiapp.bean.UrlClass;
import com.peldaro.ifensiapp.common.WrapContentLinearLayoutManager;
import com.peldaro.ifensiapp.event.IFEvent;
import com.peldaro.ifensiapp.ui.IFBaseActivity;
import com.peldaro.ifensiapp.ui.news.CommentActivity;
import com.peldaro.ifensiapp.ui.request.CommonRequest;
import com.peldaro.ifensiapp.util.CommonUtil;
import com.peldaro.ifensiapp.util.DialogUtil;
import com.peldaro.ifensiapp.util.GsonUtils;
import com.peldaro.ifensiapp.util.ListUtils;
import com.peldaro.ifensiapp.util.Logger;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 漫画详情界面
 */
public class CartoonDetailActivity extends IFBaseActivity {
    /**
     * Id of the chapter on screen: it starts as the intent extra and is replaced only after a full
     * load succeeds, so a failed chapter switch leaves it on the old chapter.
     */
    private String cartoonId;//漫画ID
    /**
     * Neighbour ids come from the last full load; if one is null or empty, getDataInfo returns
     * early and nothing changes.
     */
    private String prev_articleid;//上一章
    private String next_articleid;//下一章
    //图片
    private ArrayList<ImageBean> mImageList = new ArrayList<>();
    /**
     * True means the next response rebuilds the page behind a loading indicator; false means a
     * quiet comment-count refresh. It starts true so the first onResume builds the page.
     */
    private boolean isFirstGetData = true;

    /**
     * Set only on a full load and read by updateSelect to show or hide the arrows.
     */
    private boolean hasPreCartoon;// 是否有上一章
    private boolean hasNextCartoon;// 是否有下一章

    /**
     * Holds the data from the most recent successful response of either kind; share reads it and
     * does nothing while it is null.
     */
    private JsonNewsDetail detaiData;

    private ImageView iv_select_left;
    private ImageView iv_select_right;
    private RecyclerView recyclerView;
    private TextView tv_title;
    private CartoonItemImageAdapter itemImageAdapter;
    private EditText et_detail_comment;
    private TextView tv_detail_comment;//位于底部

    @Override
    protected int getLayoutId() {
        return R.layout.activity_detail_directory;
    }

    @Override
    public void initView() {
        // Views must be bound before initLayoutManager, which uses recyclerView.
        statusLayoutManager.init(this);
        getIntentData();
        findViewId();
        initLayoutManager();
    }

    /**
     * 获取数据
     */
    private void getIntentData() {
        cartoonId = getIntent().getStringExtra("cartoon_id");
    }

    /**
     * 找到对应的id
     */
    private void findViewId() {
        iv_select_left = (ImageView) findViewById(R.id.iv_select_left);
        iv_select_right = (ImageView) findViewById(R.id.iv_select_right);
        tv_title = (TextView) findViewById(R.id.tv_title);
        recyclerView = (RecyclerView) findViewById(R.id.rv_cartoon);
        et_detail_comment = (EditText) findViewById(R.id.et_detail_comment);
        tv_detail_comment = (TextView) findViewById(R.id.tv_detail_comment);
        findViewById(R.id.rl_detail_fav).setVisibility(View.GONE);
        findViewById(R.id.rl_detail_dig).setVisibility(View.GONE);
        findViewById(R.id.view_left).setVisibility(View.INVISIBLE);
        findViewById(R.id.view_right).setVisibility(View.INVISIBLE);
    }

    /**
     * 初始化RecycleView的布局控制器
     */
    private void initLayoutManager() {
        WrapContentLinearLayoutManager linearLayoutManager = new WrapContentLinearLayoutManager(this);
        recyclerView.setLayoutManager(linearLayoutManager);
    }

    @Override
    public void setListener() {
        // Registers for IFLoginEvent; unregistered in onDestroy.
        EventBus.getDefault().register(this);
        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.rl_detail_share).setOnClickListener(this);
        findViewById(R.id.rl_detail_comment).setOnClickListener(this);
        iv_select_left.setOnClickListener(this);
        iv_select_right.setOnClickListener(this);
        tv_title.setOnClickListener(this);

        et_detail_comment.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the send and go IME actions are handled; returning false leaves the
                // keyboard's default handling in place.
                if (actionId == EditorInfo.IME_ACTION_SEND || actionId == EditorInfo.IME_ACTION_GO) {
                    String comment = et_detail_comment.getText().toString().trim();
                    if (!TextUtils.isEmpty(comment)) {
                        //去评论
                        CommonUtil.hideSoftInput(et_detail_comment);
                        reportComment(comment);
                    } else {
                        String empty = getString(R.string.edittext_null_hint);
                        showToast(empty);
                    }
                }
                return false;
            }
        });
    }

    private void reportComment(String comment) {
        // On success the input is cleared and the badge shows the count from the server's reply
        // rather than a local increment.
        CommonRequest.getInstance().sendComment(this, cartoonId, "", "", comment, new CommonRequest.OnSuccessListener() {
            @Override
            public void onSuccess(CommonResult result) {
                CommonUtil.hideSoftInput(et_detail_comment);
                et_detail_comment.setText("");
                // A returned count of 0 becomes "0", which setCommentView hides.
                long commentCount = result.getCommentCount();
                //更新评论数
                setCommentView("" + commentCount);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        //先去获取数据
        getDataInfo(cartoonId);
    }

    @Override
    public void getData() {
    }

    /**
     * The first call creates the adapter; later calls scroll to the top before resetting the data
     * so a new chapter opens at its first image.
     */
    private void setAdapter(List<ImageBean> list) {
        if (itemImageAdapter == null) {
            itemImageAdapter = new CartoonItemImageAdapter(this, list);
            recyclerView.setAdapter(itemImageAdapter);
        } else {
            recyclerView.scrollToPosition(0);
            itemImageAdapter.resetData(list);
        }
        //发出去通知刷新上一个界面的数据
        EventBus.getDefault().post(new IFEvent.IFCartoonReadEvent(cartoonId));
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_select_left:
                //上一集
                isFirstGetData = true;
                getDataInfo(prev_articleid);
                break;
            case R.id.iv_select_right:
                //下一集
                isFirstGetData = true;
                getDataInfo(next_articleid);
                break;
            case R.id.rl_detail_comment:
                goCommentActivity();
                break;
            case R.id.rl_detail_share:
                //分享
                if (detaiData != null) {
                    DialogUtil.getInstance().showShareDialog(this, cartoonId, detaiData.title, detaiData.content, detaiData.share_url, detaiData.thumb);
                }
                break;
            case R.id.tv_title:
                //滚动到顶部
                recyclerView.scrollToPosition(0);
                break;
        }
    }


    private void goCommentActivity() {
        Intent intent = new Intent();
        // CommentActivity receives the current chapter id under "intent_id".
        intent.putExtra("intent_id", cartoonId);
        openActivity(CommentActivity.class, intent);
    }

    /**
     * 更新选集
     */
    private void updateSelect(JsonNewsDetail detail) {
        // Called right after hasPreCartoon and hasNextCartoon are refreshed, so arrows match the
        // new chapter.
        tv_title.setText(detail.title);
        setCommentView(detail.commentCount);
        iv_select_left.setVisibility(hasPreCartoon ? View.VISIBLE : View.GONE);
        iv_select_right.setVisibility(hasNextCartoon ? View.VISIBLE : View.GONE);
    }

    /**
     * 设置评论数view，为0时隐藏
     */
    private void setCommentView(String count) {
        tv_detail_comment.setText(count);
        // Only the exact string "0" hides the badge; null or "" leave it visible.
        tv_detail_comment.setVisibility(TextUtils.equals(count, "0") ? View.GONE : View.VISIBLE);
    }

    //获取漫画的详情内容
    private void getDataInfo(String cid) {
        // A missing id logs and returns before the loading indicator is touched.
        if (TextUtils.isEmpty(cid)) {
            Logger.e("cid is null return");
            return;
        }
        if (isFirstGetData) {
            statusLayoutManager.showOrHideLoading(true);
        }
        // Captured so the callback uses the mode at request time: if a quiet refresh is in flight
        // when a chapter arrow is clicked, its reply still only updates the count.
        final boolean fullLoad = isFirstGetData;
        Map<String, String> map = ApiClient.getNewParamsMap();
        map.put("articleid", cid);

        // The params with articleid go through getRsaEncryption, and the resulting map is both
        // posted and passed to ResponseCallBack.
        Map<String, String> signMap = ApiClient.getRsaEncryption(map);
        String url = UrlClass.newInstance().detail();
        OkHttp.getInstance().requestPost(url, signMap, new ResponseCallBack(this, url, signMap) {
            @Override
            public void onFailure(int flag, String error, Exception e, int totalHandleCount) {
                // Failure only hides the indicator; ids, images and the flag are unchanged.
                statusLayoutManager.showOrHideLoading(false);
            }

            @Override
            public void onSuccess(int flag, String response, int totalHandleCount) {
                statusLayoutManager.showOrHideLoading(false);
                CartoonMuResult jsonNewsDetailResult = GsonUtils.jsonToBean(response, CartoonMuResult.class);
                if (jsonNewsDetailResult != null) {
                    if (jsonNewsDetailResult.isSuccess()) {
                        //获取json数据_data
                        detaiData = jsonNewsDetailResult.data;
                        if (detaiData != null) {
                            if (fullLoad) {
                                //是第一次获取数据
                                hasNextCartoon = detaiData.isHasNextCartoon();
                                hasPreCartoon = detaiData.isHasPreCartoon();
                                prev_articleid = detaiData.prev_articleid;
                                next_articleid = detaiData.next_articleid;
                                // Example: clicking next with next_articleid "B" makes cartoonId
                                // "B" here, and the new neighbour ids come from B's reply.
                                cartoonId = cid;// 把当前的漫画id设置为当前的cid

                                //清空列表
                                mImageList.clear();

                                List<ImageBean> imageList = detaiData.imageList;
                                if (!ListUtils.isEmpty(imageList)) {
                                    mImageList.addAll(imageList);
                                }
                                //更新列表
                                setAdapter(mImageList);
                                //更新界面
                                updateSelect(detaiData);
                                // Cleared only after a full rebuild; an unsuccessful reply or null
                                // data keeps the flag true.
                                isFirstGetData = false;
                            } else {
                                //非第一次拿数据，刷新评论数就好
                                setCommentView(detaiData.commentCount);
                            }
                        }
                    } else {
                        // Shows the server message; an unparseable response (null result) is
                        // ignored silently.
                        showToast(jsonNewsDetailResult.msg);
                    }
                }
            }
        });
    }

    //登录后重新获取数据
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(IFEvent.IFLoginEvent event) {
        // After login the current chapter is fully reloaded.
        isFirstGetData = true;
        getDataInfo(cartoonId);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        //通知专题界面数据发生改变，需要更新
        EventBus.getDefault().post(new IFEvent.IFRefreshCartoonDataEvent());
        EventBus.getDefault().unregister(this);
    }
}
