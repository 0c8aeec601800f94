/*
 * Static helpers that load images into views through Glide and clear Glide's caches. The private
 * builders start from options with transformations turned off. The holder variants add a
 * placeholder or error drawable and prefer RGB_565 decoding. Each loader applies one of these to
 * Glide.with(context).load(url).into(view). imgfix loads into a custom target, sizes the view from
 * the given image dimensions, and dismisses a loading dialog once the first image finishes. The
 * cache helpers call each Glide clear on the thread it needs and also delete Glide's external
 * cache folder.
 */
package com.peldaro.ifensiapp.util;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.engine.cache.ExternalPreferredCacheDiskCacheFactory;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;
import com.peldaro.fansheadlines.R;

import java.io.File;

public class GlideUtils {

    /**
     * The one drawable serves both while loading and on failure. PREFER_RGB_565 uses 2 bytes per
     * pixel instead of 4, and Glide still falls back to ARGB_8888 for images with transparency.
     */
    private static RequestOptions getNoAnimWithHolderOptions(int placeholder) {
        RequestOptions options = getNoAnimOptions();
        return options.placeholder(placeholder).error(placeholder).format(DecodeFormat.PREFER_RGB_565);
    }

    private static RequestOptions getNoAnimWithErrorHolderOptions(int errorHolder) {
        RequestOptions options = getNoAnimOptions();
        // Only an error drawable is set, so errorHolder shows only after a failed load and nothing
        // shows while loading.
        return options.error(errorHolder).format(DecodeFormat.PREFER_RGB_565);
    }

    private static RequestOptions getNoAnimOptions() {
        // dontTransform stops Glide from adding a scale transformation based on the ImageView's
        // scaleType, so the decoded image is handed over unchanged.
        return new RequestOptions().dontTransform();
    }

    /**
     * 加载图片
     *
     * @param context
     * @param url
     * @param imageView
     */
    public static void loadImage(Context context, String url, ImageView imageView) {
        // A null context skips the load without logging, unlike the other overloads.
        if (context != null) {
            RequestOptions options = getNoAnimOptions();
            Glide.with(context).load(url).apply(options).into(imageView);
        }
    }

    public static void loadImage(String url, final ImageView imageView, int defaultImg) {
        if (imageView == null || imageView.getContext() == null) {
            Logger.e("loadImage context is null return");
            return;
        }
        RequestOptions options = getNoAnimWithErrorHolderOptions(defaultImg);
        Glide.with(imageView.getContext()).load(url).apply(options).into(imageView);
    }

    public static void loadImage(String url, final ImageView imageView) {
        if (imageView == null || imageView.getContext() == null) {
            Logger.e("loadImage context is null return");
            return;
        }
        // R.drawable.default_img is both the placeholder and the error image.
        RequestOptions options = getNoAnimWithHolderOptions(R.drawable.default_img);
        Glide.with(imageView.getContext()).load(url).apply(options).into(imageView);
    }


    /**
     * 占位图
     *
     * @param url
     * @param imageView
     * @param placeholder
     */
    public static void loadImageWithZhanwei(String url, final ImageView imageView, int placeholder) {
        if (imageView == null || imageView.getContext() == null) {
            Logger.e("loadImage context is null return");
            return;
        }
        RequestOptions options = getNoAnimWithHolderOptions(placeholder);
        Glide.with(imageView.getContext()).load(url).apply(options).into(imageView);
    }

    /**
     * circle image
     *
     * @param view
     * @param url
     * @param placeholder
     */
    public static void loadUrlWithRoundZhanwei(ImageView view, String url, int placeholder) {
        // circleCrop is set after dontTransform and turns transformation back on, so the loaded
        // image is still cropped to a circle; the placeholder itself is not cropped.
        RequestOptions options = getNoAnimWithHolderOptions(placeholder).circleCrop();
        Glide.with(view.getContext()).load(url).apply(options).into(view);
    }

    /**
     * circle image
     *
     * @param view
     * @param url
     */
    public static void loadUrlWithRound(ImageView view, String url) {
        // The same round load, with R.drawable.head1 as placeholder and error image.
        RequestOptions options = getNoAnimWithHolderOptions(R.drawable.head1).circleCrop();
        Glide.with(view.getContext()).load(url).apply(options).into(view);
    }

