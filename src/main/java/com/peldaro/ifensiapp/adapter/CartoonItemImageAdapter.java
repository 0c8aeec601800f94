/*
 * Lays out comic page images in a list and hands each one to GlideUtils.imgfix with the screen
 * width and the image's own width and height. The first bind of position 0 opens the host
 * activity's loading dialog, which is also passed to imgfix along with the position.
 */
package com.peldaro.ifensiapp.adapter;

import android.widget.ImageView;

import com.peldaro.fansheadlines.R;
import com.peldaro.ifensiapp.ui.IFBaseActivity;
import com.peldaro.ifensiapp.util.CommonUtil;
import com.peldaro.ifensiapp.util.GlideUtils;

import java.util.List;

public class CartoonItemImageAdapter extends IFBaseRecyclerAdapter<ImageBean> {
    private IFBaseActivity mActivity;
    private final int screenWidth;


    public CartoonItemImageAdapter(IFBaseActivity activity, List<ImageBean> datas) {
        super(activity, datas, R.layout.item_cartoon_image);
        this.mActivity = activity;
        screenWidth = CommonUtil.getScreenWidth(activity);
        isFirst = true;
    }

    private boolean isFirst;
    @Override
    public void convert(IFRecyViewHolder holder, ImageBean item, int pos) {
        ImageView imageView = holder.getImageView(R.id.iv_comic);
        // isFirst keeps the dialog from reopening when position 0 is bound again after scrolling
        // back.
        if( pos == 0 && isFirst ) {
            isFirst = false;
            mActivity.showLoadingDialog(0);
        }
        GlideUtils.imgfix(mContext, item.url, imageView, mActivity.loadingDialog, pos, screenWidth, item.getWidth(), item.getHeight());
    }

}
