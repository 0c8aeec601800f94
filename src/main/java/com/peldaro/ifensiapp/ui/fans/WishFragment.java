/*
 * Shows the wish wall of an event: a pull-to-refresh list of comments under a blurred cover
 * header, plus an input bar for posting a new wish. getData pages through the comment list fifteen
 * at a time, using the shared start and total counters, and appends each page into mSource before
 * handing it to the adapter. Posting needs a logged-in user and uses the mInfo captured by
 * getData. On success it resets start to 0 and reloads from the first page. Both requests send
 * ConstantValues.GROUPID as groupid and contentid with moduleid 4, so a posted wish belongs to the
 * list being shown.
 */
package com.peldaro.ifensiapp.ui.fans;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.peldaro.fansheadlines.R;
import com.peldaro.ifensiapp.adapter.FansWishAdapter;
import com.peldaro.ifensiapp.api.ApiClient;
import com.peldaro.ifensiapp.api.BaseHttpResponseHandler;
import com.peldaro.ifensiapp.bean.BaseBean;
import com.peldaro.ifensiapp.bean.EventCommentResult;
import com.peldaro.ifensiapp.bean.UserInfo;
import com.peldaro.ifensiapp.common.ConstantValues;
import com.peldaro.ifensiapp.ui.IFBaseFragment;
import com.peldaro.ifensiapp.ui.user.login.LoginActivity;
import com.peldaro.ifensiapp.util.CommonUtil;
import com.peldaro.ifensiapp.util.DialogUtil;
import com.peldaro.ifensiapp.util.GsonUtils;
import com.loopj.android.http.RequestParams;
import com.mob.tools.utils.BitmapHelper;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

/**
 * 用   途：活动详详情--许愿墙
 * 项目名：ifensiapp
 * 包   名：com.peldaro.ifensiapp.ui.fans
 */
public class WishFragment extends IFBaseFragment{

    private PullToRefreshListView mPullToRefreshListView;
    private TextView tvSay, tvSend;                 //说说
    private LinearLayout llWish;
    private EditText etWish;                        //发说说布局
    private View headView;                          //头布局
    private ImageView mIvHeader;                    //头部背景

    /**
     * start is the offset of the last requested page and total is the count the server reported;
     * together they decide whether pulling up fetches more.
     */
    private int start = 0, total = 0;
    private List<EventCommentResult.CommentData> mSource = new ArrayList<>();

    private FansWishAdapter mAdapter;

    /**
     * Message 0 is sent when pulling up finds no further page; it shows the no-data toast and ends
     * the refresh spinner.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0){
                DialogUtil.getInstance().makeToast(getActivity(), R.string.fans_no_data);
                mPullToRefreshListView.onRefreshComplete();
            }
        }
    };
    /**
     * Set on every getData call and read when sending a wish for the nickname and avatar, so
     * getData must have run before a send.
     */
    private UserInfo mInfo;

