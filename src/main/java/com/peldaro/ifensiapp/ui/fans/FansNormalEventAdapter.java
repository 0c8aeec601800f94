/*
 * Binds a list of event comments and handles likes, reports and deletions from its rows. Each row
 * uses one of two view types: an entry with an empty commentid becomes a title row showing the
 * count in its size field, and any other entry becomes a comment row. convert tags every clickable
 * view in a comment row with its CommentData, and onClick reads that tag back to pick the comment
 * id for the request. Whether the current user has liked a comment is kept in InfoConfig under the
 * user id joined to the comment id; dig writes it and convert reads it. After a successful delete
 * or like, the owning detail activity's getDetail(false) is called.
 */
package com.peldaro.ifensiapp.ui.fans;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.peldaro.fansheadlines.R;
import com.peldaro.ifensiapp.adapter.IFRecyViewHolder;
import com.peldaro.ifensiapp.adapter.MultiItemCommonAdapter;
import com.peldaro.ifensiapp.adapter.MultiItemTypeSupport;
import com.peldaro.ifensiapp.api.ApiClient;
import com.peldaro.ifensiapp.api.BaseHttpResponseHandler;
import com.peldaro.ifensiapp.bean.BaseBean;
import com.peldaro.ifensiapp.bean.EventCommentResult;
import com.peldaro.ifensiapp.bean.UserInfo;
import com.peldaro.ifensiapp.common.ConstantValues;
import com.peldaro.ifensiapp.common.InfoConfig;
import com.peldaro.ifensiapp.ui.user.login.LoginActivity;
import com.peldaro.ifensiapp.util.DialogUtil;
import com.peldaro.ifensiapp.util.DisplayOptionsUtil;
import com.peldaro.ifensiapp.util.GsonUtils;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.List;

import org.apache.http.Header;

/**
 * 普通活动详情评论适配器
 */
public class FansNormalEventAdapter extends MultiItemCommonAdapter<EventCommentResult.CommentData> implements View.OnClickListener{
    /**
     * Supplies the current user's id for the like key and the login check in onClick.
     */
    private UserInfo mInfo;
    /**
     * Decides whether comment rows show their delete button; only setSource changes it.
     */
    private boolean isManage;
    private FansNormalEventDetailActivity mActivity;
    /**
     * Display options for the avatar image, built once in the constructor and reused for every
     * row.
     */
    private DisplayImageOptions options;

    public FansNormalEventAdapter(Context context, List<EventCommentResult.CommentData> datas, FansNormalEventDetailActivity mActivity) {
        super(context, datas, new MultiItemTypeSupport<EventCommentResult.CommentData>() {
            @Override
            public int getLayoutId(int position, EventCommentResult.CommentData commentData) {
                // The empty-commentid test has to agree with getItemViewType below, so the title
                // layout always pairs with type 0 and the comment layout with type 1.
                return TextUtils.isEmpty(commentData.commentid)
                        ? R.layout.item_topic_comment_title
                        : R.layout.vw_item_fans_normal_event_comment;
            }
            @Override
            public int getViewTypeCount() {
                return 2;
            }
            @Override
            public int getItemViewType(int postion, EventCommentResult.CommentData commentData) {
                return TextUtils.isEmpty(commentData.commentid) ? 0 : 1;
            }
        });
        mInfo = new UserInfo(context);
        this.mActivity = mActivity;
        options = DisplayOptionsUtil.getHeadfaceOptions();
    }

    /**
     * The flag is stored before resetData so that any binding resetData starts already sees the
     * new management mode.
     */
    public void setSource(List<EventCommentResult.CommentData> list, boolean isManage) {
        this.isManage = isManage;
        resetData(list);
    }


