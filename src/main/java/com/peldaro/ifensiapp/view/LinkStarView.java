/*
 * Shows either a grid of associated stars or a grid of related news tiles, chosen by the
 * constructor. The (Context, int) constructor inflates layout_more_news for initNewsView; the
 * others inflate layout_link_star for initView. Each init method appends the items to its list,
 * sets the shared cell width and installs an adapter over that list. A star tap starts
 * StarNewsActivity with the star's starid. A news tap hands the bean and the given type to
 * ItemOpenContext.
 */
package com.peldaro.ifensiapp.view;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.peldaro.fansheadlines.R;
import com.peldaro.ifensiapp.adapter.IFBaseAdapter;
import com.peldaro.ifensiapp.adapter.IFRecyViewHolder;
import com.peldaro.ifensiapp.app.AppContext;
import com.peldaro.ifensiapp.bean.JsonNewsCommon;
import com.peldaro.ifensiapp.common.ItemOpenContext;
import com.peldaro.ifensiapp.ui.focus.StarNewsActivity;
import com.peldaro.ifensiapp.util.CommonUtil;
import com.peldaro.ifensiapp.util.DisplayOptionsUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * 关联明星
 */

public class LinkStarView extends LinearLayout {

    /**
     * Shared by GridAdapter and the item click listener. Position n in the grid is element n here.
     */
    private List<JsonNewsCommon.Stars> sourceList = new ArrayList<>();
    private List<JsonNewsCommon.Relatives> data = new ArrayList<>();
    private Context context;
    private GridView gridView;
    /**
     * Cell width in pixels, read by both adapters on every convert. It must be set before the
     * adapter is attached, which both init methods do.
     */
    private int width;
    private int height;
    private DisplayImageOptions options;
    private DisplayImageOptions headoptions;

    public LinkStarView(Context context) {
        super(context);
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.layout_link_star, this);
    }
    /**
     * Uses the more-news layout, which holds the grid initNewsView looks up.
     */
    public LinkStarView(Context context, int type) {
        super(context);
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.layout_more_news, this);
    }


    public LinkStarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.layout_link_star, this);
    }

    public void initView(List<JsonNewsCommon.Stars> stars) {
        sourceList.addAll(stars);
        // Two columns after the dip2px(34) amount is removed from the screen width. With 720 and a
        // dip2px result of 68, each column is (720 − 68) / 2 = 326.
        width = (AppContext.width - CommonUtil.dip2px(context, 34)) / 2;
        // gv_star must be a CustomHeightGridView, or the cast throws ClassCastException.
        gridView = (CustomHeightGridView) findViewById(R.id.gv_star);
        gridView.setAdapter(new GridAdapter());
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(context, StarNewsActivity.class);
                // Reads starid from the same list the adapter draws, so the clicked position maps
                // to the star shown.
                intent.putExtra("starid", sourceList.get(position).starid);
                context.startActivity(intent);
            }
        });
    }

    public void initNewsView(List<JsonNewsCommon.Relatives> relations, int i) {
        options = DisplayOptionsUtil.getDefaultOptions();
        data.addAll(relations);
        // No margin here: each of two tiles gets half the screen width, e.g. 720 → 360.
        width = AppContext.width / 2;

        gridView = (GridView) findViewById(R.id.more_news_grid);

        //添加并且显示
        gridView.setAdapter(new NewsGridAdapter(i));
    }
    /**
     * Keeps typeid for ItemOpenContext and handles clicks on every tile it binds.
     */
    class NewsGridAdapter extends IFBaseAdapter<JsonNewsCommon.Relatives> implements OnClickListener {

        int typeid;
        public NewsGridAdapter(int i) {
            super(context, data, R.layout.item_more_news);
            typeid=i;
        }

        @Override
        public void convert(IFRecyViewHolder holder, JsonNewsCommon.Relatives bean) {
            View view = holder.getView(R.id.ll_more_news);
            ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
            layoutParams.width = width;
            // Height is the width plus 80, e.g. 360 → 440.
            layoutParams.height = width + 80;
            view.setLayoutParams(layoutParams);
            String url="";
            List<String> list = bean.images;
            // Without images, url stays "" and the image view gets an empty address instead of
            // null.
            if(list!=null && list.size()>0){
                url=list.get(0);
            }
            holder.setImageUrl(R.id.iv_more_news,url,options);
            holder.setText(R.id.tv_more_news,bean.title);
            View conView = holder.getConvertView();
            // The bean travels with the view under the aid_anim key. onClick must read it with
            // that same key.
            conView.setTag(R.drawable.aid_anim,bean);
            conView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            JsonNewsCommon.Relatives relations = (JsonNewsCommon.Relatives) v.getTag(R.drawable.aid_anim);
            // The tapped bean and the type captured at construction decide what opens. mContext is
            // the context held by IFBaseAdapter.
            new ItemOpenContext().openContext(mContext, relations, typeid);
        }
    }

    class GridAdapter extends IFBaseAdapter<JsonNewsCommon.Stars> {

        public GridAdapter() {
            super(context, sourceList, R.layout.item_link_star);
        }

        @Override
        public void convert(IFRecyViewHolder holder, JsonNewsCommon.Stars bean) {

            View view = holder.getView(R.id.rl_star);
            ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
            layoutParams.width = width;
            // Square cells, both sides set to the width from initView.
            layoutParams.height = width;
            view.setLayoutParams(layoutParams);
            // Chaining works because setImageUrl and setText return the holder. The image comes
            // from img4_3, the name from cname, and the heat value goes into tv_hot.
            holder.setImageUrl(R.id.iv_star, bean.img4_3, DisplayOptionsUtil.getDefaultOptions()).setText(R.id.tv_name, bean.cname).setText(R.id.tv_hot,bean.heat);
        }
    }

}
