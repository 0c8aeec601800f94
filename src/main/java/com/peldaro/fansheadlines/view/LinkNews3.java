/*
 * Shows one news item as a gallery card: title, heat, an optional exclusive tag and three square
 * images in a row. initView binds the item, sizes the images to a third of the screen width each
 * and wires the click. A tap opens the item through ItemOpenContext.
 */
package com.peldaro.fansheadlines.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.peldaro.fansheadlines.R;
import com.peldaro.fansheadlines.app.AppContext;
import com.peldaro.fansheadlines.bean.ItemNews;
import com.peldaro.fansheadlines.common.ItemOpenContext;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class LinkNews3 extends LinearLayout implements View.OnClickListener {
    private TextView tv_title_tuji,tv_hot_tuji,tv_dujia_tuji;
    private LinearLayout ll_tuji;
    private ImageView iv_img_tuji_1,iv_img_tuji_2,iv_img_tuji_3;

    /**
     * Appended on each initView call; a click always opens index 0, the first item bound.
     */
    private List<ItemNews> itemNews=new ArrayList<>();
    private Context context;

    public LinkNews3(Context context) {
        super(context);
        this.context=context;
        LayoutInflater.from(context).inflate(R.layout.layout_link_news_3, this);

    }

    public LinkNews3(Context context, AttributeSet attrs) {
        super(context,attrs);
        this.context=context;
        LayoutInflater.from(context).inflate(R.layout.layout_link_news_3, this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_tuji:
                ItemOpenContext.openContext(context, itemNews, 0,true);
                break;

            default:
                break;
        }

    }

    /**
     * Taps do nothing until this runs, as the click listener is set here.
     */
    public void initView(ItemNews itemNews){
        this.itemNews.add(itemNews);

        ImageLoader imageLoader=ImageLoader.getInstance();

        ll_tuji=(LinearLayout) findViewById(R.id.ll_tuji);
        tv_title_tuji=(TextView)findViewById(R.id.tv_title_tuji);
        tv_hot_tuji=(TextView)findViewById(R.id.tv_hot_tuji);
        tv_dujia_tuji=(TextView)findViewById(R.id.tv_dujia_tuji);

        iv_img_tuji_1=(ImageView) findViewById(R.id.iv_img_tuji_1);
        iv_img_tuji_2=(ImageView) findViewById(R.id.iv_img_tuji_2);
        iv_img_tuji_3=(ImageView) findViewById(R.id.iv_img_tuji_3);

        // One params object, taken from the third image, is shared by all three, so each is a
        // square a third of the screen wide: 1080 pixels gives 360 by 360.
        LayoutParams params=(LayoutParams) iv_img_tuji_3.getLayoutParams();
        params.height=((AppContext)context.getApplicationContext()).ScreenWidth/3;
        params.width=((AppContext)context.getApplicationContext()).ScreenWidth/3;
        iv_img_tuji_1.setLayoutParams(params);
        iv_img_tuji_2.setLayoutParams(params);
        iv_img_tuji_3.setLayoutParams(params);

        setListener();

        // issole 1 shows the exclusive tag; other values leave its visibility as the layout sets
        // it.
        if(itemNews.issole==1){
            tv_dujia_tuji.setVisibility(View.VISIBLE);
        }


        tv_hot_tuji.setText(itemNews.heat);
        tv_title_tuji.setText(itemNews.title);

        // A single image is repeated in all three slots; any other count needs at least three
        // URLs, as indexes 0 to 2 are read.
        if(itemNews.images.size()==1){
            imageLoader.displayImage(itemNews.images.get(0), iv_img_tuji_3, ((AppContext)context.getApplicationContext()).options);
            imageLoader.displayImage(itemNews.images.get(0), iv_img_tuji_2, ((AppContext)context.getApplicationContext()).options);
            imageLoader.displayImage(itemNews.images.get(0), iv_img_tuji_1, ((AppContext)context.getApplicationContext()).options);
        }else {
            // Image 0 goes to the first slot, 1 to the second and 2 to the third; URLs past the
            // third are not shown.
            imageLoader.displayImage(itemNews.images.get(2), iv_img_tuji_3, ((AppContext)context.getApplicationContext()).options);
            imageLoader.displayImage(itemNews.images.get(1), iv_img_tuji_2, ((AppContext)context.getApplicationContext()).options);
            imageLoader.displayImage(itemNews.images.get(0), iv_img_tuji_1, ((AppContext)context.getApplicationContext()).options);
        }


    }

    private void setListener() {
        ll_tuji.setOnClickListener(this);
    }

}
