/*
 * Binds each personal message into a row from vw_item_self_info, showing the avatar, nickname,
 * creation time as month/day hour:minute, group name and content. The bound item is stored on the
 * row view as a tag, and the row gets a click listener that does nothing.
 */
package com.peldaro.ifensiapp.adapter;

import android.content.Context;
import android.view.View;

import com.peldaro.fansheadlines.R;
import com.peldaro.ifensiapp.bean.InfoGetMessage;
import com.peldaro.ifensiapp.util.DateUtils;
import com.peldaro.ifensiapp.util.DisplayOptionsUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.List;

public class SelfInfoAdapter extends IFBaseAdapter<InfoGetMessage.ItemSelfMsg> {

    /**
     * Fetched once in the constructor and reused for every row's avatar load, so rows share one
     * set of display options.
     */
    private DisplayImageOptions options;
    private static final String TYPE_TOPIC = "1";
    private static final String TYPE_FLOOR = "2";
    private static final String TYPE_ROB = "4";
    private static final String TYPE_ONLINE = "5";

    public SelfInfoAdapter(Context context, List<InfoGetMessage.ItemSelfMsg> data) {
        super(context, data, R.layout.vw_item_self_info);
        options = DisplayOptionsUtil.getHeadfaceOptions();
    }


    @Override
    public void convert(IFRecyViewHolder holder, InfoGetMessage.ItemSelfMsg t) {
        holder.setImageUrl(R.id.iv_info_headview, t.headface, options).
                setText(R.id.tv_info_nick, t.nick).
                setText(R.id.tv_info_time, DateUtils.formatStringTimeToDate(t.createtime, "MM月dd日 HH:mm")).
                setText(R.id.tv_info_name, t.groupname).
                setText(R.id.tv_info_content, t.con);

        View view = holder.getConvertView();
        // The item is kept on the row as a tag keyed by a drawable id, the same keyed-tag pattern
        // the other adapters here use to read the bound item back in click handlers.
        view.setTag(R.drawable.ic_launcher, t);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 点击不做处理
            }
        });
    }

}
