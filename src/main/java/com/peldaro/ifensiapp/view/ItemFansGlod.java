/*
 * Shows one exchangeable goods row. initView, called after construction, binds the picture, title
 * and coin price, and gives the goods object and the mark flag to the exchange button for its
 * click listener. With mark set, the button shows a countdown to the start time.
 */
package com.peldaro.ifensiapp.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.peldaro.fansheadlines.R;
import com.peldaro.ifensiapp.bean.JsonGoods;
import com.peldaro.ifensiapp.util.DisplayOptionsUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

public class ItemFansGlod extends LinearLayout {
    private DisplayImageOptions options = DisplayOptionsUtil.getDefaultOptions();
    private ImageView iv;
    private TextView tv_title;
    private TextView tv_num;
    private Button btn;

    public ItemFansGlod(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.item_fansglod, this);
    }

    public ItemFansGlod(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.item_fansglod, this);
    }

    public void initView(JsonGoods.Goodslist goodslist, boolean mark, View.OnClickListener onClickListener) {
        ImageLoader imageLoader = ImageLoader.getInstance();
        iv = (ImageView) findViewById(R.id.iv);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_num = (TextView) findViewById(R.id.tv_num);
        btn = (Button) findViewById(R.id.btn_exchange);
        btn.setOnClickListener(onClickListener);
        // The goods object is the plain tag and the mark flag is stored under a resource id as
        // key, as keyed tags require, so the listener can read both from the clicked button.
        btn.setTag(goodslist);
        btn.setTag(io.vov.vitamio.R.drawable.ic_launcher, mark);
        tv_title.setText(goodslist.goods);
        imageLoader.displayImage(goodslist.image, iv, options);
        tv_num.setText(goodslist.fensicoin);
        if (mark) {
            btn.setBackgroundResource(R.drawable.radius_hotsearchclub2_bg);
            try {

                // starttime is taken as seconds since the epoch and compared with the current time
                // in seconds. Division truncates: 90000 s ahead gives 1 day and 7200 s gives 2
                // hours. Anything under an hour, a start time already past and an unparsable value
                // all show the about-to-start text.
                long time = Long.parseLong(goodslist.starttime);
                long cTime = System.currentTimeMillis()/1000;
                long day = (time - cTime) / 60 / 60 / 24;
                if (day>0){
                    btn.setText(day + "天后开始");
                }else {
                    long hour = (time - cTime) / 60 / 60;
                    if (hour > 0) {
                        btn.setText(hour + "小时后开始");
                    } else {
                        btn.setText("即将开始");
                    }
                }
            } catch (Exception e) {
                btn.setText("即将开始");
            }
        }
    }
}
