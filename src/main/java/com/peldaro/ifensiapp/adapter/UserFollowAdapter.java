/*
 * Lists followed authors and keeps each row's follow button in step with the server. With from 1
 * the adapter itself receives follow button clicks: it asks for confirmation, unfollows, and
 * removes the row once the request reports back. Otherwise a shared listener copies the new follow
 * state into the matching author and refreshes only that row through a payload, which the three
 * argument onBindViewHolder applies by resetting the button's tag. Rows are located by building a
 * JsonAuthor from the unique id and calling indexOf on the list.
 */
package com.peldaro.ifensiapp.adapter;

import android.content.Context;
import android.view.View;

import com.peldaro.fansheadlines.R;
import com.peldaro.ifensiapp.bean.FollowTagBean;
import com.peldaro.ifensiapp.bean.JsonAuthor;
import com.peldaro.ifensiapp.callback.IOnClickOkWithParamsListener;
import com.peldaro.ifensiapp.ui.request.CommonRequest;
import com.peldaro.ifensiapp.ui.user.UserFollowFragment;
import com.peldaro.ifensiapp.util.DialogUtil;
import com.peldaro.ifensiapp.view.FollowRelativeLayout;

import java.util.List;

public class UserFollowAdapter extends IFBaseRecyclerAdapter<JsonAuthor> implements View.OnClickListener {

    private IOnClickOkWithParamsListener listener;
    private UserFollowFragment fragment;
    private int from;
    /**
     * from 为 1 时，点击事件由本适配器处理
     */
    private boolean isFromUserFollow;

    public UserFollowAdapter(Context context, List<JsonAuthor> list, UserFollowFragment fragment, int from) {
        super(context, list, R.layout.item_author_unfollow);
        this.fragment = fragment;
        this.from = from;
        this.isFromUserFollow = from == 1;

        // Finds the row by indexOf on a JsonAuthor built from the unique id, so the match depends
        // on JsonAuthor's equals; -1 means the author is no longer listed and nothing changes. The
        // updated author goes in as the change payload.
        this.listener = new IOnClickOkWithParamsListener() {
            @Override
            public void onClickOk(Object Obj) {
                FollowTagBean tag = (FollowTagBean) Obj;
                int position = mDatas.indexOf(new JsonAuthor(tag.unique_id));
                if (position == -1)
                    return;
                JsonAuthor jsonAuthor = getItem(position);

                jsonAuthor.isSub = tag.isSub + "";

                mDatas.set(position, jsonAuthor);
                notifyItemChanged(position, jsonAuthor);

            }
        };
    }

    @Override
    public void onBindViewHolder(RVHolder holder, int position, List<Object> payloads) {
        // A full bind runs when no payload came; a payload from the listener only rebinds the
        // follow button, leaving avatar and counters untouched.
        if (payloads == null || payloads.isEmpty()) {
            onBindViewHolder(holder, position);
        } else {
            JsonAuthor jsonAuthor = (JsonAuthor) payloads.get(0);
            if (jsonAuthor == null)
                return;
            FollowRelativeLayout frl_item = (FollowRelativeLayout) holder.getViewHolder().get(R.id.frl_item);
            frl_item.setUniqueIdTag(jsonAuthor.getFollowTagBean(),listener);
        }
    }

    @Override
    public void convert(IFRecyViewHolder holder, JsonAuthor item, int position) {

        FollowRelativeLayout frl_item = (FollowRelativeLayout) holder.get(R.id.frl_item);
        // Chooses who handles the follow button: the adapter's onClick, which asks for
        // confirmation before unfollowing, when from is 1, or otherwise the listener that updates
        // the row in place.
        if (isFromUserFollow) {
            frl_item.setUniqueIdTag(item.getFollowTagBean(), this);
        } else {
            frl_item.setUniqueIdTag(item.getFollowTagBean(), listener);
        }

        holder.setGlideImageHeaderUrl(R.id.riv_author, item.headface, R.drawable.head2)
                .setText(R.id.tv_author, item.nick)
                .setText(R.id.tv_publish_num, item.pub_total)
                .setText(R.id.tv_fans_num, item.by_sub_total)
                .setText(R.id.tv_dig_num, item.by_heart_total);

    }

    @Override
    public void onClick(final View v) {
        // Other view ids are ignored; the clicked view's tag is read only after the user confirms.
        if (v.getId() == R.id.iv_detail_follow) {
            DialogUtil.getInstance().showCommonDialog(mContext, "确定取消关注么", new IOnClickOkWithParamsListener() {
                @Override
                public void onClickOk(Object Obj) {
                    unfollow(v.getTag());
                }
            });

        }
    }


    private void unfollow(Object obj) {
        FollowTagBean tagBean = (FollowTagBean) obj;
        CommonRequest.getInstance().followOrUnfollow(mContext, tagBean, new IOnClickOkWithParamsListener() {
            @Override
            public void onClickOk(Object Obj) {
                FollowTagBean tag = (FollowTagBean) Obj;
                int position = mDatas.indexOf(new JsonAuthor(tag.unique_id));
                if (position == -1)
                    return;

                // The row is removed instead of updated, and the range change makes the remaining
                // rows rebind so the positions handed to convert match the shorter list.
                mDatas.remove(position);
                notifyItemRemoved(position);
                notifyItemRangeChanged(0, getItemCount());
            }
        });
    }

}
