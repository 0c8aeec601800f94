/*
 * A ListView that, in both constructors, inflates the search-news header layout and adds it as a
 * header view above its rows.
 */
package com.peldaro.ifensiapp.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;

import com.peldaro.fansheadlines.R;

public class SearchNewsListView extends ListView {

    public SearchNewsListView(Context context) {
        super(context);
        initHeader(context);
    }

    private void initHeader(Context context) {
        // The header is inflated with no parent, and addHeaderView then attaches it to this list.
        View header = LayoutInflater.from(context).inflate(R.layout.layout_search_news_header, null);
        addHeaderView(header);
    }

    public SearchNewsListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initHeader(context);
    }
}
