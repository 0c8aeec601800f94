/*
 * Binds live-stream entries to recycler rows and sends taps to the right screen. convert fills
 * each row with time, title, cover, broadcaster badge, device icon, status icons and the "new"
 * marker. It wires two click paths: the broadcaster block goes through onClick to
 * BroaderInfoActivity, and the whole row goes through intentItem. intentItem picks the target by
 * live type and, for type 3, by whether the current user owns the stream and by its status. The
 * creator's from value is passed on unchanged as "live_from" to the watch screens.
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

public class LiveAdapter extends IFBaseRecyclerAdapter<JsonLiveBean> implements View.OnClickListener
{

    /**
     * Origin code given by the creator; it is only forwarded as the "live_from" extra to
     * LiveRoomActivity and PhoneLiveWatchActivity.
     */
    private int mFrom;

    private DisplayImageOptions options;

    /**
     * Current user; its id is compared with the broadcaster's memberid to choose owner-only icons
     * in convert and owner-only screens in intentItem.
     */
    private UserInfo minfo;

    private DisplayImageOptions headfaceOptions;

    /**
     * 上间距
     */
    private int dp6;

    /**
     * 左右间距
     */
    private int dp10;

    /**
     * Every row uses item_live; the two spacings are turned from dip into pixels once here, so
     * convert does not recompute them for each row.
     */
    public LiveAdapter(Context context, List<JsonLiveBean> data, int from)
    {
        super(context, data, R.layout.item_live);
        mFrom = from;
        options = DisplayOptionsUtil.getDefaultOptions();
        headfaceOptions = DisplayOptionsUtil.getHeadfaceOptionsbylist();
        minfo=new UserInfo(context);

        dp6 = CommonUtil.dip2px(context, 6);
        dp10 = CommonUtil.dip2px(context, 10);
    }

    @Override
    public void onClick(View v)
    {
        // Only the broadcaster block is handled here; convert stored that row's bean as the
        // block's tag.
        switch (v.getId())
        {
            case R.id.rl_broader:
                JsonLiveBean bean = (JsonLiveBean) v.getTag();
                String id = "";
                // Any failure while reading bz_info.unique_id, such as a null bz_info, leaves id
                // empty, and the check below then shows a toast instead of opening a screen.
                try
                {
                    id = bean.bz_info.unique_id;
                }
                catch (Exception e)
                {

                }
                if (TextUtils.isEmpty(id))
                {
                    DialogUtil.getInstance().makeToast(mContext, "未获取到播主数据，刷新列表重试！");
                    break;
                }

                Intent intent = new Intent(mContext, BroaderInfoActivity.class);
                intent.putExtra("unique_id", id);
                intent.putExtra("broader_type", 0);
                mContext.startActivity(intent);
                break;
        }
    }

    @Override
    public void convert(final IFRecyViewHolder holder, JsonLiveBean t, int position)
    {
        // The last row gets dp6 bottom padding as well as top padding, so the list also ends with
        // a gap; other rows get top padding only, which leaves dp6 between rows. Both branches set
        // padding because holders are reused, and a holder that was once last would otherwise keep
        // its bottom gap.
        View view = holder.get(R.id.rl_live);
        //修改间距
        if (position == getItemCount() - 1 && view != null)
        {
            view.setPadding(dp10, dp6, dp10, dp6);
        }
        else
        {
            view.setPadding(dp10, dp6, dp10, 0);
        }

        // Identify, vip and delete icons are hidden and the small status icon is shown before the
        // branches below, so a reused holder starts from the same state; the bean tag on
        // rl_broader is what onClick reads back.
        holder.setHtmlText(R.id.tv_broader_time, "时间：<font color='#41D2BB'>" + DateUtils.getLiveTime(t.starttime) + "</font>")
                .setVisible(R.id.iv_identify, false).setVisible(R.id.iv_vip, false).setVisible(R.id.iv_delete, false).setVisible(R.id.iv_small_status, true)
                .setText(R.id.tv_live_name, t.title).setImageUrl(R.id.iv_bg, t.image, options)
                .setTag(R.id.rl_broader, t).setOnClickListener(R.id.rl_broader, this);

        BroaderInfo mBroaderInfo = t.bz_info;
        // With no bz_info, the id stays "0", so the owner check under status 2 compares the user
        // id with "0".
        String mBroaderId = "0";
        if (mBroaderInfo != null)
        {
            mBroaderId = mBroaderInfo.memberid;
            holder.setImageUrl(R.id.iv_broader_headface, mBroaderInfo.headface, headfaceOptions).setText(R.id.tv_broader_name, mBroaderInfo.nick);
            int identity = mBroaderInfo.getUseridentity();
            int type = mBroaderInfo.getType();
            int isvip = mBroaderInfo.getIsvip();
            // Badge precedence: broadcaster type 11 or 12 shows its identify image whatever the
            // vip flag; otherwise isvip 1 shows only iv_vip; only non-vip broadcasters get a blue
            // or orange V, chosen by identity 1 or 2, and any other identity leaves both badges
            // hidden. Example: type 0, isvip 1, identity 1 shows iv_vip and no V.
            switch (type)
            {
                case 11:
                    holder.setVisible(R.id.iv_identify, true).setImageResource(R.id.iv_identify, R.drawable.ic_net_vip);
                    break;
                case 12:
                    //网红讲师
                    holder.setVisible(R.id.iv_identify, true).setImageResource(R.id.iv_identify, R.drawable.ic_net_teacher);
                    break;
                default:
                    if(isvip==1)
                    {
                        holder.setVisible(R.id.iv_vip, true);
                    }
                    else
                    {
                        switch (identity)
                        {
                            case 1:
                                //蓝V
                                holder.setVisible(R.id.iv_identify, true).setImageResource(R.id.iv_identify, R.drawable.ic_v_blue);
                                break;
                            case 2:
                                //橙V
                                holder.setVisible(R.id.iv_identify, true).setImageResource(R.id.iv_identify, R.drawable.ic_v_orange);
                                break;
                        }
                    }
                    break;
            }
        }

        // Type 3 is the phone live case, as intentItem notes, and gets the phone icon; every other
        // type gets the dv icon.
        int type = t.getType();
        switch (type)
        {
            case 3:
                holder.setImageResource(R.id.iv_broader_device, R.drawable.ic_live_phone);
                break;
            default:
                holder.setImageResource(R.id.iv_broader_device, R.drawable.ic_live_dv);
                break;
        }

        // Statuses -3 and 1 share the play icon with the advance small icon; 2 shows the living
        // icon and hides the small icon, switching to the wait icon when the user is the
        // broadcaster; 3 shows play with the review small icon. Any other status sets neither
        // image, so the row keeps whatever its last binding set.
        int status = t.getStatus();
        switch (status)
        {
            case -3:
            case 1:
                holder.setImageResource(R.id.iv_status, R.drawable.ic_live_play).setImageResource(R.id.iv_small_status, R.drawable.ic_status_advance);
                break;
            case 2:
                holder.setImageResource(R.id.iv_status, R.drawable.ic_living).setVisible(R.id.iv_small_status, false);
                if (minfo.getId().equals(mBroaderId))
                {
                    holder.setImageResource(R.id.iv_status, R.drawable.ic_live_wait);
                }
                break;
            case 3:
                holder.setImageResource(R.id.iv_status, R.drawable.ic_live_play).setImageResource(R.id.iv_small_status, R.drawable.ic_status_review);
                break;
        }


        // Both branches set visibility, so a reused row never keeps a stale marker.
        if (t.isnew(mContext)) {
            holder.setVisible(R.id.iv_live_new, true);
        }else {
            holder.setVisible(R.id.iv_live_new, false);
        }

        View convertView = holder.getConvertView();
        // The bean is stored under a resource-id key, separate from the plain tag, and the
        // listener reads it back from the clicked view, so it uses the bean of this view's latest
        // binding.
        convertView.setTag(io.vov.vitamio.R.drawable.ic_launcher, t);
        convertView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                JsonLiveBean mBean = (JsonLiveBean) v.getTag(io.vov.vitamio.R.drawable.ic_launcher);

                /*
                 * 有new图标的时候才做处理
                 */
                if (holder.get(R.id.iv_live_new).getVisibility() == View.VISIBLE) {
                    holder.setVisible(R.id.iv_live_new, false);
                    InfoConfig.setData(mContext, "livenew" + mBean.liveid, "0");
                }

                intentItem(mBean);

            }
        });
    }

    /**
     * Picks the target screen for a tapped row. Phone lives with no broadcaster memberid show a
     * toast and open nothing.
     */
    private void intentItem(JsonLiveBean mBean)
    {
        //判断是否为手机直播
        if (mBean.getType() == 3)
        {
            String id = "";
            try
            {
                // As in onClick, a failure here leaves id empty and leads to the toast below.
                id = mBean.bz_info.memberid;
            }
            catch (Exception e)
            {

            }

            int status = mBean.getStatus();

            /*
            未获取到播主数据不跳转
             */
            if (TextUtils.isEmpty(id))
            {
                DialogUtil.getInstance().makeToast(mContext, "未获取到播主数据，刷新列表重试！");
            }
            else
            {
                // The owner goes to AddLiveActivity for statuses -3 and 1, with "phone" as add
                // type and the whole bean. For status 2 the owner goes to PhoneLiveShootActivity
                // with is_unfinish_live set to true. For any other status the owner goes to the
                // watch screen, and any non-owner always goes there too.
                if (id.equals(minfo.getId())) // 是本人 -> 分别跳转至直播观看/数秒/等待界面
                {
                    switch (status)
                    {
                        //未开始
                        case -3:
                        case 1:
                            Intent intent = new Intent(mContext, AddLiveActivity.class);
                            intent.putExtra("add_type_key", "phone");
                            intent.putExtra("LiveBean", mBean);
                            mContext.startActivity(intent);
                            break;
                        //直播中
                        case 2:
                            Intent it = new Intent(mContext, PhoneLiveShootActivity.class);
                            it.putExtra("data", mBean);
                            it.putExtra("is_unfinish_live", true);
                            mContext.startActivity(it);
                            break;
                        default:
                            goPhoneWatch(mBean);
                            break;
                    }
                }
                else
                {
                    goPhoneWatch(mBean);
                }
            }
        }
        else
        {
            // Non-phone lives open LiveRoomActivity with only the live id and the origin code.
            Intent intent = new Intent(mContext, LiveRoomActivity.class);
            intent.putExtra("liveid", mBean.liveid);
            intent.putExtra("live_from", mFrom);
            mContext.startActivity(intent);
        }
    }

    /**
     * Opens the phone watch screen by live id, carrying the same origin code as the room screen.
     */
    private void goPhoneWatch(JsonLiveBean mBean)
    {
        Intent intent = new Intent(mContext, PhoneLiveWatchActivity.class);
        intent.putExtra("liveid", mBean.liveid);
        intent.putExtra("live_from", mFrom);
        mContext.startActivity(intent);
    }

}
