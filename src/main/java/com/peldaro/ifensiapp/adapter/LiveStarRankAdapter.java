/*
 * Lists stars ranked by charm, each row with a support button. The first three rows show medal
 * images and later rows show a numeric rank. Tapping the button supports the star through the
 * fragment's digStar, and a long press opens the gift combo screen. Both paths first send
 * logged-out users to login, and users whose balance is below the star's price to the recharge
 * page.
 */
package com.peldaro.ifensiapp.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.peldaro.fansheadlines.R;
import com.peldaro.ifensiapp.bean.JsonLiveRank;
import com.peldaro.ifensiapp.bean.UrlClass;
import com.peldaro.ifensiapp.bean.UserInfo;
import com.peldaro.ifensiapp.ui.liveroom.LiveGiftComboActivity;
import com.peldaro.ifensiapp.ui.liveroom.LiveRoomActivity;
import com.peldaro.ifensiapp.ui.live.LiveStarRankFragment;
import com.peldaro.ifensiapp.ui.user.RechargeWebViewActivity;
import com.peldaro.ifensiapp.ui.user.login.LoginActivity;

import java.util.List;

public class LiveStarRankAdapter extends IFBaseAdapter<JsonLiveRank> implements  View.OnClickListener,View.OnLongClickListener
{
    private LiveStarRankFragment mFragment;
    /**
     * Host activity, cast from the constructor argument; its level decides whether the support
     * button is shown.
     */
    private LiveRoomActivity mActivity;
    /**
     * User singleton captured once; login state and balance are read from it on each click.
     */
    private UserInfo mInfo;

    public LiveStarRankAdapter(Context context,LiveStarRankFragment fragment,Activity activity,List<JsonLiveRank> datas)
    {
        super(context, datas, R.layout.item_live_rank);
        mActivity = (LiveRoomActivity)activity;
        mFragment = fragment;
        mInfo = UserInfo.getInstance();
    }
    @Override
    public void onClick(View v)
    {
        if (v.getId() == R.id.iv_location)
        {
            if (!mInfo.isLogin())
            {
                Intent intent = new Intent(mContext,LoginActivity.class);
                mContext.startActivity(intent);
                return;
            }
            // The row's item travels on the button's tag, set in convert. The bill string is
            // parsed as an int and compared to the item's coin price, so bill "5" against price 10
            // opens the recharge page.
            JsonLiveRank vip = (JsonLiveRank) v.getTag();
            if (Integer.parseInt(mInfo.getBill()) < vip.getFensicoin())
            {
                Intent web = new Intent(mContext,RechargeWebViewActivity.class);
                web.putExtra("WEB_URL", UrlClass.newInstance().getFenbiRechargeH5());
                mContext.startActivity(web);
                return;
            }
            if (mFragment != null)
               mFragment.digStar(vip.starid,false,1);
        }
    }

    @Override
    public void convert(IFRecyViewHolder raHolder, JsonLiveRank item)
    {
        // The rank comes from the holder's position: index 0 gets the first medal, and index 3
        // shows the text "4".
        int index = raHolder.getPosition();
        // Every row first hides tv_rank and shows iv_rank, so a recycled holder that showed a
        // number goes back to a medal; rows at index 3 and beyond flip them below.
        raHolder
            .setText(R.id.tv_name,item.starname)
            .setHtmlText(R.id.tv_charm,"魅力值：" + "<font color='#ffc946'>" + item.charm + "</font>")
            .setImageResource(R.id.iv_location,R.drawable.ic_live_yingyuan)
            .setVisible(R.id.tv_prize,false)
            .setTag(R.id.iv_location,item)
            .setGlideImageHeaderUrl(R.id.iv_headface,item.star_img,R.drawable.head2)
            .setOnClickListener(R.id.iv_location,this)
            .setOnLongClickListener(R.id.iv_location, this)
            .setVisible(R.id.tv_rank,false)
            .setVisible(R.id.iv_rank,true);
        // The support button is hidden when the activity's level is above zero. An exception here
        // is only printed, leaving the button as the recycled holder had it.
        try {
            if (mActivity.level > 0)
            {
                raHolder.setVisible(R.id.iv_location,false);
            }else
            {
                raHolder.setVisible(R.id.iv_location,true);
            }
        }catch (Exception e)
        {
            e.printStackTrace();
        }
        if (index == 0)
        {
            raHolder.setImageResource(R.id.iv_rank,R.drawable.ic_live_rank_one);
        }else if (index == 1)
        {
            raHolder.setImageResource(R.id.iv_rank,R.drawable.ic_live_rank_two);
        }else if (index == 2)
        {
            raHolder.setImageResource(R.id.iv_rank,R.drawable.ic_live_rank_three);
        }else
        {
            raHolder
                .setVisible(R.id.tv_rank,true)
                .setVisible(R.id.iv_rank,false)
                .setText(R.id.tv_rank,Integer.toString((index+1)))
            ;
        }
    }

    @Override
    public boolean onLongClick(View v)
    {
        // Returning true on every path consumes the long press, so the tap handler doesn't also
        // fire. After the same login and balance checks, the gift combo screen receives gift type
        // 1, the star's price and the star's id.
        if (v.getId() == R.id.iv_location)
        {
            if (!mInfo.isLogin())
            {
                Intent intent = new Intent(mContext,LoginActivity.class);
                mContext.startActivity(intent);
                return true;
            }
            JsonLiveRank vip = (JsonLiveRank) v.getTag();
            if (Integer.parseInt(mInfo.getBill()) < vip.getFensicoin())
            {
                Intent web = new Intent(mContext,RechargeWebViewActivity.class);
                web.putExtra("WEB_URL", UrlClass.newInstance().getFenbiRechargeH5());
                mContext.startActivity(web);
                return true;
            }
            Intent intent = new Intent(mContext, LiveGiftComboActivity.class);
            intent.putExtra("gift_type", 1);
            intent.putExtra("gift_price",vip.getFensicoin());
            intent.putExtra("starid", vip.starid);
            mContext.startActivity(intent);
        }
        return true;
    }
}
