/*
 * Shows one page of the live-room gift grid, holding up to six gifts from the gift JSON in the
 * host activity's Intent. It uses the hua list when the type argument is 1 and the li list
 * otherwise. A tap rejects gifts with status 1 or -1 and sends non-members to a membership dialog
 * for member-only gifts. Otherwise it has the host LiveGiftActivity refresh its selection, stores
 * the chosen gift and this page's index and type there, and marks the item selected. The host can
 * push updates back through modifyGiftNumById, setGiftById and clearSelect, each of which
 * refreshes the adapter.
 */
package com.peldaro.ifensiapp.ui.liveroom;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.peldaro.fansheadlines.R;
import com.peldaro.ifensiapp.adapter.LiveGiftGridAdapter;
import com.peldaro.ifensiapp.bean.JsonGift;
import com.peldaro.ifensiapp.bean.JsonLiveGift;
import com.peldaro.ifensiapp.bean.UserInfo;
import com.peldaro.ifensiapp.ui.IFBaseFragment;
import com.peldaro.ifensiapp.ui.user.info.VipActivity;
import com.peldaro.ifensiapp.util.DialogUtil;
import com.peldaro.ifensiapp.util.GsonUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 每页的礼物fragment
 */
@SuppressLint("ValidFragment")
public class LiveGiftPagerFragment extends IFBaseFragment {

    private List<JsonLiveGift> mGifts = new ArrayList<>();
    private LiveGiftGridAdapter mAdapter;
    private Dialog mDialog;
    private UserInfo mInfo;
    private GridView gridView;
    private JsonLiveGift mCurGift;

    /**
     * Page number and gift list (1 = hua, otherwise li), overwritten from the fragment arguments
     * in getData.
     */
    private int index = 0;
    private int type = 1;

    @Override
    public int getLayoutId() {
        return R.layout.item_vp_gift;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            // Buttons of the membership dialog, which uses this fragment as its click listener.
            case R.id.btn_hint_sure:
                if(mDialog != null){
                    mDialog.dismiss();
                }
                context.startActivity(new Intent(context , VipActivity.class));
                break;
            case R.id.btn_hint_cancel:
                if(mDialog != null){
                    mDialog.dismiss();
                }
                break;
        }
    }

    private TextView tvHint;

    @Override
    public void initView() {
        // Looked up in the activity rather than this fragment's view, so every page writes its
        // gift description to the same hint bar.
        tvHint = (TextView) getActivity().findViewById(R.id.tv_hint);
        // The layout root is itself the GridView.
        gridView = (GridView) view;
    }

    @Override
    public void setListener() {
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                mCurGift = mGifts.get(position);
                int status = mCurGift.getStatus();
                if(status == 1){
                    DialogUtil.getInstance().makeToast(context , "还不能送哦~");
                }else if(status == -1){
                    DialogUtil.getInstance().makeToast(context , "已经不能送了哦~");
                }else{
                    int ismembership = mCurGift.getIsmembership();
                    // Member-only gifts (ismembership 1) need a VIP user; for anyone else the
                    // dialog offers a path to VipActivity.
                    if(ismembership == 1 && mInfo.getVip() == 0){
                        mDialog =  DialogUtil.getInstance().showVeryfyDialog(context , "提示" , "您还不是会员哦\n成为粉丝网会员即可赠送会员道具" , "成为会员" , LiveGiftPagerFragment.this);
                    }else{
                        LiveGiftActivity mActivity = (LiveGiftActivity) getActivity();
                        // refreshSelectFragment runs before this page marks its item, and
                        // lastIndex and lastType record the page that holds the new selection.
                        mActivity.refreshSelectFragment();
                        mActivity.mCurGift = mCurGift;
                        setSelect(position);
                        mActivity.lastIndex = index;
                        mActivity.lastType = type;
                    }
                }
            }
        });
    }

    /**
     * 设置选中
     * @param position 选中的position
     */
    private void setSelect(int position){
        // An out-of-range position skips the flag but still refreshes the grid and the hint text.
        if(position > -1 && position < mGifts.size()) {
            mGifts.get(position).setIsSelected(true);
        }
        mAdapter.notifyDataSetChanged();
        tvHint.setText(mCurGift.getDes());
        tvHint.setBackgroundColor(Color.parseColor("#b0000000"));
    }

    /**
     * 根据ID 修改限时礼物数量
     *
     * @param giftId id
     * @param remain 还剩多少
     */
    public void modifyGiftNumById(int giftId, long remain) {
        if (mAdapter != null) {
            // There is no break, so every gift with a matching id gets the new remaining count,
            // stored as a string.
            for (JsonLiveGift gift : mGifts) {
                if (gift.getId() == giftId) {
                    gift.setRemainnum(String.valueOf(remain));
                }
            }

            if (mAdapter != null)
                mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 根据ID 修改礼物状态
     * @param data 礼物状态的数据源
     */
    public void setGiftById(JsonLiveGift data){
        for (int i = 0; i < mGifts.size(); i++) {
            JsonLiveGift gift = mGifts.get(i);
            if(gift.getId() == data.getId()){
                // The replacement copies each field of data, mostly turned into strings, but keeps
                // the old item's selected flag so the highlight survives the update.
                JsonLiveGift newGift = new JsonLiveGift(""+data.getId(), ""+data.getGid(), ""+data.getFensicoin(), data.getGname(), data.getProp_img(), data.getDes(), ""+data.getStatus(), ""+data.getLimitnum(), gift.getIsSelected(), ""+data.getIs_site(), data.getThumb(), ""+data.getLimittime(), ""+data.getGtype(), ""+data.getRemainnum(), ""+data.getStarttime(), ""+data.getIs_special(), ""+data.getIsmembership());
                // Only the first matching gift is replaced before the loop stops.
                mGifts.set(i, newGift);
                break;
            }
        }
        mAdapter.notifyDataSetChanged();
    }

    /**
     * 清除选中
     */
    public void clearSelect(){
        for (JsonLiveGift gift : mGifts) {
            gift.setIsSelected(false);
        }
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void getData() {
        mInfo = new UserInfo(context);

        Bundle bundle = getArguments();
        type = bundle.getInt("type");
        index = bundle.getInt("index");
        int end = bundle.getInt("end");

        Intent intent = getActivity().getIntent();
        String gift = intent.getStringExtra("gift");
        JsonGift jsonGift = GsonUtils.jsonToBean(gift, JsonGift.class);
        JsonGift.JsonGiftData data = jsonGift.getData();
        if (type == 1){
            // Each page holds six gifts: index 2 with end 15 gives items 12 to 14. The end value
            // must lie between index*6 and the list size, or subList throws
            // IndexOutOfBoundsException. subList returns a view, so set() in setGiftById also
            // writes into the parsed list.
            mGifts = data.getHua().subList(index * 6, end);
        }else {
            mGifts = data.getLi().subList(index * 6, end);
        }
        mAdapter = new LiveGiftGridAdapter(getActivity(), mGifts);
        gridView.setAdapter(mAdapter);
    }
}
