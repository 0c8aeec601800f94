/*
 * Shows one news item as a card with image, title, heat and summary, plus an audio or video mark
 * by type. initView binds the item and wires the click, and a tap on the card opens the item
 * through ItemOpenContext.
 */
package com.peldaro.fansheadlines.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.peldaro.fansheadlines.R;
import com.peldaro.fansheadlines.app.AppContext;
import com.peldaro.fansheadlines.bean.ItemNews;
import com.peldaro.fansheadlines.common.ItemOpenContext;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class LinkNews1 extends LinearLayout implements View.OnClickListener {

    private TextView tv_title,tv_hot,tv_content;
    private ImageView iv,iv_mark;
    private RelativeLayout rl_putong;
    private LinearLayout ll;


    /**
     * Holds the items bound by initView; each call appends, and a click always opens index 0, the
     * first one bound.
     */
    private List<ItemNews> itemNews=new ArrayList<>();
    private Context context;

    public LinkNews1(Context context) {
        super(context);
        this.context=context;
        LayoutInflater.from(context).inflate(R.layout.layout_link_news_1, this);

    }

    public LinkNews1(Context context, AttributeSet attrs) {
        super(context,attrs);
        this.context=context;
        LayoutInflater.from(context).inflate(R.layout.layout_link_news_1, this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_putong:
                // Passes the whole bound list with start index 0 and true, the same arguments the
                // other link news cards use.
                ItemOpenContext.openContext(context, itemNews, 0,true);
                break;

            default:
                break;
        }

    }

    /**
     * Must be called after construction before the card responds to taps, since the click listener
     * is set here; the item needs at least one image URL.
     */
    public void initView(ItemNews itemNews){
        this.itemNews.add(itemNews);

        ImageLoader imageLoader=ImageLoader.getInstance();

        rl_putong=(RelativeLayout)findViewById(R.id.rl_putong);
        iv=(ImageView) findViewById(R.id.iv);
        tv_title=(TextView)findViewById(R.id.tv_title);
        tv_hot=(TextView)findViewById(R.id.tv_hot);
        iv_mark=(ImageView) findViewById(R.id.iv_mark);
        tv_content=(TextView)findViewById(R.id.tv_content);
        ll=(LinearLayout) findViewById(R.id.ll);

        setListener();

        // type_id 2 shows the audio mark and 3 the video mark; any other value leaves the mark as
        // the layout defines it.
        if(itemNews.type_id==2){
            iv_mark.setVisibility(View.VISIBLE);
            iv_mark.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_audio));
        }
        if(itemNews.type_id==3){
            iv_mark.setVisibility(View.VISIBLE);
            iv_mark.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_shipin));
        }

        tv_title.setText(itemNews.title);
        tv_hot.setText(itemNews.heat);
        tv_content.setText(itemNews.jianjie);

        imageLoader.displayImage(itemNews.images.get(0), iv, ((AppContext)context.getApplicationContext()).options);
    }



    private void setListener() {
        rl_putong.setOnClickListener(this);
    }
}
