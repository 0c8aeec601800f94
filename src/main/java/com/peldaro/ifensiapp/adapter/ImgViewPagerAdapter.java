/*
 * Supplies one zoomable page per ImageBean to a ViewPager on the gallery detail screen.
 * instantiateItem inflates a page and loads its URL with Glide, then reports single taps by page
 * position to the optional OnItemImageClickListener. It also maps the page's pan-gesture alpha
 * onto viewParent and, while the activity's isVisible flag is set, onto topView and bottomView.
 * The inflated view itself is the page key, which is why destroyItem removes it directly and
 * isViewFromObject compares it with equals.
 */
package com.peldaro.ifensiapp.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.peldaro.fansheadlines.R;
import com.peldaro.ifensiapp.ui.news.GalleryNewsDetailActivity;
import com.peldaro.ifensiapp.util.GlideUtils;
import com.peldaro.ifensiapp.view.photoview.FingerPanGroup;
import com.peldaro.ifensiapp.view.photoview.largeScaleImageView;

import java.util.ArrayList;

import uk.co.senab.photoview.PhotoViewAttacher;

public class ImgViewPagerAdapter extends PagerAdapter {
    private ArrayList<ImageBean> imageBeans;
    private LayoutInflater mInflater;
    private GalleryNewsDetailActivity detailActivity;
    private View viewParent;
    private OnItemImageClickListener onItemImageClickListener;

    private View topView;
    private View bottomView;

    public ImgViewPagerAdapter(ArrayList<ImageBean> imageBeans, GalleryNewsDetailActivity context,
                               View viewParent, View topView, View bottomView) {
        this.detailActivity = context;
        mInflater = LayoutInflater.from(context);
        this.imageBeans = imageBeans;
        this.viewParent = viewParent;
        this.topView = topView;
        this.bottomView = bottomView;
    }

    @Override
    public int getCount() {
        // The count follows the list held by reference from the constructor; changes to it need
        // notifyDataSetChanged before the pager sees them.
        return imageBeans.size();
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        // Inflated without a parent; the page is added to the container below.
        View view = mInflater.inflate(R.layout.item_img_grallay, null);
        largeScaleImageView lsi_icon = (largeScaleImageView) view.findViewById(R.id.lsi_icon);
        String url = imageBeans.get(position).url;
        GlideUtils.loadImage(detailActivity,url,lsi_icon);

        //单击图片，回调监听
        lsi_icon.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {
            @Override
            public void onPhotoTap(View view, float v, float v2) {
                // The listener field is read at tap time, so a listener set after pages exist
                // still receives taps; with none set, taps are ignored.
                if (onItemImageClickListener != null) {
                    onItemImageClickListener.onClick(position);
                }
            }
        });

        FingerPanGroup param = (FingerPanGroup) view.findViewById(R.id.fingerGroup);
        param.setOnAlphaChangeListener(new FingerPanGroup.onAlphaChangedListener() {
            @Override
            public void onAlphaChanged(float alpha) {
                // Duration 0 applies the alpha at once, and withLayer renders the change on a
                // hardware layer.
                viewParent.animate().alpha(alpha).setDuration(0).withLayer().start();
                // The top and bottom bars follow the fade only while detailActivity.isVisible is
                // true; otherwise they are left as they are.
                if (detailActivity.isVisible){
                    topView.animate().alpha(alpha).setDuration(0).withLayer().start();
                    bottomView.animate().alpha(alpha).setDuration(0).withLayer().start();
                }
            }

            @Override
            public void onTranslationYChanged(float translationY) {
                Math.abs(translationY);
            }
        });

        // Index 0 places the new page first among the container's children; the view is returned
        // as this page's key object.
        container.addView(view, 0);
        return view;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view.equals(object);
    }

    /**
     * 设置图片单击监听接口
     *
     * @param onItemImageClickListener
     */
    public void setOnItemImageClickListener(OnItemImageClickListener onItemImageClickListener) {
        this.onItemImageClickListener = onItemImageClickListener;
    }

    //自定义图片单击监听接口
    public interface OnItemImageClickListener {
        void onClick(int position);
    }
}