    @Override
    public void initView() {
        mPullToRefreshListView = (PullToRefreshListView) view.findViewById(R.id.ptrlv_wish);
        tvSay = (TextView) view.findViewById(R.id.tv_wish_comment);
        tvSend = (TextView) view.findViewById(R.id.tv_wish_send);
        etWish = (EditText) view.findViewById(R.id.et_wish_comment);
        llWish = (LinearLayout) view.findViewById(R.id.ll_wish_bar);

        mAdapter = new FansWishAdapter(context, mSource);
        mPullToRefreshListView.getRefreshableView().setAdapter(mAdapter);

        /**************************头布局呈现***********************************/
        headView = getActivity().getLayoutInflater().inflate(R.layout.layout_fans_wish_header, null);
        mIvHeader = (ImageView) headView.findViewById(R.id.iv_wish_head_bg);
        // The header is added as a ListView header view, so it scrolls with the comments and
        // shifts ListView positions by one.
        mPullToRefreshListView.getRefreshableView().addHeaderView(headView);

        //封面高斯模糊
        if (!TextUtils.isEmpty(ConstantValues.STARCOVER)) {
            ImageLoader.getInstance().displayImage(ConstantValues.STARCOVER, mIvHeader, new SimpleImageLoadingListener() {
                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    super.onLoadingComplete(imageUri, view, loadedImage);
                    if(loadedImage!=null) {
                        // The loaded cover is swapped for a blurred copy; a null bitmap leaves
                        // whatever the loader displayed.
                        mIvHeader.setImageBitmap(BitmapHelper.blur(loadedImage, 20, 8));
                    }
                }
            });
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_wish_comment:
                // Logged-out users are sent to LoginActivity instead of getting the input bar.
                if (!new UserInfo(context).isLogin()) {
                    context.startActivity(new Intent(context, LoginActivity.class));
                    return;
                }
                // The input bar replaces the say button only when ConstantValues.ISCHECK is set;
                // otherwise a hint toast is shown and the bar stays closed.
                if (ConstantValues.ISCHECK){
                    tvSay.setVisibility(View.GONE);
                    llWish.setVisibility(View.VISIBLE);
                }else {
                    DialogUtil.getInstance().makeToast(getActivity(), R.string.fans_wish_hint);
                }
                break;
            case R.id.tv_wish_send:
                if (!new UserInfo(context).isLogin()) {
                    context.startActivity(new Intent(context, LoginActivity.class));
                    return;
                }
                String content = etWish.getText().toString();
                // An empty box shows a hint and sends nothing; whitespace-only text is not empty
                // and is sent.
                if (TextUtils.isEmpty(content)){
                    DialogUtil.getInstance().makeToast(getActivity(), R.string.fans_detail_comment_hint);
                    return;
                }
                CommonUtil.hideSoftInput(etWish);
                showLoadingDialog(R.string.fans_post_ing);
                RequestParams params = ApiClient.setSecDataToParams();
                params.put("contentid", ConstantValues.GROUPID);     //活动id
                params.put("type", "");
                params.put("groupid", ConstantValues.GROUPID);
                params.put("tomemberid", "");
                params.put("recontent", "");
                params.put("moduleid", "4");
                params.put("username", mInfo.getNickname());
                params.put("headface", mInfo.getImg());
                params.put("content", content); //说说内容

                ApiClient.addComment(new BaseHttpResponseHandler(context, "http://comment.sample-app.example/comment-api_3_2_4-add_comment", params) {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, String responseString) {
                        super.onSuccess(statusCode, headers, responseString);
                        dismissLoadingDialog();
                        BaseBean mResult = GsonUtils.jsonToBean(responseString, BaseBean.class);
                        if (mResult != null) {
                            // After a successful post the box is cleared and the list reloads from
                            // offset 0 so the new wish appears; the server's errmsg is toasted
                            // whether or not the post succeeded.
                            if (mResult.result == 1) {
                                etWish.setText("");
                                start = 0;
                                getData();
                            }
                            DialogUtil.getInstance().makeToast(context, mResult.errmsg);
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, String responseBody, Throwable throwable) {
                        super.onFailure(statusCode, headers, responseBody, throwable);
                        dismissLoadingDialog();
                    }
                }, params);
                break;
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_fans_wish;
    }

    @Override
    public void setListener() {
        tvSay.setOnClickListener(this);
        tvSend.setOnClickListener(this);
        mPullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pulling down always restarts from the first page, which makes getData clear
                // mSource.
                start = 0;
                getData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Advances by the page size of 15 only while another page exists. With total 40,
                // start moves from 0 to 15 to 30; at 30 the check 45 < 40 fails, so message 0
                // reports no more data.
                if (start + 15 < total) {
                    start += 15;
                    getData();
                }else{
                    handler.sendEmptyMessage(0);
                }
            }
        });
    }

    @Override
    public void getData() {
        mInfo = new UserInfo(context);
        RequestParams params = ApiClient.setSecDataToParams();
        params.put("moduleid", "4");
        params.put("groupid", ConstantValues.GROUPID);      //活动id
        params.put("contentid", ConstantValues.GROUPID);
        params.put("type", "0");        //评论
        // start is the only paging parameter sent; the page size of 15 used in setListener is not
        // part of the request.
        params.put("start", Integer.toString(start));

        ApiClient.getCommentList(new BaseHttpResponseHandler(context, "http://comment.sample-app.example/comment-api_3_2_4-commentlist", params) {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                super.onSuccess(statusCode, headers, responseString);
                // total is cleared before parsing, so an unparsable or failed response makes the
                // next pull-up report no data instead of requesting more.
                total = 0;
                EventCommentResult mResult = GsonUtils.jsonToBean(responseString, EventCommentResult.class);
                if (mResult != null){
                    if (mResult.result == 1){
                        total = mResult.total;
                        // Offset 0 means a fresh load, so earlier rows are dropped before the page
                        // is added; later pages append.
                        if (start == 0){
                            mSource.clear();
                        }
                        mSource.addAll(mResult.data);
                        // The list returned by removeDuplicationWithList replaces mSource and is
                        // what the adapter receives, so later pages append to that list.
                        mSource = CommonUtil.removeDuplicationWithList(mSource);
                        mAdapter.resetData(mSource);
                    }else {
                        DialogUtil.getInstance().makeToast(context, mResult.errmsg);
                    }
                }
                // The spinner stops after any successful HTTP response, including one that does
                // not parse.
                mPullToRefreshListView.onRefreshComplete();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseBody, Throwable throwable) {
                super.onFailure(statusCode, headers, responseBody, throwable);
                // Undoes the page advance made by pull-up so a retry asks for the same page; for
                // example start 30 becomes 15, and start 0 stays 0 instead of going negative.
                start = Math.max(0, start - 15);
                mPullToRefreshListView.onRefreshComplete();
            }
        }, params);
    }
}
