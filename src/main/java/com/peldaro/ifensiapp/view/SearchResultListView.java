/*
 * A ListView with a summary header above the search results. The header has a star block, an
 * activity block and a group block. Both constructors inflate the header, look up its child views
 * and add it in a hidden state. fillHeaderByData then shows each block only when the SearchResult
 * has data for it. The whole header becomes visible only if at least one block has data.
 */
package com.peldaro.ifensiapp.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.peldaro.fansheadlines.R;
import com.peldaro.ifensiapp.bean.JsonNewsCampaign;
import com.peldaro.ifensiapp.bean.JsonNewsCommon;
import com.peldaro.ifensiapp.bean.SearchResult;
import com.peldaro.ifensiapp.util.DisplayOptionsUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class SearchResultListView extends ListView {

    private LinearLayout llStar;
    private RelativeLayout rlActivity;
    private RelativeLayout rlGroup;

    private TextView tvStarHot;
    private TextView tvStarName;
    private TextView tvStarMore;
    private TextView tvStarNo;

    private TextView tvActTitle;
    private TextView tvActMore;

    private TextView tvGroup;

    private ImageView ivStar;
    private ImageView ivAct;

    private View header;

    public SearchResultListView(Context context) {
        super(context);
        initHeader(context);
    }

    public SearchResultListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initHeader(context);
    }

    private void initHeader(Context context) {
        // The header is inflated with no parent so it can be added later through addHeaderView.
        header = LayoutInflater.from(context).inflate(R.layout.layout_search_result_header, null);

        llStar = (LinearLayout) header.findViewById(R.id.ll_star);
        rlActivity = (RelativeLayout) header.findViewById(R.id.rl_act);

        tvStarHot = (TextView) header.findViewById(R.id.tv_star_hot);
        tvStarMore = (TextView) header.findViewById(R.id.tv_star_act);
        tvStarName = (TextView) header.findViewById(R.id.tv_star_name);
        tvStarNo = (TextView) header.findViewById(R.id.tv_star_no);

        tvActTitle = (TextView) header.findViewById(R.id.tv_act_title);
        tvActMore = (TextView) header.findViewById(R.id.tv_act_more);

        ivStar = (ImageView) header.findViewById(R.id.iv_star);
        ivAct = (ImageView) header.findViewById((R.id.iv_act));

        rlGroup = (RelativeLayout) header.findViewById(R.id.rl_tuan);
        tvGroup = (TextView) header.findViewById(R.id.tv_tuan_hint);
        // The header starts hidden, so an empty header takes no space until data arrives.
        header.setVisibility(GONE);

        addHeaderView(header);
    }

    public void fillHeaderByData(SearchResult data, OnClickListener onClickListener) {
        // The header is hidden first, so any call that finds no data, including a null result,
        // leaves it hidden.
        header.setVisibility(GONE);
        // One listener is shared by these four views, so it must tell them apart by the clicked
        // view.
        tvActMore.setOnClickListener(onClickListener);
        tvStarMore.setOnClickListener(onClickListener);
        ivStar.setOnClickListener(onClickListener);
        ivAct.setOnClickListener(onClickListener);
        boolean isShow = false;
        if (data != null && data.data != null) {
            // 用搜索结果填充头部：明星、活动、团
            ImageLoader mImageLoader = ImageLoader.getInstance();
            SearchResult.SearchData searchData = data.data;
            JsonNewsCommon.Stars starInfo = searchData.starinfo;
            if (starInfo != null) {
                isShow = true;
                tvStarHot.setText(starInfo.heat);
                tvStarName.setText(starInfo.cname);
                // The link text is the star's name with a fixed suffix appended.
                tvStarMore.setText(starInfo.cname + "最新动态");
                // The rank is prefixed with "No" and no separator, so a rank of 3 shows as "No3".
                tvStarNo.setText("No" + starInfo.no);
                mImageLoader.displayImage(starInfo.imgurltwo, ivStar, DisplayOptionsUtil.getDefaultOptions());
                llStar.setVisibility(VISIBLE);
            } else {
                llStar.setVisibility(GONE);
            }
            // Only the first activity in the list is shown; any others are ignored.
            if (searchData.activeinfo != null && !searchData.activeinfo.isEmpty()) {
                JsonNewsCampaign.Data contData = searchData.activeinfo.get(0);
                isShow = true;
                tvActTitle.setText(contData.title);

                mImageLoader.displayImage(contData.image, ivAct, DisplayOptionsUtil.getDefaultOptions());
                rlActivity.setVisibility(VISIBLE);
            } else {
                rlActivity.setVisibility(GONE);
            }
            List<SearchResult.GroupInfo> groupInfo = searchData.groupinfo;
            // The group block only changes visibility here; none of its text is set in this
            // method.
            if (groupInfo != null && groupInfo.size() > 0) {
                isShow = true;
                rlGroup.setVisibility(VISIBLE);
            } else {
                rlGroup.setVisibility(GONE);
            }

        }
        // isShow is true if any of the three blocks was filled, so the header appears when at
        // least one has data.
        if (isShow) {
            header.setVisibility(VISIBLE);
        } else {
            header.setVisibility(GONE);
        }
    }
}
