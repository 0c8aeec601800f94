/*
 * Renders one member row layout for five screens, chosen by the type given to the constructor.
 * convert fills the shared fields, then sets per-type icon visibility, tags, listeners and
 * backgrounds, and highlights the current user's own row. onClick dispatches by view id: donate
 * calls the FollowersActivity host, follow either opens a confirm dialog or calls the
 * DiscoverActivity host, and the row opens BroaderInfoActivity. The dialog's buttons come back to
 * this adapter, and the confirm button calls the kick listener. The fields fans and dialogTag
 * carry the tapped member and its position from the follow tap to that confirm tap.
 */
package com.peldaro.ifensiapp.adapter;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;

import com.peldaro.fansheadlines.R;
import com.peldaro.ifensiapp.bean.JsonFans;
import com.peldaro.ifensiapp.bean.UserInfo;
import com.peldaro.ifensiapp.ui.fans.DiscoverActivity;
import com.peldaro.ifensiapp.ui.fans.FollowersActivity;
import com.peldaro.ifensiapp.ui.user.liver.BroaderInfoActivity;
import com.peldaro.ifensiapp.ui.user.liver.MembersManageFragment;
import com.peldaro.ifensiapp.util.DialogUtil;
import com.peldaro.ifensiapp.util.DisplayOptionsUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.List;

public class MembersAdapter extends IFBaseRecyclerAdapter<JsonFans> implements View.OnClickListener {

    /**
     * Screen types checked in convert and onClick; any other value binds only the shared fields.
     */
    public static final int TYPE_FOLLOW = 0;
    public static final int TYPE_DISCOVER = 1;
    public static final int TYPE_SEARCH = 2;
    public static final int TYPE_MEMBERS_OTHER = 3;
    public static final int TYPE_MEMBERS_SELF = 4;
    /**
     * HTML fragments that highlight the current value in the energy and experience texts.
     */
    private String appColorPrefix = "<font color='#41d2bb'>";
    private String colorSuffix = "</font>";
    private String blackColorPrefix = "<font color='#333333'>";
    /**
     * Read once at construction; a row whose memberid equals it is treated as the current user's
     * own row.
     */
    private String userId;
    private DisplayImageOptions options;
    private int fromType;
    private UserInfo mUserInfo;
    /**
     * Row position saved on the kick tap and passed to onKick after confirmation.
     */
    private int dialogTag;
    private int bgColor;

    /**
     * Set only by the four-argument constructor and called only from the confirm button.
     */
    private MembersManageFragment.OnKickMembersListener listener;

    public MembersAdapter(Context context, List<JsonFans> datas, int type, MembersManageFragment.OnKickMembersListener listener) {
        this(context, datas, type);
        this.listener = listener;
    }

    /**
     * bg_occupy is looked up once here and used as the highlight background for own or first rows.
     */
    public MembersAdapter(Context context, List<JsonFans> datas, int type) {
        super(context, datas, R.layout.item_members_manager);
        this.options = DisplayOptionsUtil.getHeadfaceOptions();
        mUserInfo = new UserInfo(context);
        userId = mUserInfo.getId();
        fromType = type;
        bgColor = context.getResources().getColor(R.color.bg_occupy);
    }

