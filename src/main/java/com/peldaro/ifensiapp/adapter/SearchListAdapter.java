/*
 * Binds fan group search results into a plain list row with image, name, description, site, joined
 * label and member count. Unlike SearchClubAdapter, it has no divider control and no tap handling.
 */
package com.peldaro.ifensiapp.adapter;

import android.content.Context;

import com.peldaro.fansheadlines.R;
import com.peldaro.ifensiapp.bean.GroupInfo;
import com.peldaro.ifensiapp.util.DisplayOptionsUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.List;

/**
 * SearchListAdapter: 粉丝团搜索结果适配器
 */

public class SearchListAdapter extends IFBaseAdapter<GroupInfo> {

    private DisplayImageOptions options;

    public SearchListAdapter(Context ct, List<GroupInfo> list) {
        super(ct, list, R.layout.item_search_group);
        options = DisplayOptionsUtil.getDefaultOptions();
    }

    @Override
    public void convert(IFRecyViewHolder holder, final GroupInfo t) {
        //图片+标题+描述+位置
        holder.setImageUrl(R.id.iv_search_header, t.thumb, options)
                .setText(R.id.tv_search_name, t.name)
                .setText(R.id.tv_search_announce, t.description)
                .setText(R.id.tv_search_location, t.site);
        //粉丝团状态
        if (t.is_join == 1) {
            holder.setText(R.id.tv_search_isjoin, "已入团");
        } else {
            holder.setText(R.id.tv_search_isjoin, "");
        }
        //粉丝团人数
        holder.setText(R.id.tv_search_num, t.user_num + "人");
    }
}