    @Override
    public void convert(IFRecyViewHolder holder, EventCommentResult.CommentData data) {
        // Switches on the layout picked by getLayoutId, so title rows fall through to the second
        // case and never get click listeners or tags.
        switch (holder.getLayoutId()) {
            case R.layout.vw_item_fans_normal_event_comment:
                if(isManage) {
                    holder.setVisible(R.id.iv_item_event_comment_delete, true);
                } else {
                    holder.setVisible(R.id.iv_item_event_comment_delete, false);
                }
                // The user id and comment id are joined with no separator, so user "12" with
                // comment "34" gives the key "1234". The row counts as liked only when the stored
                // value equals the key itself, which is the form dig writes.
                final String key = mInfo.getId() + data.commentid;
                if (key.equals(InfoConfig.getData(mContext, key, ""))){
                    holder.setImageResource(R.id.iv_item_event_comment_dig, R.drawable.vw_fans_dig_on);
                } else {
                    holder.setImageResource(R.id.iv_item_event_comment_dig, R.drawable.vw_fans_dig_off);
                }
                // The same CommentData goes into the tags of all three clickable views, because
                // onClick finds out which comment was tapped by reading v.getTag() on any of them.
                holder
                        .setOnClickListener(R.id.tv_item_event_comment_report, this)
                        .setOnClickListener(R.id.iv_item_event_comment_dig, this)
                        .setOnClickListener(R.id.iv_item_event_comment_delete, this)
                        .setTag(R.id.iv_item_event_comment_dig, data)
                        .setTag(R.id.iv_item_event_comment_delete, data)
                        .setTag(R.id.tv_item_event_comment_report, data)
                        .setImageUrl(R.id.riv_item_event_comment_headface, data.headface, options)
                        .setText(R.id.tv_item_event_comment_name, data.username)
                        .setText(R.id.tv_item_event_comment_date, data.createtime.substring(11, 16))
                        .setText(R.id.tv_item_event_comment_dignums, Integer.toString(data.favour))
                        .setText(R.id.tv_item_event_comment_content, data.content);
                break;

            case R.layout.item_topic_comment_title:
                // The count comes from the title entry's own size field, not from how many
                // comments the list holds.
                holder.setText(R.id.tv_topic_comment_title, "全部评论(" + data.size + ")");
                break;
        }
    }

    @Override
    public void onClick(View v) {
        // A user who is not logged in is sent to the login screen, and nothing is requested for
        // that tap.
        if(!mInfo.isLogin()) {
            mContext.startActivity(new Intent(mContext, LoginActivity.class));
        } else {
            // This tag is the CommentData that convert attached to the tapped view.
            EventCommentResult.CommentData mData = (EventCommentResult.CommentData) v.getTag();
            String id = mData.commentid;
            switch (v.getId()) {
                case R.id.iv_item_event_comment_dig:
                    dig(id);
                    break;
                case R.id.tv_item_event_comment_report:
                    ApiClient.getInstance().report("6", "评论举报", id, mContext);
                    break;
                case R.id.iv_item_event_comment_delete:
                    delete(id);
                    break;
            }
        }
    }

    /**
     * 删除评论
     * @param id
     */
    private void delete(final String id) {
        // The request starts from the parameters ApiClient.setSecDataToParams returns, and the
        // comment id, type and group id are added to them.
        RequestParams params = ApiClient.setSecDataToParams();
        params.put("id", id);
        params.put("type", "1");
        params.put("groupid", ConstantValues.GROUPID);
        ApiClient.getClientInstance().post("http://comment.app.example/comment-api_3_2_4-del", params, new BaseHttpResponseHandler(mContext, "http://comment.app.example/comment-api_3_2_4-del", params){
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                super.onSuccess(statusCode, headers, responseString);
                // Responses that fail the isLegal check are ignored here beyond what the base
                // handler's onSuccess does.
                if (GsonUtils.isLegal(responseString)) {
                    BaseBean baseBean = GsonUtils.jsonToBean(responseString, BaseBean.class);
                    if (baseBean.result==1){
                        mActivity.getDetail(false);
                        DialogUtil.getInstance().makeToast(mContext, R.string.fans_delete_success);
                    } else {
                        // Any result other than 1 shows the server's errmsg as a toast.
                        DialogUtil.getInstance().makeToast(mContext, baseBean.errmsg);
                    }
                }
            }
        });
    }

    /**
     * 点赞
     * @param id
     */
    private void dig(final String id) {
        RequestParams params = ApiClient.setSecDataToParams();
        params.put("commentid", id);
        ApiClient.getClientInstance().post("http://mob.app.example/topic-api_3_2_4-praise", params, new BaseHttpResponseHandler(mContext, "http://mob.app.example/topic-api_3_2_4-praise", params){
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                super.onSuccess(statusCode, headers, responseString);
                if (GsonUtils.isLegal(responseString)) {
                    BaseBean baseBean = GsonUtils.jsonToBean(responseString, BaseBean.class);
                    // The liked key is saved only after the server reports success, so a failed
                    // request leaves the icon off when convert runs again. The like count is not
                    // changed locally.
                    if (baseBean.result==1){
                        String key = mInfo.getId() + id;
                        InfoConfig.setData(mContext, key, key);
                        mActivity.getDetail(false);
                    }
                }
            }
        });
    }
}
