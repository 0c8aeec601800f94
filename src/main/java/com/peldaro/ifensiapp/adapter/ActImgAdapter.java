/*
 * Binds each GroupImg to an image row, loading its picture and setting the view height so the
 * image keeps its aspect ratio at the width held in AppContext.width.
 */
package com.peldaro.ifensiapp.adapter;

import android.content.Context;
import android.view.ViewGroup;

import com.peldaro.fansheadlines.R;
import com.peldaro.ifensiapp.app.AppContext;
import com.peldaro.ifensiapp.bean.GroupImg;

import java.util.List;

/** 活动页面 图片列表适配器 **/
public class ActImgAdapter extends IFBaseAdapter<GroupImg> {

    private int width;

    public ActImgAdapter(Context context, List datas) {
        super(context, datas, R.layout.item_zc_img);
        width = AppContext.width;
    }

    @Override
    public void convert(IFRecyViewHolder helper, GroupImg item) {
        helper.setImageUrl(R.id.iv_zc_img, item.getImg(), defaultOptions);

        android.view.ViewGroup.LayoutParams params = helper.getLayoutParams(R.id.iv_zc_img);
        // Uses integer math: a width of 1080 and a 600x400 image give 1080*400/600 = 720. The item
        // width must be nonzero.
        params.height = width * item.getHeight() / item.getWidth();
        helper.setLayoutParams(R.id.iv_zc_img, params);
    }
}
