/*
 * Shows fan wishes in a list and lets a logged-in user add a "同问" vote to one. convert fills each
 * row from a CommentData and uses newfavour, the number of votes still missing, to choose between
 * the reached state and the counting state. In the counting state it looks up a locally stored key
 * made from the user id and comment id to show whether this user has already voted. onClick gets
 * the row's data back from the view tag set in convert. A successful vote stores that key, lowers
 * newfavour and redraws the list, so the next convert shows the voted state.
 */
package com.peldaro.ifensiapp.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.peldaro.fansheadlines.R;
import com.peldaro.ifensiapp.api.ApiClient;
import com.peldaro.ifensiapp.api.BaseHttpResponseHandler;
import com.peldaro.ifensiapp.bean.BaseBean;
import com.peldaro.ifensiapp.bean.EventCommentResult;
import com.peldaro.ifensiapp.bean.UserInfo;
import com.peldaro.ifensiapp.common.ConstantValues;
import com.peldaro.ifensiapp.common.InfoConfig;
import com.peldaro.ifensiapp.ui.user.login.LoginActivity;
import com.peldaro.ifensiapp.util.DateUtils;
import com.peldaro.ifensiapp.util.DialogUtil;
import com.peldaro.ifensiapp.util.DisplayOptionsUtil;
import com.peldaro.ifensiapp.util.GsonUtils;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.List;

import org.apache.http.Header;

/**
 * FansWishAdapter: 粉丝心愿列表适配器
 */

public class FansWishAdapter extends IFBaseAdapter<EventCommentResult.CommentData> implements View.OnClickListener {
    private DisplayImageOptions options = DisplayOptionsUtil.getHeadfaceOptions();
    /**
     * Current user, read for the login check and for the user id part of the per-comment vote key.
     */
    private UserInfo mInfo;

    public FansWishAdapter(Context ct, List<EventCommentResult.CommentData> list) {
        super(ct, list, R.layout.vw_item_fans_wish);
        mInfo = new UserInfo(ct);
    }

    @Override
    public void convert(IFRecyViewHolder holder, EventCommentResult.CommentData data) {
        //设置 主题内容
        holder.setText(R.id.tv_wish_content, data.content)
                .setText(R.id.tv_wish_name, data.username);
        //发布时间
        holder.setText(R.id.tv_wish_time, DateUtils.getYMDHM(DateUtils.parseStringToTime(data.createtime)));
        //处理显示不同的状态
        int favour = data.newfavour;
        // The praise icon is reset to off on every bind because a reused row may still show the on
        // icon; only the already-voted branch turns it on again.
        holder.setImageResource(R.id.iv_wish_praise, R.drawable.vw_fans_dig_off);
        // Zero or a negative count means the wish is reached, e.g. newfavour 0 shows the finish
        // marker and the fixed texts.
        if (favour <= 0) {
            holder.setVisible(R.id.iv_wish_finish, true)    //显示已达成标记
                    .setText(R.id.tv_wish_num, R.string.fans_wish_item_moving)
                    .setText(R.id.tv_wish_praise, R.string.fans_wish_item_archive);
        } else {
            // A positive count is shown in the text, e.g. newfavour 3 gives "还差3人同问可达成".
            holder.setVisible(R.id.iv_wish_finish, false)//隐藏已达成标记
                    .setText(R.id.tv_wish_num, "还差" + favour + "人同问可达成");
            // The key is the user id string joined with commentid, the same join the success
            // callback uses when it stores the vote. Both must stay identical or voted rows show
            // as unvoted. The stored value is the key itself, so any non-empty value means voted.
            String key = mInfo.getId() + data.commentid;
            String value = InfoConfig.getData(mContext, key, "");
            if (TextUtils.isEmpty(value)) {
                holder.setText(R.id.tv_wish_praise, R.string.fans_wish_item_ask);
            } else {
                holder.setText(R.id.tv_wish_praise, R.string.fans_wish_item_asked);
                holder.setImageResource(R.id.iv_wish_praise, R.drawable.vw_fans_dig_on);
            }
        }
        //Tag + Listener
        holder.setTag(R.id.ll_wish_praise, data)
                .setTag(R.id.iv_wish_inform, data)
                .setOnClickListener(R.id.ll_wish_praise, this)
                .setOnClickListener(R.id.iv_wish_inform, this);
        //用户头像
        holder.setImageUrl(R.id.riv_wish_head, data.headface, options);
    }

    @Override
    public void onClick(View v) {
        //判断登录
        if (!mInfo.isLogin()) {
            // Without a login, both buttons only open the login screen.
            mContext.startActivity(new Intent(mContext, LoginActivity.class));
            return;
        }

        switch (v.getId()) {
            case R.id.ll_wish_praise:
                //判断配置要显示+禁用或者启用
                if (!ConstantValues.ISCHECK) {
                    // When ConstantValues.ISCHECK is false, voting is turned off and only a hint
                    // toast is shown.
                    DialogUtil.getInstance().makeToast(mContext, R.string.fans_wish_hint);
                    return;
                }
                //操作请求
                TextView textView = (TextView) v.findViewById(R.id.tv_wish_praise);
                // The vote is sent only when the praise label equals the text 同问; any other label
                // makes the click do nothing.
                if (textView.getText().equals("同问")) {
                    final EventCommentResult.CommentData mData = (EventCommentResult.CommentData) v.getTag();
                    // Request parameters start from ApiClient.setSecDataToParams, and the comment
                    // id is added to them.
                    RequestParams params = ApiClient.setSecDataToParams();
                    params.put("commentid", mData.commentid);
                    String url = "http://mob.app.fanclub.example/topic-api_3_2_4-praise";
                    ApiClient.getClientInstance().post(url, params,
                            new BaseHttpResponseHandler(mContext, url, params) {
                                @Override
                                public void onSuccess(int i, Header[] headers, String s) {
                                    // The base handler's onSuccess runs first so that its own
                                    // handling is kept.
                                    super.onSuccess(i, headers, s);
                                    // An unparsable reply yields null and is ignored. A result of
                                    // 1 records the vote; any other result shows the server's
                                    // errmsg.
                                    BaseBean mBase = GsonUtils.jsonToBean(s, BaseBean.class);
                                    if (mBase != null) {
                                        if (mBase.result == 1) {
                                            String key = mInfo.getId() + mData.commentid;
                                            InfoConfig.setData(mContext, key, key);
                                            // Lowering the count and then calling
                                            // notifyDataSetChanged rebinds the row. When the count
                                            // reaches 0 the row switches to the reached state.
                                            mData.newfavour--;
                                            notifyDataSetChanged();
                                        } else {
                                            DialogUtil.getInstance().makeToast(mContext, mBase.errmsg);
                                        }
                                    }
                                }
                            });
                }
                break;
            case R.id.iv_wish_inform: //评论举报
                // The report sends the tagged comment's id with fixed type and title arguments.
                EventCommentResult.CommentData cData = (EventCommentResult.CommentData) v.getTag();
                ApiClient.getInstance().report("6", "评论举报", cData.commentid, mContext);
                break;
        }
    }
}
