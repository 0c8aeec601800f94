/*
 * Static Picasso helpers that load a URL into an ImageView with no fade and RGB_565 decoding. A
 * null view or empty URL is logged and skipped, and the view keeps whatever it showed before.
 * loadUrZhanweituResize optionally shrinks the bitmap. imgfix sizes the view from the image ratio
 * and closes a loading dialog once the first image finishes.
 */
package com.peldaro.ifensiapp.util;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

public class PicassoUtils {

    public static void loadUrlWithDefaultZhanweitu(final ImageView imageView, final String imgUrl, int placeholder) {
        if (imageView == null || imageView.getContext() == null || TextUtils.isEmpty(imgUrl)) {
            Logger.e("loadImage context is null return");
            return;
        }
        if (TextUtils.isEmpty(imgUrl)) {
            Logger.e("loadImage url is null return");
            return;
        }

        // The placeholder shows while loading; no error image is set.
        Picasso.get()
                .load(imgUrl)
                .noFade()
                .placeholder(placeholder)
                .config(Bitmap.Config.RGB_565)
                .into(imageView);// 加载图片
    }

    public static void loadUrZhanweituResize(final ImageView imageView, String imgUrl, int placeholder, int targetWidth, int targetHeight) {

        if (imageView == null || imageView.getContext() == null || TextUtils.isEmpty(imgUrl)) {
            Logger.e("loadImage context is null return");
            return;
        }
        if (TextUtils.isEmpty(imgUrl)) {
            Logger.e("loadImage url is null return");
            return;
        }

        RequestCreator requestCreator = Picasso.get()
                .load(imgUrl)
                .noFade()
                .placeholder(placeholder)
                .config(Bitmap.Config.RGB_565); // 指定解码方式
        // Resizing runs only when a target size is given. A 0 in one dimension keeps the aspect
        // ratio, so 400 by 0 turns a 1200x800 image into 400x267. onlyScaleDown leaves images
        // already smaller than the target untouched.
        if (targetWidth > 0 || targetHeight > 0) {
            requestCreator.resize(targetWidth, targetHeight).onlyScaleDown();//裁剪
        }

        // Without a target size the image is decoded at full size.
        requestCreator.into(imageView);// 加载图片

    }


    /**
     * 处理长图方法
     *
     * @param imgUrl
     * @param img
     * @param loadingDialog
     * @param position      图片的位置
     * @param widthS        屏幕宽度
     * @param bigwidth
     * @param bigheight
     */
    public static void imgfix(final String imgUrl, final ImageView img, final Dialog loadingDialog, final int position,
                              final int widthS, final int bigwidth, final int bigheight) {


        // The first image gets HIGH priority. noPlaceholder leaves the view's old content in place
        // until this image arrives.
        if (img == null) {
            Logger.e("imgfix context is null return");
            return;
        }
        if (TextUtils.isEmpty(imgUrl)) {
            Logger.e("loadImage url is null return");
            return;
        }

        Picasso.get()
                .load(imgUrl)
                .noFade()
                .priority(position == 0 ? Picasso.Priority.HIGH : Picasso.Priority.NORMAL)
                .noPlaceholder()
                .config(Bitmap.Config.RGB_565) // 指定解码方式
                .resize(bigwidth, bigheight)
                .onlyScaleDown()
                .into(img, new Callback() {
                    @Override
                    public void onSuccess() {
                        // As in GlideUtils.imgfix, only position 0 closes the dialog, on success
                        // or on failure.
                        if (position == 0) {
                            if (loadingDialog != null) {
                                loadingDialog.dismiss();
                            }
                        }
                        // The drawable Picasso just set is read back so the view can be resized
                        // around it.
                        final Drawable drawable = img.getDrawable();

                        float a = bigheight + 0f;
                        float b = bigwidth + 0f;
                        if (bigwidth == 0 && drawable != null) {
                            // Width 0 kept the image's aspect ratio, so take it from the loaded image.
                            a = drawable.getIntrinsicHeight();
                            b = drawable.getIntrinsicWidth();
                        }
                        // Height keeps the ratio against the screen width. For example, bigwidth
                        // 750, bigheight 1334 and widthS 1080 give 1920.96, which is truncated to
                        // 1920; with bigwidth 0 and a 600x900 image the height becomes 1620.
                        int height = (int) (a / b * widthS);
                        img.setLayoutParams(new RelativeLayout.LayoutParams(widthS, height));
                        // The same drawable is set again after the layout params change.
                        img.setImageDrawable(drawable);
                    }

                    @Override
                    public void onError(Exception e) {
                        if (position == 0) {
                            if (loadingDialog != null) {
                                loadingDialog.dismiss();
                            }
                        }
                    }
                });
    }
}
