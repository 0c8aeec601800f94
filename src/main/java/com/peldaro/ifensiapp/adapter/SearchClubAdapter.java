/*
 * Binds fan group search results into a recycler list and opens the group screen on tap. convert
 * hides the divider on the first row and fills the image, name, description and site. It shows 已入团
 * when is_join is 1 and appends 人 to the member count. The tap handler sets the static
 * ConstantValues.GROUPID before starting FansActivity, so the group id is passed through that
 * field, not the intent.
 */
package com.peldaro.ifensiapp.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.peldaro.fansheadlines.R;
import com.peldaro.ifensiapp.bean.GroupInfo;
import com.peldaro.ifensiapp.common.ConstantValues;
import com.peldaro.ifensiapp.ui.fans.FansActivity;
import com.peldaro.ifensiapp.util.DisplayOptionsUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.List;

/**
 * SearchClubAdapter: 粉丝团搜索结果适配器
 */
public class SearchClubAdapter extends IFBaseRecyclerAdapter<GroupInfo> {

    private DisplayImageOptions options;
    private Context mContext;

    public SearchClubAdapter(Context ct, List<GroupInfo> list) {
        super(ct, list, R.layout.item_search_group);
        mContext = ct;
        options = DisplayOptionsUtil.getDefaultOptions();
    }

    @Override
    public void convert(IFRecyViewHolder holder, final GroupInfo t, final int position) {

        // The first row has no divider above it; every later row shows one, set both ways because
        // rows are reused.
        if (position == 0) {
            holder.setVisible(R.id.line, false);
        } else {
            holder.setVisible(R.id.line, true);
        }
        //图片+标题+描述+位置
        holder.setImageUrl(R.id.iv_search_header, t.thumb, options)
                .setText(R.id.tv_search_name, t.name)
                .setText(R.id.tv_search_announce, t.description)
                .setText(R.id.tv_search_location, t.site);
        //粉丝团状态
        if (t.is_join == 1) {
            holder.setText(R.id.tv_search_isjoin, "已入团");
        } else {
            // Any is_join value other than 1 clears the text, so a reused row does not keep the
            // joined label.
            holder.setText(R.id.tv_search_isjoin, "");
        }
        //粉丝团人数
        holder.setText(R.id.tv_search_num, t.user_num + "人");
        //...跳转动作
        View convertView = holder.getConvertView();
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // GROUPID must be set before the activity starts because the intent carries no
                // extras.
                ConstantValues.GROUPID = t.id;
                mContext.startActivity(new Intent(mContext, FansActivity.class));
            }
        });
    }
}
