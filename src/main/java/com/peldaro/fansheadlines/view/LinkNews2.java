/*
 * Shows one news item as a wide card with a single image, title, heat and an audio or video mark
 * by type. initView binds the item, sizes the image area from the screen width and wires the
 * click. A tap opens the item through ItemOpenContext with the bound list.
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
import com.peldaro.fansheadlines.common.BaseHelper;
import com.peldaro.fansheadlines.common.ItemOpenContext;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class LinkNews2 extends LinearLayout implements View.OnClickListener {
    private TextView tv_title_dujia,tv_hot_dujia;
    private LinearLayout ll_dujia;
    private RelativeLayout rl_dujia;
    private ImageView iv_dujia,iv_dujia_mark;

    /**
     * Each initView call appends here, while a click always opens index 0, the first item bound.
     */
    private List<ItemNews> itemNews=new ArrayList<>();
    private Context context;

    public LinkNews2(Context context) {
        super(context);
        this.context=context;
        LayoutInflater.from(context).inflate(R.layout.layout_link_news_2, this);

    }

    public LinkNews2(Context context, AttributeSet attrs) {
        super(context,attrs);
        this.context=context;
        LayoutInflater.from(context).inflate(R.layout.layout_link_news_2, this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_dujia:
                ItemOpenContext.openContext(context, itemNews, 0,true);
                break;

            default:
                break;
        }

    }

    /**
     * The click listener is only set here, so the card ignores taps until this runs; the item
     * needs at least one image URL.
     */
    public void initView(ItemNews itemNews){
        this.itemNews.add(itemNews);

        ImageLoader imageLoader=ImageLoader.getInstance();

        ll_dujia=(LinearLayout) findViewById(R.id.ll_dujia);
        tv_title_dujia=(TextView)findViewById(R.id.tv_title_dujia);
        tv_hot_dujia=(TextView)findViewById(R.id.tv_hot_dujia);
        rl_dujia=(RelativeLayout)findViewById(R.id.rl_dujia);
        iv_dujia=(ImageView) findViewById(R.id.iv_dujia);
        iv_dujia_mark=(ImageView) findViewById(R.id.iv_dujia_mark);

        setListener();

        // type_id 2 selects the audio mark and 3 the video mark; other values leave the mark as
        // the layout sets it.
        if(itemNews.type_id==2){
            iv_dujia_mark.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_audio));
            iv_dujia_mark.setVisibility(View.VISIBLE);
        }
        if(itemNews.type_id==3){
            iv_dujia_mark.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_shipin));
            iv_dujia_mark.setVisibility(View.VISIBLE);
        }

        // LayoutParams here resolves to LinearLayout.LayoutParams through this class, so the cast
        // needs rl_dujia to sit in a LinearLayout.
        LayoutParams params=(LayoutParams) rl_dujia.getLayoutParams();
        // The image area is half the screen width tall and the screen width minus 24 dp wide: with
        // a 1080 pixel screen the height is 540.
        params.height=((AppContext)context.getApplicationContext()).ScreenWidth/2;
        params.width=((AppContext)context.getApplicationContext()).ScreenWidth-BaseHelper.dp2px(context, 24);
        rl_dujia.setLayoutParams(params);

        tv_title_dujia.setText(itemNews.title);
        tv_hot_dujia.setText(itemNews.heat);
        imageLoader.displayImage(itemNews.images.get(0), iv_dujia, ((AppContext)context.getApplicationContext()).options);

    }

    private void setListener() {
        ll_dujia.setOnClickListener(this);
    }
}