    /**
     * 处理长图方法
     */
    public static void imgfix(final Context context, final String url, final ImageView img, final Dialog loadingDialog, final int position,
                              final int widthS, final int bigwidth, final int bigheight) {
        if (context == null || TextUtils.isEmpty(url)) {
            Logger.e("imgfix context is null return");
            return;
        }
        // One solid colour drawable serves as both placeholder and error image.
        final ColorDrawable drawable = new ColorDrawable(Color.parseColor("#f5f5f9"));
        // override asks Glide to decode at bigwidth by bigheight. The view's own size is not used
        // here because the target is a SimpleTarget, not the ImageView.
        RequestOptions options = new RequestOptions()
                .format(DecodeFormat.PREFER_RGB_565)
                .dontTransform()
                .placeholder(drawable)
                .error(drawable)
                .override(bigwidth, bigheight);

        // The target sets the drawable itself, so it must also size the view. Width becomes widthS
        // and height keeps the bigheight/bigwidth ratio.
        SimpleTarget<Drawable> target = new SimpleTarget<Drawable>() {


            @Override
            public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                // Float arithmetic keeps the fraction. For example, bigheight 1000, bigwidth 750
                // and widthS 1080 give 1000/750*1080 = 1440, whereas integer division would give
                // 1*1080.
                float a = bigheight + 0f;
                float b = bigwidth + 0f;
                int height = (int) (a / b * widthS);
                // These RelativeLayout params suit a view whose parent is a RelativeLayout.
                img.setLayoutParams(new RelativeLayout.LayoutParams(widthS, height));
                img.setImageDrawable(resource);

            }
        };

        // The listener runs before the target is told of the result. Returning false in both
        // callbacks lets Glide go on to call the target or show the error drawable.
        Glide.with(img.getContext())
                .load(url)
                .apply(options)
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        // Only the image at position 0 closes the dialog, whether it loaded or
                        // failed, so the dialog stays up until the first image is settled.
                        if (position == 0) {
                            if (loadingDialog != null) {
                                loadingDialog.dismiss();
                            }

                        }
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        if (position == 0) {
                            if (loadingDialog != null) {
                                loadingDialog.dismiss();
                            }

                        }
                        return false;
                    }
                })
                .into(target);
    }

    /**
     * Glide's clearDiskCache must not run on the main thread, so on the main looper the work moves
     * to a new thread. Exceptions thrown inside that thread are not caught by this try block.
     */
    public static void clearImageDiskCache(final Context context) {
        try {
            if (Looper.myLooper() == Looper.getMainLooper()) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        Glide.get(context).clearDiskCache();
                    }
                }).start();
            } else {
                Glide.get(context).clearDiskCache();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Glide's clearMemory must run on the main thread; when called from any other thread this
     * method does nothing.
     */
    public static void clearImageMemoryCache(Context context) {
        try {
            if (Looper.myLooper() == Looper.getMainLooper()) {
                Glide.get(context).clearMemory();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The disk cache clear may still be running on its own thread when the external folder
     * deletion starts; the folder path is the external cache dir plus Glide's default disk cache
     * directory name.
     */
    public static void clearImageAllCache(Context context) {
        clearImageDiskCache(context);
        clearImageMemoryCache(context);
        String ImageExternalCatchDir = context.getExternalCacheDir() + File.separator + ExternalPreferredCacheDiskCacheFactory.DEFAULT_DISK_CACHE_DIR;
        deleteFolderFile(ImageExternalCatchDir, true);
    }

    /**
     * Works depth-first: each child is deleted recursively, then the file is deleted, or the
     * folder is deleted only if it is empty by then. Any exception is printed and the rest is
     * skipped.
     */
    private static void deleteFolderFile(String filePath, boolean deleteThisPath) {
        if (!TextUtils.isEmpty(filePath)) {
            try {
                File file = new File(filePath);
                if (file.isDirectory()) {
                    File files[] = file.listFiles();
                    for (File file1 : files) {
                        deleteFolderFile(file1.getAbsolutePath(), true);
                    }
                }
                if (deleteThisPath) {
                    if (!file.isDirectory()) {
                        file.delete();
                    } else {
                        if (file.listFiles().length == 0) {
                            file.delete();
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

}
