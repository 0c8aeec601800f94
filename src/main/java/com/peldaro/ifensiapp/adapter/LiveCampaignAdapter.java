/*
 * Binds live broadcast entries to list rows and sends taps to the right screen. convert sets the
 * padding, time, title and cover. It then sets badges from the broadcaster info, the device icon
 * from the live type, status icons from the live status, and the new marker from isnew. Taps on
 * the broadcaster area go through onClick to the broadcaster profile. Taps on the whole row go to
 * intentItem, which picks a screen from the live type, whether the current user is the
 * broadcaster, and the status.
 */
package com.peldaro.ifensiapp.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.peldaro.fansheadlines.R;
import com.peldaro.ifensiapp.bean.BroaderInfo;
import com.peldaro.ifensiapp.bean.JsonLiveBean;
import com.peldaro.ifensiapp.bean.UserInfo;
import com.peldaro.ifensiapp.common.InfoConfig;
import com.peldaro.ifensiapp.ui.liveroom.AddLiveActivity;
import com.peldaro.ifensiapp.ui.liveroom.LiveRoomActivity;
import com.peldaro.ifensiapp.ui.liveroom.PhoneLiveShootActivity;
import com.peldaro.ifensiapp.ui.liveroom.PhoneLiveWatchActivity;
import com.peldaro.ifensiapp.ui.user.liver.BroaderInfoActivity;
import com.peldaro.ifensiapp.util.CommonUtil;
import com.peldaro.ifensiapp.util.DateUtils;
import com.peldaro.ifensiapp.util.DialogUtil;
import com.peldaro.ifensiapp.util.DisplayOptionsUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.List;

/**
 * LiveCampaignAdapter: 直播适配器
 */

public class LiveCampaignAdapter extends IFBaseRecyclerAdapter<JsonLiveBean> implements View.OnClickListener {
    /**
     * Display options for cover images; headfaceOptions below are used for broadcaster avatars.
     */
    private DisplayImageOptions options = DisplayOptionsUtil.getDefaultOptions();
    private DisplayImageOptions headfaceOptions = DisplayOptionsUtil.getHeadfaceOptionsbylist();
    /**
     * Current user; its id is compared with the broadcaster id to treat the user's own lives
     * differently.
     */
    private UserInfo minfo;
    /**
     * Padding values in pixels, converted once in the constructor rather than on every bind.
     */
    private int dp10;
    private int dp6;

