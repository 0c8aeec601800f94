/*
 * Binds a topic's detail comments, where items with an empty commentid become "hot" or "all"
 * section headers showing a count, and the rest become comment rows. Comment rows put their
 * DetailComment on the like, delete and reply buttons, and onClick sends a logged-out user to
 * LoginActivity or else likes, deletes or starts a reply. A like is recorded locally under the key
 * user id + comment id, and convert checks that key to choose the like icon. After a like or
 * delete succeeds, the activity's getHuaTiContent reloads the screen.
 */
package com.peldaro.ifensiapp.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.peldaro.fansheadlines.R;
import com.peldaro.ifensiapp.api.ApiClient;
import com.peldaro.ifensiapp.api.BaseHttpResponseHandler;
import com.peldaro.ifensiapp.bean.BaseBean;
import com.peldaro.ifensiapp.bean.DetailComment;
import com.peldaro.ifensiapp.bean.UserInfo;
import com.peldaro.ifensiapp.common.ConstantValues;
import com.peldaro.ifensiapp.common.InfoConfig;
import com.peldaro.ifensiapp.ui.fans.FansTopicDetailActivity;
import com.peldaro.ifensiapp.ui.user.login.LoginActivity;
import com.peldaro.ifensiapp.util.CommonUtil;
import com.peldaro.ifensiapp.util.DateUtils;
import com.peldaro.ifensiapp.util.DialogUtil;
import com.peldaro.ifensiapp.util.DisplayOptionsUtil;
import com.peldaro.ifensiapp.util.GsonUtils;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.List;

import org.apache.http.Header;

public class TopicDetailAdapter extends MultiItemCommonAdapter<DetailComment> implements View.OnClickListener {
    private DisplayImageOptions options;
    /**
     * Set to 2 when a reply starts; this class only writes it.
     */
    public int state = 0;
    /**
     * Gives the login check in onClick and the user id used in like keys.
     */
    private UserInfo mInfo;

    private EditText mEtComment;
    private FansTopicDetailActivity mActivity;
    /**
     * Controls whether comment rows show the delete icon; it changes only through setCommentList.
     */
    private boolean isManage;

    public TopicDetailAdapter(Context context, List<DetailComment> datas, EditText mEtComment, FansTopicDetailActivity mActivity) {
        super(context, datas, new MultiItemTypeSupport<DetailComment>() {
            @Override
            public int getLayoutId(int position, DetailComment t) {
                // TextUtils.isEmpty treats both null and "" as a header, and getItemViewType must
                // branch the same way.
                return TextUtils.isEmpty(t.getCommentid()) ? R.layout.item_topic_comment_title : R.layout.item_fans_topic_comment;
            }

            @Override
            public int getViewTypeCount() {
                return 2;
            }

            @Override
            public int getItemViewType(int postion, DetailComment t) {
                return TextUtils.isEmpty(t.getCommentid()) ? 0 : 1;
            }
        });
        this.mActivity = mActivity;

        mInfo = new UserInfo(context);
        this.mEtComment = mEtComment;
        options = DisplayOptionsUtil.getDefaultOptions();
    }

    /**
     * isManage is set before resetData so the rebound rows read the new value.
     */
    public void setCommentList(List<DetailComment> list, boolean isManage) {
        this.isManage = isManage;
        resetData(list);
    }