    @Override
    public void convert(IFRecyViewHolder holder, JsonFans s, int position) {

        int level = s.getIntegerLevel();

        String prefix = "";
        // Levels below 10 get a leading space, so "Lv5" becomes " Lv5" and has as many characters
        // as "Lv12".
        if (level < 10) {
            prefix = " ";
        }

        // Energy shows as current power, highlighted, over power_max; experience shows the
        // highlighted experience value over getExp.
        holder.setImageUrl(R.id.item_riv_headface, s.getHeadface(), options)
                .setText(R.id.item_tv_nick, s.getNick())
                .setVisible(R.id.item_iv_vip, s.getIsvip() == 1)
                .setText(R.id.item_tv_level, prefix + "Lv" + level)
                .setHtmlText(R.id.item_tv_energy, "能量：" + appColorPrefix + s.getPower() + colorSuffix + "/" + s.getPower_max())
                .setHtmlText(R.id.item_tv_exp, appColorPrefix + s.getExperience() + colorSuffix + "/" + s.getExp());

        String memberid = s.getMemberid();
        switch (fromType) {
            //关注
            case TYPE_FOLLOW:
                // The donate icon carries the member's unique id, which onClick passes to the
                // FollowersActivity host, so this type needs that activity as context.
                holder.setTag(R.id.item_iv_donate, s.getUnique_id())
                        .setOnClickListener(R.id.item_iv_donate, this)
                        .setTag(R.id.item_rl_members, s)
                        .setOnClickListener(R.id.item_rl_members, this);

                // The own row shows the identity icon, hides donate and vip, and gets the
                // highlight background; others get white. Both branches set background and
                // visibility because views are reused.
                if (userId.equals(memberid)) {
                    holder.setVisible(R.id.item_iv_identity, true)
                            .setVisible(R.id.item_iv_donate, false)
                            .setVisible(R.id.item_iv_vip, false)
                            .setBackgroundColor(R.id.item_rl_members, bgColor);
                } else {
                    holder.setVisible(R.id.item_iv_identity, false)
                            .setVisible(R.id.item_iv_donate, true)
                            .setBackgroundColor(R.id.item_rl_members, Color.WHITE);
                }

                break;
            case TYPE_DISCOVER:
                // Both the row and the follow icon carry the whole bean; a follow tap here calls
                // the DiscoverActivity host, so this type needs that activity as context.
                holder.setVisible(R.id.item_iv_identity, false)
                        .setVisible(R.id.item_iv_follow, true)
                        .setTag(R.id.item_rl_members, s)
                        .setOnClickListener(R.id.item_rl_members, this)
                        .setTag(R.id.item_iv_follow, s)
                        .setOnClickListener(R.id.item_iv_follow, this);
                break;
            case TYPE_SEARCH:
                holder.setVisible(R.id.item_iv_donate, false)
                        .setVisible(R.id.item_iv_follow, false)
                        .setTag(R.id.item_rl_members, s)
                        .setOnClickListener(R.id.item_rl_members, this)
                        .setVisible(R.id.item_iv_identity, false);
                break;
            // No listeners are set for this type; only the first position gets the highlight
            // background.
            case TYPE_MEMBERS_OTHER:
                holder.setVisible(R.id.item_iv_identity, false);
                if (position == 0) {
                    holder.setBackgroundColor(R.id.item_rl_members, bgColor);
                } else {
                    holder.setBackgroundColor(R.id.item_rl_members, Color.WHITE);
                }
                break;

            case TYPE_MEMBERS_SELF:
                // The follow icon becomes a kick button; its plain tag holds the bean and a second
                // tag, keyed by a resource id, holds the row position for onClick.
                holder.setVisible(R.id.item_iv_follow, true)
                        .setImageResource(R.id.item_iv_follow, R.drawable.kick_member)
                        .setOnClickListener(R.id.item_iv_follow, this)
                        .setTag(R.id.item_iv_follow, s)
                        .setTag(R.id.item_iv_follow, io.vov.vitamio.R.drawable.ic_launcher, position);
                // The user's own row hides the kick button, so the user cannot kick themselves
                // from this list.
                if (userId.equals(memberid)) {
                    holder.setVisible(R.id.item_iv_identity, true)
                            .setVisible(R.id.item_iv_follow, false)
                            .setBackgroundColor(R.id.item_rl_members, bgColor);
                } else {
                    holder.setVisible(R.id.item_iv_identity, false)
                            .setBackgroundColor(R.id.item_rl_members, Color.WHITE);
                }
                break;
        }

    }

    private JsonFans fans;

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.item_iv_donate:
                String uniqueid = (String) view.getTag();
                ((FollowersActivity) mContext).devoteEnergy(uniqueid);
                break;
            case R.id.item_iv_follow:
                // Saved in a field because the confirm button arrives in a later onClick call,
                // with the dialog's view.
                fans = (JsonFans) view.getTag();
                if (fromType == TYPE_MEMBERS_SELF) {
                    // The position tag is turned back into an int through its string form. The
                    // dialog gets this adapter as its click listener, so its buttons reach the
                    // cases below.
                    dialogTag = Integer.valueOf(String.valueOf(view.getTag(io.vov.vitamio.R.drawable.ic_launcher)));
                    mDialog = DialogUtil.getInstance().showVeryfyDialog(mContext, "提示", "确定要离开吗？", "确定", this);
                } else {
                    ((DiscoverActivity) mContext).followSomeone(fans.getNeed_apply(), fans.getUnique_id());
                }
                break;
            case R.id.item_rl_members:
                // Rows without a unique id open nothing.
                JsonFans item = (JsonFans) view.getTag();
                if (item != null && !TextUtils.isEmpty(item.getUnique_id())) {
                    Intent intent = new Intent(mContext, BroaderInfoActivity.class);
                    intent.putExtra("broader_type", 1);
                    intent.putExtra("unique_id", item.getUnique_id());
                    mContext.startActivity(intent);
                }
                break;
            case R.id.btn_hint_cancel:
                if (mDialog != null) {
                    mDialog.dismiss();
                }
                break;
            case R.id.btn_hint_sure:
                if (mDialog != null) {
                    mDialog.dismiss();
                }
                // Uses the member and position saved by the last kick tap.
                listener.onKick(fans.getUnique_id(), dialogTag);
                break;

        }
    }

    private Dialog mDialog;
}