    public LiveCampaignAdapter(Context context, List<JsonLiveBean> mResult) {
        super(context, mResult, R.layout.item_live_campaign);
        minfo = new UserInfo(context);
        dp6 = CommonUtil.dip2px(context, 6f);
        dp10 = CommonUtil.dip2px(context, 10f);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_broader:
                // The bean comes from the tag set in convert. A missing bz_info throws inside the
                // try, leaving the id empty, and that leads to the refresh toast.
                JsonLiveBean bean = (JsonLiveBean) v.getTag();
                String id = "";
                try {
                    id = bean.bz_info.memberid;
                } catch (Exception e) {
                }
                if (TextUtils.isEmpty(id)) {
                    DialogUtil.getInstance().makeToast(mContext, "未获取到播主数据，刷新列表重试！");
                    return;
                }
                Intent intent = new Intent(mContext, BroaderInfoActivity.class);
                intent.putExtra("memberid", id);
                mContext.startActivity(intent);
                break;
        }
    }

    @Override
    public void convert(final IFRecyViewHolder holder, JsonLiveBean t, int position) {
        View view = holder.get(R.id.rl_live);
        // Only the last row gets bottom padding; other rows have none. E.g. with 5 items, position
        // 4 gets dp6 at the bottom.
        if(position == getItemCount()-1 && view!=null){
            view.setPadding(dp10,dp6,dp10,dp6);
        }else {
            view.setPadding(dp10,dp6,dp10,0);
        }
        // Badge visibility is reset on every bind because rows are reused; the broadcaster checks
        // below turn on only the badge that applies.
        holder.setHtmlText(R.id.tv_broader_time, "时间：<font color='#41D2BB'>" + DateUtils.getLiveTime(t.starttime) + "</font>")
                //播主头衔控制
                .setVisible(R.id.iv_identify, false)
                .setVisible(R.id.iv_vip, false)
                .setVisible(R.id.iv_delete, false)
                .setVisible(R.id.iv_small_status, true)
                //标题+背景+点击
                .setText(R.id.tv_live_name, t.title)
                .setImageUrl(R.id.iv_bg, t.image, options)
                .setTag(R.id.rl_broader, t)
                .setOnClickListener(R.id.rl_broader, this);
        //播主信息控制
        BroaderInfo mBroaderInfo = t.bz_info;
        // With no broadcaster info the id stays "0", so the ownership check for status 2 compares
        // the user id with "0".
        String mBroaderId = "0";
        if (mBroaderInfo != null) {
            mBroaderId = mBroaderInfo.memberid;
            //播主头像+播主名称
            holder.setImageUrl(R.id.iv_broader_headface, mBroaderInfo.headface, headfaceOptions)
                    .setText(R.id.tv_broader_name, mBroaderInfo.nick);
            //获取getUseridentity属性
            int identity = mBroaderInfo.getUseridentity();
            //粉丝类型
            int type = mBroaderInfo.getType();
            //是否vip
            int isvip = mBroaderInfo.getIsvip();
            // Type takes priority over VIP and identity. E.g. type 11 with isvip 1 shows only the
            // type 11 icon in iv_identify.
            switch (type) {
                case 11: //网红播主
                    holder.setVisible(R.id.iv_identify, true).setImageResource(R.id.iv_identify, R.drawable.ic_net_vip);
                    break;
                case 12: //生活老师
                    holder.setVisible(R.id.iv_identify, true).setImageResource(R.id.iv_identify, R.drawable.ic_net_teacher);
                    break;
                default:
                    //vip 优先展示vip标签否则展示其它状态标签
                    if (isvip == 1) {
                        holder.setVisible(R.id.iv_vip, true);
                    } else {
                        switch (identity) {
                            case 1: //显示蓝V标签
                                holder.setVisible(R.id.iv_identify, true).setImageResource(R.id.iv_identify, R.drawable.ic_v_blue);
                                break;
                            case 2: //显示橙V标签
                                holder.setVisible(R.id.iv_identify, true).setImageResource(R.id.iv_identify, R.drawable.ic_v_orange);
                                break;
                        }
                    }
                    break;
            }
        }
        //直播设备与播主状态
        int type = t.getType();//直播类型
        // Only type 3 gets the phone icon; every other type gets the DV icon.
        switch (type) {
            case 3://手机直播
                holder.setImageResource(R.id.iv_broader_device, R.drawable.ic_live_phone);
                break;
            default://工具直播
                holder.setImageResource(R.id.iv_broader_device, R.drawable.ic_live_dv);
                break;
        }
        //直播状态展示
        int status = t.getStatus();
        // Status 1 and -3 share icons; 2 hides the small status icon; 3 gets its own small icon.
        // Other values change neither icon.
        switch (status) {
            case 1:
            case -3:
                holder.setImageResource(R.id.iv_status, R.drawable.ic_live_play).setImageResource(R.id.iv_small_status, R.drawable.ic_status_advance);
                break;
            case 2:
                holder.setImageResource(R.id.iv_status, R.drawable.ic_living).setVisible(R.id.iv_small_status, false);
                // For the user's own live in status 2, the large icon is replaced by the wait
                // icon.
                if (minfo.getId().equals(mBroaderId))
                    holder.setImageResource(R.id.iv_status, R.drawable.ic_live_wait);
                break;
            case 3:
                holder.setImageResource(R.id.iv_status, R.drawable.ic_live_play).setImageResource(R.id.iv_small_status, R.drawable.ic_status_review);
                break;
        }
        if(t.isnew(mContext)){
            holder.setVisible(R.id.iv_live_new,true);
        }else {
            holder.setVisible(R.id.iv_live_new,false);
        }
        View convertView = holder.getConvertView();
        // The bean is stored under a resource id used as a tag key, so it does not clash with
        // plain tags, and the row listener reads it back the same way.
        convertView.setTag(io.vov.vitamio.R.drawable.ic_launcher,t);
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                JsonLiveBean mBean = (JsonLiveBean) v.getTag(io.vov.vitamio.R.drawable.ic_launcher);
                // The new marker is hidden and a "livenew" + liveid entry is stored only if the
                // marker was showing; the tap then continues to navigation.
                if(holder.get(R.id.iv_live_new).getVisibility()==View.VISIBLE){
                    holder.setVisible(R.id.iv_live_new,false);
                    InfoConfig.setData(mContext,"livenew"+mBean.liveid,"0");
                }
                intentItem(mBean);
            }
        });
    }

    private void intentItem(final JsonLiveBean mBean) {
        // Type 3 lives go through the ownership and status checks; every other type opens
        // LiveRoomActivity with only the live id.
        if (mBean.getType() == 3) {
            String id = "";
            try {
                id = mBean.bz_info.memberid;
            } catch (Exception e) {
            }
            int status = mBean.getStatus();
            //播主信息查询
            if (TextUtils.isEmpty(id)) {
                DialogUtil.getInstance().makeToast(mContext, "未获取到播主数据，刷新列表重试！");
            } else if (id.equals(minfo.getId())) {
                // For the user's own live, status 1 or -3 opens AddLiveActivity in phone mode with
                // the bean. Status 2 resumes shooting with the unfinished flag, and any other
                // status opens the watch screen.
                switch (status) {
                    case 1:
                    case -3:
                        Intent intent = new Intent(mContext, AddLiveActivity.class);
                        intent.putExtra("add_type_key", "phone");
                        intent.putExtra("LiveBean", mBean);
                        mContext.startActivity(intent);
                        break;
                    case 2:
                        Intent it = new Intent(mContext, PhoneLiveShootActivity.class);
                        it.putExtra("data", mBean);
                        it.putExtra("is_unfinish_live", true);
                        mContext.startActivity(it);
                        break;
                    default:
                        Intent intent1 = new Intent(mContext, PhoneLiveWatchActivity.class);
                        intent1.putExtra("liveid", mBean.liveid);
                        mContext.startActivity(intent1);
                        break;
                }
            } else {
                // Phone lives owned by another broadcaster always open the watch screen.
                Intent intent = new Intent(mContext, PhoneLiveWatchActivity.class);
                intent.putExtra("liveid", mBean.liveid);
                mContext.startActivity(intent);
            }
        } else {
            Intent intent = new Intent(mContext, LiveRoomActivity.class);
            intent.putExtra("liveid", mBean.liveid);
            mContext.startActivity(intent);
        }
    }
}
