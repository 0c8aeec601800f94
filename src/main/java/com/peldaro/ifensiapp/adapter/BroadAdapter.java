/*
 * Fills recommended-follow and search result rows from BroaderInfo items: name, introduction with
 * a fallback line, avatar, and a subscribe button whose icon follows is_dy. Tapping a row opens
 * BroaderInfoActivity for the item's unique_id. Tapping the button calls subcrip, which posts a
 * subscribe or unsubscribe request. When the server returns result 1, subcrip flips is_dy on the
 * item and rebinds the list so the icon changes.
 */
package com.peldaro.ifensiapp.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.peldaro.fansheadlines.R;
import com.peldaro.ifensiapp.api.ApiClient;
import com.peldaro.ifensiapp.api.BaseHttpResponseHandler;
import com.peldaro.ifensiapp.bean.BaseBean;
import com.peldaro.ifensiapp.bean.BroaderInfo;
import com.peldaro.ifensiapp.ui.user.liver.BroaderInfoActivity;
import com.peldaro.ifensiapp.util.CommonUtil;
import com.peldaro.ifensiapp.util.DialogUtil;
import com.peldaro.ifensiapp.util.DisplayOptionsUtil;
import com.peldaro.ifensiapp.util.GsonUtils;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.List;

import org.apache.http.Header;

/** 推荐关注&搜索页面 适配器 **/
public class BroadAdapter extends IFBaseRecyclerAdapter<BroaderInfo> {

    private Context mContext;
    // 关注按钮
    private boolean isShowSub;

    private DisplayImageOptions options;
    private int dp10;

    public BroadAdapter(Context ct, List<BroaderInfo> list, boolean isShowSub) {
        super(ct, list, R.layout.item_recommend_subription);
        mContext = ct;
        this.isShowSub = isShowSub;
        // 10dp converted to pixels once and reused as row padding.
        dp10 = CommonUtil.dip2px(ct, 10);
        options = DisplayOptionsUtil.getHeadfaceOptions();
    }

    @Override
    public void convert(IFRecyViewHolder holder, final BroaderInfo getProgramEntity, int position) {
        String introduce = getProgramEntity.introduce;
        View rlContainer = holder.get(R.id.rl_container);
        // The last row hides its divider and gets bottom padding. With 5 items only position 4
        // takes this branch; every other row keeps the line and zero bottom padding.
        if (position == getItemCount() - 1) {
            holder.setVisible(R.id.line, false);
            rlContainer.setPadding(dp10, dp10, dp10, dp10);
        } else {
            holder.setVisible(R.id.line, true);
            rlContainer.setPadding(dp10, dp10, dp10, 0);
        }
        holder.setText(R.id.tv_name, getProgramEntity.nick)
                .setText(R.id.tv_summary, TextUtils.isEmpty(introduce) ? "他很懒，没有留下任何信息" : introduce)
                .setImageUrl(R.id.riv_headface, getProgramEntity.headface, options)
                .setTag(R.id.iv_sub, getProgramEntity)
                .setInVisible(R.id.iv_sub, isShowSub)
                .setOnClickListener(R.id.iv_sub, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        subcrip(getProgramEntity);
                    }
                });

        View convertView = holder.getConvertView();
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty or null unique_id leaves the tap without effect; otherwise the detail
                // screen gets broader_type 1 and the id.
                String uniqueId = "";
                try {
                    uniqueId = getProgramEntity.unique_id;
                } catch (Exception e) {
                }
                if (!TextUtils.isEmpty(uniqueId)) {
                    Intent intent = new Intent(mContext, BroaderInfoActivity.class);
                    intent.putExtra("broader_type", 1);
                    intent.putExtra("unique_id", uniqueId);
                    mContext.startActivity(intent);
                }
            }
        });

        // is_dy 0 shows the not-subscribed icon; any other value shows the subscribed one.
        if (getProgramEntity.getIs_dy() == 0) {
            holder.setImageResource(R.id.iv_sub, R.drawable.ic_subrip_unclick);
        } else {
            holder.setImageResource(R.id.iv_sub, R.drawable.ic_subcriped);
        }
    }

    /** 订阅 or 取消订阅 **/
    private void subcrip(final BroaderInfo broaderInfo) {
        RequestParams params = ApiClient.setSecDataToParams();
        // The request type comes from the current state: is_dy 0 sends 1 to subscribe, anything
        // else sends 2 to cancel.
        int subcrip = broaderInfo.getIs_dy() == 0 ? 1 : 2;  // 1订阅 、2取消订阅
        params.put("type", subcrip);
        params.put("bzmid", broaderInfo.memberid);  // 被订阅主播的会员ID
        final String api = "http://live-api.example/live-api_3_2_4-subscibe";
        ApiClient.getClientInstance().post(api, params, new BaseHttpResponseHandler(mContext, api, params) {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                super.onSuccess(statusCode, headers, responseString);
                BaseBean res = GsonUtils.jsonToBean(responseString, BaseBean.class);
                if (res != null) {
                    // Only result 1 toggles is_dy, which is written back as a string, and
                    // notifyDataSetChanged rebinds every row. The errmsg toast shows for any
                    // parsed response, while an unparsable body shows nothing.
                    if (res.result == 1) {
                        if (broaderInfo.getIs_dy() == 0) {
                            broaderInfo.setIs_dy("1");
                        } else {
                            broaderInfo.setIs_dy("0");
                        }
                        notifyDataSetChanged();
                    }
                    DialogUtil.getInstance().makeToast(mContext, res.errmsg);
                }
            }
        });
    }
}
