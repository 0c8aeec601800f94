/*
 * Shows system messages with an unread marker, title, content and time, and handles taps. A tap
 * reads the item back from the row tag and passes it to clickItem. If isread is "0", clickItem
 * posts a mark-as-read request, and when the server answers with result 1 it sets the local flag
 * and refreshes the list. The request is asynchronous, so the routing by message type runs
 * straight after it without waiting. Type 3 opens linked content or the detail activity, and type
 * 4 opens the detail activity or a web page whose URL carries encrypted device and user
 * parameters.
 */
package com.peldaro.ifensiapp.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;

import com.peldaro.fansheadlines.R;
import com.peldaro.ifensiapp.api.ApiClient;
import com.peldaro.ifensiapp.api.BaseHttpResponseHandler;
import com.peldaro.ifensiapp.app.AppContext;
import com.peldaro.ifensiapp.bean.BaseBean;
import com.peldaro.ifensiapp.bean.InfoSystemMsg;
import com.peldaro.ifensiapp.bean.SecDataDomain;
import com.peldaro.ifensiapp.bean.UserInfo;
import com.peldaro.ifensiapp.common.ConstantValues;
import com.peldaro.ifensiapp.common.ItemOpenContext;
import com.peldaro.ifensiapp.ui.user.WebViewActivity;
import com.peldaro.ifensiapp.ui.user.info.SystemInfoDetailActivity;
import com.peldaro.ifensiapp.util.DateUtils;
import com.peldaro.ifensiapp.util.GsonUtils;
import com.peldaro.ifensiapp.util.XXTEA;
import com.loopj.android.http.RequestParams;

import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.apache.http.Header;

public class SystemInfoAdapter extends IFBaseAdapter<InfoSystemMsg.ItemMsg> {

    public SystemInfoAdapter(Context context, List<InfoSystemMsg.ItemMsg> itemMsgs) {
        super(context, itemMsgs, R.layout.vw_item_system_info);

    }

    @Override
    public void convert(IFRecyViewHolder holder, InfoSystemMsg.ItemMsg t) {
        String isread = t.isread;
        // The dot shows only when isread is non-empty and not "1". Null, "" and "1" hide it, while
        // "0" shows it.
        if (!TextUtils.isEmpty(isread) && !isread.equals("1")) {
            holder.setVisible(R.id.iv_system_unread, true);
        } else {
            holder.setVisible(R.id.iv_system_unread, false);
        }
        holder.setText(R.id.tv_system_title, t.title).
                setText(R.id.tv_system_content, t.con).
                setText(R.id.tv_system_time, DateUtils.formatStringTimeToDate(t.createtime, "yyyy-MM-dd HH:mm"));

        View view = holder.getConvertView();
        view.setTag(R.drawable.ic_launcher, t);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The item is read from the tag when the click happens, so it is whatever item the
                // recycled row was bound to last.
                InfoSystemMsg.ItemMsg msg = (InfoSystemMsg.ItemMsg) v.getTag(R.drawable.ic_launcher);
                clickItem(msg);
            }
        });
    }


    /**
     * A null message does nothing. Otherwise the read request and the navigation below run in
     * order on the same tap.
     */
    private void clickItem(final InfoSystemMsg.ItemMsg msg) {
        if (msg != null) {
            // Only the exact string "0" sends the request. A message whose isread is some other
            // unread-looking value shows the dot in convert but is never marked here.
            if ("0".equals(msg.isread)) {
                // 信息标记为已读
                RequestParams params = ApiClient.setSecDataToParams();
                params.put("messageid", msg.messageid);
                String url = "http://member.app.example/member-api_3_2_4-message_is_read";
                ApiClient.getClientInstance().post(url, params, new BaseHttpResponseHandler(mContext, url, params) {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, String responseString) {
                        super.onSuccess(statusCode, headers, responseString);
                        BaseBean baseBean = GsonUtils.jsonToBean(responseString, BaseBean.class);
                        // A null bean (an unparsable response) or any result other than 1 leaves
                        // isread unchanged, so the dot stays and the next tap sends the request
                        // again.
                        if (baseBean != null && baseBean.result == 1) {
                            msg.isread = "1";
                            // Re-running convert for all rows is what hides this message's dot,
                            // now that isread is "1".
                            notifyDataSetChanged();
                        }
                    }
                });
            }
            // Types other than 3 and 4 get no navigation, only the read request above.
            int type = msg.getType();
            switch (type) {
                case 3:
                    Intent intent;
                    int contentid = msg.moduleid;
                    // The local named contentid holds msg.moduleid. When it is positive, a fresh
                    // Intent is passed with moduleid, msg.contentid and the value 14 to
                    // ItemOpenContext.intentByPushType, and no startActivity call happens in this
                    // method for that branch.
                    if (contentid > 0) {
                        // 跳转到对应资讯详情页面
                        intent = new Intent();
                        ItemOpenContext itemOpenContext = new ItemOpenContext();
                        itemOpenContext.intentByPushType(mContext, contentid, msg.contentid, intent, 14);
                    } else {
                        // When moduleid is zero or negative, the whole message is passed to the
                        // detail activity as the "DATA" extra.
                        intent = new Intent(mContext, SystemInfoDetailActivity.class);
                        intent.putExtra("DATA", msg);
                        mContext.startActivity(intent);
                    }
                    break;
                case 4:
                    // A visitors_ms value of 1 shows the message natively. Any other value loads
                    // it in a web view.
                    if (msg.getVisitors_ms() == 1) {
                        Intent intent1 = new Intent(mContext, SystemInfoDetailActivity.class);
                        intent1.putExtra("DATA", msg);
                        mContext.startActivity(intent1);
                    } else {
                        Intent intent1 = new Intent(mContext, WebViewActivity.class);
                        intent1.putExtra("TITLE", "消息详情");
                        // Builds a parameter object from stored device values, the build info, the
                        // current time in milliseconds as a string, and the user's id and unique
                        // id.
                        SecDataDomain secDataDomain = new SecDataDomain(ConstantValues.imei, "2222", new Date().getTime() + "", Locale.getDefault().getLanguage(), Build.VERSION.RELEASE, ConstantValues.appversion, Build.MODEL,
                                ConstantValues.imsi, "android", "", UserInfo.getInstance().getId(), "1"
                                , ConstantValues.from, UserInfo.getInstance().getUniqueId(), ConstantValues.mac, ConstantValues.lat, ConstantValues.lng);
                        String secdata = secDataDomain.toString();
                        // The object's toString output is encrypted with XXTEA and then appended
                        // to the detail URL next to messageid.
                        secdata = XXTEA.encrypt(secdata);
                        String url = "http://comment.app.example/member-api_3_2_4-message_detail?messageid=" + msg.messageid + "&_secdata=" + secdata;
                        intent1.putExtra("URL", url);
                        mContext.startActivity(intent1);
                    }
                    break;
            }
        }
    }
}
