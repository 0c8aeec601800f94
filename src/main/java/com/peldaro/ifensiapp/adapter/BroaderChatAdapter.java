/*
 * Lays out chat messages as the user's own or others' by comparing each message's memberid with
 * the logged-in user's id, choosing chat_mine or chat_others for the row. convert fills content,
 * avatar and the vip badge on both kinds of row, and name and time only on others' rows.
 */
package com.peldaro.ifensiapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.peldaro.fansheadlines.R;
import com.peldaro.ifensiapp.bean.LiveRoomData;
import com.peldaro.ifensiapp.bean.UserInfo;
import com.peldaro.ifensiapp.util.DateUtils;
import com.peldaro.ifensiapp.util.DisplayOptionsUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.List;

/** 主播聊天列表适配器 */
public class BroaderChatAdapter extends IFBaseRecyclerAdapter<LiveRoomData> {

    public static final int TYPE_SELF = 1;
    public static final int TYPE_OTHER = 2;

    private String memberid;
    private DisplayImageOptions headfaceOptions = DisplayOptionsUtil.getHeadfaceOptions();

    public BroaderChatAdapter(Context context, List<LiveRoomData> datas) {
        super(context, datas);
        // Read once here, so the own/other split follows the user id as it was at construction
        // time.
        memberid = new UserInfo(context).getId();
    }

    public int getItemViewType(int position) {
        LiveRoomData mData = getItem(position);
        int type = TYPE_OTHER;
        // A message with a null memberid throws here and falls back to TYPE_OTHER.
        try {
            if (mData.getMemberid().equals(memberid)) {
                type = TYPE_SELF;
            }
        } catch (Exception e) {
            type = TYPE_OTHER;
        }
        return type;
    }

    @Override
    public RVHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = null;
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        switch (viewType) {
            case TYPE_SELF:
                itemView = layoutInflater.inflate(R.layout.chat_mine, parent, false);
                break;
            case TYPE_OTHER:
                itemView = layoutInflater.inflate(R.layout.chat_others, parent, false);
                break;
        }
        return new RVHolder(itemView, mContext);
    }

    @Override
    public void convert(IFRecyViewHolder helper, final LiveRoomData json, int position) {
        helper.setText(R.id.tv_content, json.min_content)
                .setImageUrl(R.id.iv_headface, json.getHeadface(), headfaceOptions)
                .setVisible(R.id.iv_vip, (json.getIsvip() == 1));
        // The view type is recomputed, so name and time are set only on others' rows.
        if (getItemViewType(position) == TYPE_OTHER) {
            helper.setText(R.id.tv_name, json.getUsername())
                    .setText(R.id.tv_time, DateUtils.formatTimeToString(json.getTime() * 1000L, "HH:mm"));
        }
    }
}