    /**
     * 点赞
     */
    protected void digComment(DetailComment mComment) {
        String url = "http://mob.app.example/topic-api_3_2_4-praise";
        RequestParams params = ApiClient.setSecDataToParams();
        // Final so the response callback can build the like key with it.
        final String commentid = mComment.getCommentid();
        params.put("commentid", commentid);

        // 获取一个Client对象
        ApiClient.getClientInstance().post(url, params, new BaseHttpResponseHandler(mContext, url, params) {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                super.onSuccess(statusCode, headers, responseString);
                BaseBean baseBean = GsonUtils.jsonToBean(responseString, BaseBean.class);
                if (baseBean.result == 1) {
                    //点赞成功
                    String key = mInfo.getId() + commentid;
                    InfoConfig.setData(mContext, key, key);
                    //刷新详情界面
                    mActivity.getHuaTiContent();
                }
            }
        });
    }

    /**
     * 删除评论
     */
    private void getDeletComment(DetailComment mComment) {
        // Deletes with the comment's own id and groupid, plus type "1".
        String url = "http://comment.app.example/comment-api_3_2_4-del";
        RequestParams params = ApiClient.setSecDataToParams();
        params.put("id", mComment.getCommentid());
        params.put("type", "1");
        params.put("groupid", mComment.getGroupid());
        // 获取一个Client对象
        ApiClient.getClientInstance().post(url, params, new BaseHttpResponseHandler(mContext, url, params) {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                super.onSuccess(statusCode, headers, responseString);
                BaseBean baseBean = GsonUtils.jsonToBean(responseString, BaseBean.class);
                if (baseBean.result == 1) {
                    //刷新详情界面
                    mActivity.getHuaTiContent();
                    // On success the detail reloads first and then the toast shows; on failure the
                    // server's errmsg is shown.
                    DialogUtil.getInstance().makeToast(mContext, R.string.fans_delete_success);
                } else {
                    DialogUtil.getInstance().makeToast(mContext, baseBean.errmsg);
                }
            }
        });
    }

    @Override
    public void convert(IFRecyViewHolder holder, DetailComment t) {
        switch (holder.getLayoutId()) {
            case R.layout.item_fans_topic_comment:
                if (isManage) {
                    holder.setVisible(R.id.iv_topic_comment_delete, true);
                } else {
                    holder.setVisible(R.id.iv_topic_comment_delete, false);
                }

                // The "" default can never equal a non-empty key, so comments with no stored like
                // show the off icon.
                String key = mInfo.getId() + t.getCommentid();
                if (key.equals(InfoConfig.getData(mContext, key, ""))) {
                    holder.setImageResource(R.id.iv_topic_comment_dig, R.drawable.vw_fans_dig_on);
                } else {
                    holder.setImageResource(R.id.iv_topic_comment_dig, R.drawable.vw_fans_dig_off);
                }
                // createtime must be a numeric string, or Long.parseLong throws
                // NumberFormatException, which is not caught here.
                long time = Long.parseLong(t.getCreatetime());
                holder.setImageUrl(R.id.riv_topic_comment_headface, t.getHeadface(), options)
                        .setText(R.id.tv_topic_comment_name, t.getUsername())
                        .setText(R.id.tv_topic_comment_date, DateUtils.getDateFromCurrent(time))
                        .setText(R.id.tv_topic_comment_content, t.getContent())
                        .setText(R.id.tv_topic_comment_dig_nums, t.getFavour())
                        .setVisible(R.id.tv_topic_comment_line, false)
                        .setVisible(R.id.tv_topic_comment_recontent, false)
                        .setOnClickListener(R.id.iv_topic_comment_dig, this)
                        .setOnClickListener(R.id.iv_topic_comment_delete, this)
                        .setOnClickListener(R.id.iv_topic_comment_comment, this)
                        .setTag(R.id.iv_topic_comment_delete, t)
                        .setTag(R.id.iv_topic_comment_dig, t)
                        .setTag(R.id.iv_topic_comment_comment, t);

                String recontent = t.getRecontent();
                if (!TextUtils.isEmpty(recontent)) {
                    holder.setVisible(R.id.tv_topic_comment_recontent, true)
                            .setText(R.id.tv_topic_comment_recontent, recontent)
                            .setVisible(R.id.tv_topic_comment_line, true);
                }
                break;

            case R.layout.item_topic_comment_title:
                // The header text and count come from the header item itself, via isHot and
                // getSize.
                if (t.isHot()) {
                    holder.setText(R.id.tv_topic_comment_title, "热门评论(" + t.getSize() + ")");
                } else {
                    holder.setText(R.id.tv_topic_comment_title, "全部评论(" + t.getSize() + ")");
                }
                break;
        }
    }


    @Override
    public void onClick(View v) {
        // Every button click from a logged-out user only opens login and performs no action.
        if (!mInfo.isLogin()) {
            mContext.startActivity(new Intent(mContext, LoginActivity.class));
        } else {
            DetailComment mComment = (DetailComment) v.getTag();
            switch (v.getId()) {
                case R.id.iv_topic_comment_dig://点赞她
                    digComment(mComment);
                    break;
                case R.id.iv_topic_comment_delete:  //删除
                    getDeletComment(mComment);
                    break;
                case R.id.iv_topic_comment_comment: //回复他
                    // The reply target goes into static ConstantValues fields, which send code
                    // elsewhere can read after this adapter returns.
                    state = 2;
                    ConstantValues.REPLYUID = mComment.getMemberid();
                    ConstantValues.REPLYNAME = mComment.getUsername();
                    ConstantValues.REPLYCONTENT = mComment.getContent();

                    // Focuses the input, puts the target's name in the hint and opens the keyboard
                    // so the user can type the reply straight away.
                    mEtComment.requestFocus();
                    mEtComment.setHint("回复" + mComment.getUsername() + "：");
                    CommonUtil.showSoftInput(mEtComment);
                    break;
            }
        }
    }
}
