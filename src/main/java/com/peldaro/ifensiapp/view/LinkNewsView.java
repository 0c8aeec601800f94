/*
 * Shows related news as a vertical list. The caller constructs the view, which inflates
 * layout_link_news, then calls initView with the items. initView copies them into its own list and
 * binds a NewsRAdapter to the rlv_link_news RecyclerView, so the list is laid out top to bottom.
 */
package com.peldaro.ifensiapp.view;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.peldaro.fansheadlines.R;
import com.peldaro.ifensiapp.adapter.NewsRAdapter;
import com.peldaro.ifensiapp.bean.ItemNews;

import java.util.ArrayList;
import java.util.List;

public class LinkNewsView extends LinearLayout {
    private List<ItemNews> relations = new ArrayList<>();
    private Context context;
    private RecyclerView lvNews;

    public LinkNewsView(Context context) {
        super(context);
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.layout_link_news, this);
    }

    public LinkNewsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.layout_link_news, this);
    }

    public void initView(List<ItemNews> relation) {
        // addAll appends rather than replaces. Calling initView twice therefore shows the old
        // items plus the new ones, under a freshly created adapter and layout manager.
        relations.addAll(relation);
        lvNews = (RecyclerView) findViewById(R.id.rlv_link_news);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        lvNews.setLayoutManager(linearLayoutManager);
        NewsRAdapter mAdapter = new NewsRAdapter(context, relations, true, true, true, false, 1);
        lvNews.setAdapter(mAdapter);
    }

}
