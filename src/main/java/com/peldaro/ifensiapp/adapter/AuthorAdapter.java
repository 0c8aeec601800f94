/*
 * Binds author entries to list rows in one of two layouts, chosen once in the constructor. The
 * followed-author layout can show a "more" entry in place of the author block; tapping it opens
 * the follow list. The other layout shows a follow control and the item's pub_total, by_sub_total
 * and by_heart_total. Both layouts then set the avatar and nickname. Tapping an author opens that
 * user's page, using the unique id read back from a view tag.
 */
package com.peldaro.ifensiapp.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.peldaro.fansheadlines.R;
import com.peldaro.ifensiapp.bean.JsonAuthor;
import com.peldaro.ifensiapp.common.ItemOpenContext;
import com.peldaro.ifensiapp.ui.user.UserFollowActivity;
import com.peldaro.ifensiapp.view.FollowRelativeLayout;

import java.util.List;

public class AuthorAdapter extends IFBaseRecyclerAdapter<JsonAuthor> {
    boolean isSubUser;

    public AuthorAdapter(Context context, List<JsonAuthor> datas, boolean subuser) {
        // The subuser flag picks the row layout and must agree with isSubUser, because convert
        // uses that flag to decide which view ids it touches.
        super(context, datas, subuser ? R.layout.item_author_follow : R.layout.item_author_unfollow);
        isSubUser = subuser;
    }

    @Override
    public void convert(IFRecyViewHolder holder, JsonAuthor item, int pos) {
        if (isSubUser) {
            boolean isShowMore = item.isMore;
            // An item flagged isMore shows only the more entry and hides the author block, and the
            // reverse otherwise. The unique id goes on the block as its tag so the listener can
            // read it when tapped.
            holder.setVisible(R.id.tv_more, isShowMore).setVisible(R.id.tv_author, !isShowMore).setVisible(R.id.rl_author, !isShowMore).
                    setTag(R.id.rl_author, item.unique_id).setOnClickListener(R.id.rl_author, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ItemOpenContext.getInstance().intentToUserPage(mContext, v.getTag());
                }
            }).setOnClickListener(R.id.tv_more, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mContext.startActivity(new Intent(mContext, UserFollowActivity.class));
                }
            });
        }
        else {
            FollowRelativeLayout frl = (FollowRelativeLayout) holder.get(R.id.frl_item);
            frl.setUniqueIdTag(item.getFollowTagBean());
            holder.setText(R.id.tv_publish_num, item.pub_total).
                    setText(R.id.tv_fans_num, item.by_sub_total).
                    setText(R.id.tv_dig_num, item.by_heart_total);
            // The id is stored on the whole row under the R.drawable.app_icon key, used here only
            // as a tag key, and the click listener reads it back with that same key.
            holder.getConvertView().setTag(R.drawable.app_icon, item.unique_id);
            holder.getConvertView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ItemOpenContext.getInstance().intentToUserPage(mContext, v.getTag(R.drawable.app_icon));
                }
            });
        }

        // This runs in both modes, so both layouts must contain riv_author and tv_author; head2 is
        // the fallback avatar.
        holder.setGlideImageHeaderUrl(R.id.riv_author, item.headface, R.drawable.head2).setText(R.id.tv_author, item.nick);
    }
}
