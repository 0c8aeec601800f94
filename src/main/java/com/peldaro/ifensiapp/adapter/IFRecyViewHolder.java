/*
 * Caches child views of one item view by id and offers chained setters that bind text, images,
 * visibility, colours, tags and listeners to them. A holder is created through getHolder, which
 * stores it as the item view's tag so that later calls on the same view return the same holder.
 * The ListView-style static get also creates holders, reusing a convertView's holder only when its
 * layoutId matches. Each setter finds its child through get(int), which calls findViewById once
 * per id and serves later calls from a SparseArray, then returns this so calls can be chained.
 * Network images go to the GlideUtils and PicassoUtils helpers or to Universal Image Loader's
 * ImageLoader, depending on the overload.
 */
package com.peldaro.ifensiapp.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.Html;
import android.text.util.Linkify;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.Checkable;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.peldaro.ifensiapp.util.BoldTextView;
import com.peldaro.ifensiapp.util.GlideUtils;
import com.peldaro.ifensiapp.util.PicassoUtils;
import com.makeramen.roundedimageview.RoundedImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 *  IFRecyViewHolder(适用于Recyclerview)
 */

public class IFRecyViewHolder {
	private Context mContext;
	/**
	 * Child views keyed by view id, filled lazily by get(int), so findViewById runs only the first
	 * time an id is asked for.
	 */
	private SparseArray<View> viewHolder;
	/**
	 * Item root view: every lookup searches beneath it, and getConvertView returns it.
	 */
	private View view;
	/**
	 * position and layoutId are written only by the static ListView factory; holders made through
	 * getHolder alone keep 0 for both, so getPosition and getLayoutId mean something only on that
	 * path.
	 */
	private int position;
	private int layoutId;

	private IFRecyViewHolder(Context context, View view) {
		this.view = view;
		this.mContext = context;
		this.viewHolder = new SparseArray<View>();
		// getHolder replaces this tag with the holder itself right after construction, and that
		// holder is what later getHolder and get calls read back.
		view.setTag(viewHolder);
	}

	public static IFRecyViewHolder getHolder(Context context, View view) {
		// The holder is found by reading the view's tag, so a view that already went through here
		// yields its existing holder and cached children.
		IFRecyViewHolder holder = (IFRecyViewHolder) view.getTag();
		if (holder == null) {
			holder = new IFRecyViewHolder(context, view);
			// Storing the holder as the tag overwrites the SparseArray set in the constructor;
			// lookups still go through the viewHolder field.
			view.setTag(holder);
		}
		return holder;
	}

	public <T extends View> T get(int viewId) {
		// A null entry, whether never stored or stored because findViewById found nothing,
		// triggers a new search. The result is cast unchecked to the caller's type, so a wrong
		// type fails with ClassCastException at the call site.
		View view = viewHolder.get(viewId);
		if (view == null) {
			view = this.view.findViewById(viewId);
			viewHolder.put(viewId, view);
		}
		return (T) view;
	}

	/**
	 * ListView use: reuses convertView's holder when it was made for the same layout, else
	 * inflates layoutId. The position is that of the item being bound.
	 */
	public static IFRecyViewHolder get(Context context, View convertView, ViewGroup parent, int layoutId, int position) {
		// A null convertView, or one without a holder tag, forces a fresh inflate; a holder built
		// for a different layout is also discarded so row types never share views.
		IFRecyViewHolder holder = convertView == null ? null : (IFRecyViewHolder) convertView.getTag();
		if (holder == null || holder.layoutId != layoutId) {
			// Inflating with parent but attachToRoot false lets the parent generate layout params
			// without adding the view, which the ListView does itself.
			holder = getHolder(context, LayoutInflater.from(context).inflate(layoutId, parent, false));
			holder.layoutId = layoutId;
		}
		// The position is refreshed on every call, including reuse, so it matches the row now
		// being bound.
		holder.position = position;
		return holder;
	}

	public <T extends View> T getView(int viewId) {
		return get(viewId);
	}

	public int getPosition() {
		return position;
	}

	public int getLayoutId() {
		return layoutId;
	}

	public IFRecyViewHolder setRoundedBorderColor(int viewId, int color) {
		RoundedImageView view = get(viewId);
		view.setBorderColor(color);
		return this;
	}

	public View getConvertView() {
		return view;
	}

	public ImageView getImageView(int viewId) {
		return IFRecyViewHolder.this.get(viewId);
	}

	public TextView getTextView(int viewId) {
		return (TextView) get(viewId);
	}

	public RelativeLayout getRelativeLayout(int viewId) {
		return (RelativeLayout) get(viewId);
	}

	/**
	 * 放开 ImageView 持有的图片（null 时不处理）
	 */
	public void releaseImageView(ImageView iv) {
		if (iv == null)
			return;
		// The drawable is read before the view is cleared so its callback can still be detached
		// afterwards; with the callback null the drawable no longer points back at the view.
		Drawable drawable = iv.getDrawable();
		iv.setImageDrawable(null);
		if (drawable != null)
			drawable.setCallback(null);
	}

	/**
	 * 为TextView设置字符串
	 *
	 * @param viewId
	 * @param text
	 * @return
	 */
	public IFRecyViewHolder setText(int viewId, CharSequence text) {
		((TextView) get(viewId)).setText(text);
		return this;
	}

	public IFRecyViewHolder setBoldText(int viewId, CharSequence text) {
		// Throws ClassCastException if the id does not belong to a BoldTextView.
		BoldTextView boldTextView = (BoldTextView) get(viewId);
		boldTextView.setText(text);
		return this;
	}
	/**
	 * 为ProgressBar设置进度
	 * @return
	 */
	public IFRecyViewHolder setProgress(int viewId, int progress) {
		ProgressBar pb = (ProgressBar) get(viewId);
		pb.setProgress(progress);
		return this;
	}

	/**
	 * 为TextView设置字符串
	 *
	 * @param viewId
	 * @param strId
	 * @return
	 */
	public IFRecyViewHolder setText(int viewId, int strId) {
		((TextView) get(viewId)).setText(strId);
		return this;
	}

	/**
	 * 为TextView设置Html
	 * @param viewId
	 * @param html
	 * @return
	 */
	public IFRecyViewHolder setHtmlText(int viewId, String html){
		((TextView) get(viewId)).setText(Html.fromHtml(html));
		return this;
	}

	/**
	 * 为加粗的TextView设置Html
	 * @param viewId
	 * @param html
	 * @return
	 */
	public IFRecyViewHolder setBoldHtmlText(int viewId, String html){
		((BoldTextView) get(viewId)).setText(Html.fromHtml(html));
		return this;
	}
	/**
	 * 为ImageView设置图片资源
	 *
	 * @param viewId
	 * @param resId
	 * @return
	 */
	public IFRecyViewHolder setImageResource(int viewId, int resId) {
		((ImageView) get(viewId)).setImageResource(resId);
		return this;
	}

	/**
	 * 为ImageView设置图片Drawable
	 *
	 * @param viewId
	 * @param drawable
	 * @return
	 */
	public IFRecyViewHolder setImageDrawable(int viewId, Drawable drawable) {
		((ImageView) get(viewId)).setImageDrawable(drawable);
		return this;
	}

	/**
	 * 为View设置LayoutParams
	 * @param viewId
	 * @param params
	 * @return
	 */
	public IFRecyViewHolder setLayoutParams(int viewId, ViewGroup.LayoutParams params){
		get(viewId).setLayoutParams(params);
		return this;
	}

	public ViewGroup.LayoutParams getLayoutParams(int viewId){
		return get(viewId).getLayoutParams();
	}
	/**
	 * 为ImageView设置图片Bitmap
	 *
	 * @param viewId
	 * @param bitmap
	 * @return
	 */
	public IFRecyViewHolder setImageBitmap(int viewId, Bitmap bitmap) {
		((ImageView) get(viewId)).setImageBitmap(bitmap);
		return this;
	}

	/**
	 * 为ImageView加载圆形网络图片
	 *
	 * @param viewId
	 * @param imgUrl
	 * @return
	 */
	public IFRecyViewHolder setGlideRoundImageUrl(int viewId, String imgUrl) {
		GlideUtils.loadUrlWithRound(this.get(viewId), imgUrl);
		return this;
	}
	/**
	 * 为ImageView加载网络图片
	 *
	 * @param context
	 * @param viewId
	 * @param imgUrl
	 * @return
	 */
	public IFRecyViewHolder setImageUrl(Context context, int viewId, String imgUrl) {
		GlideUtils.loadImage(context, imgUrl, this.get(viewId));
		return this;
	}

	/**
	 * 为ImageView加载网络图片
	 *
	 * @param viewId
	 * @param imgUrl
	 * @return
	 */
	public IFRecyViewHolder setImageUrl(int viewId, String imgUrl, DisplayImageOptions options) {
		// Universal Image Loader loads and caches according to options; the cast fixes the
		// inferred type of get.
		ImageLoader.getInstance().displayImage(imgUrl, (ImageView) get(viewId), options);
		return this;
	}

	/**
	 * 同上；该 ImageView 再次加载同一地址时（列表刷新）用 tagOptions，不闪占位图
	 */
	public IFRecyViewHolder setImageUrl(int viewId, String imgUrl, DisplayImageOptions options, DisplayImageOptions tagOptions) {
		ImageView iv = get(viewId);
		// reload is true only when this ImageView already holds the same non-null URL under the
		// key viewId from an earlier call. Binding A then A again uses tagOptions the second time,
		// while A then B uses options.
		boolean reload = imgUrl != null && imgUrl.equals(iv.getTag(viewId));
		// The key must be a resource id, which viewId is; the stored URL lets the next bind of a
		// recycled row detect a repeat.
		iv.setTag(viewId, imgUrl);
		ImageLoader.getInstance().displayImage(imgUrl, iv, reload ? tagOptions : options);
		return this;
	}

	public IFRecyViewHolder setImageUrl(int viewId, String imgUrl, int zhanweituId) {
		PicassoUtils.loadUrlWithDefaultZhanweitu(this.get(viewId), imgUrl, zhanweituId);
		return this;
	}
	/**
	 * 为ImageView加载网络图片并调整尺寸
	 *
	 * @param viewId
	 * @param imgUrl
	 * @return
	 */
	public IFRecyViewHolder setImageUrlResize(int viewId, String imgUrl, int zhanweituId, int targetWidth, int targetHeight) {
		PicassoUtils.loadUrZhanweituResize(this.get(viewId), imgUrl, zhanweituId, targetWidth, targetHeight);
		return this;
	}

	/**
	 * 为ImageView加载网络图片
	 *
	 * @param imgUrl
	 * @return
	 */
	public IFRecyViewHolder setImageUrl(ImageView iv, String imgUrl, int zhanweituId) {
		PicassoUtils.loadUrlWithDefaultZhanweitu(iv, imgUrl, zhanweituId);
		return this;
	}
	/**
	 * 为ImageView加载圆形网络头像
	 *
	 * @param viewId
	 * @param imgUrl
	 * @return
	 */
	public IFRecyViewHolder setGlideImageHeaderUrl(int viewId, String imgUrl) {
		GlideUtils.loadUrlWithRound(this.get(viewId), imgUrl);
		return this;
	}

	public IFRecyViewHolder setGlideImageHeaderUrl(int viewId, String imgUrl, int zhanweituId) {
		GlideUtils.loadUrlWithRoundZhanwei(this.get(viewId), imgUrl, zhanweituId);
		return this;
	}

	public IFRecyViewHolder setScaleType(int viewId, ImageView.ScaleType scaleType){
		((ImageView) get(viewId)).setScaleType(scaleType);
		return this;
	}

	/**
	 * 设置view背景颜色
	 * @param viewId
	 * @param backgroundColor
	 * @return
	 */
	public IFRecyViewHolder setBackgroundColor(int viewId, int backgroundColor) {
		get(viewId).setBackgroundColor(backgroundColor);
		return this;
	}

	public IFRecyViewHolder setBackgroundRes(int viewId, int resId){
		get(viewId).setBackgroundResource(resId);
		return this;
	}

	public IFRecyViewHolder setTextColor(int viewId, int color){
		((TextView) get(viewId)).setTextColor(color);
		return this;
	}

	public IFRecyViewHolder setTextColor(int viewId, ColorStateList colorStateList){
		((TextView) get(viewId)).setTextColor(colorStateList);
		return this;
	}

	public IFRecyViewHolder setTextColorRes(int viewId, int colorRes){
		((TextView) get(viewId)).setTextColor(mContext.getResources().getColor(colorRes));
		return this;
	}

	/**
	 * 设置TextView文字大小
	 * @param viewId
	 * @param textSize
	 * @return
	 */
	public IFRecyViewHolder setTextSize(int viewId, float textSize) {
		((TextView) get(viewId)).setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
		return this;
	}

	/**
	 * 为View设置透明度
	 *
	 * @param viewId
	 * @param alpha
	 * @return
	 */
	public IFRecyViewHolder setAlpha(int viewId, float alpha) {
		// View.setAlpha exists from Honeycomb on; older versions fake it with a zero-length
		// AlphaAnimation whose end value stays applied through fillAfter.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			get(viewId).setAlpha(alpha);
		} else {
			AlphaAnimation alha = new AlphaAnimation(alpha, alpha);
			alha.setDuration(0); // Make animation instant
			alha.setFillAfter(true); // Tell it to persist after the
			// animation ends
			get(viewId).startAnimation(alha);
		}
		return this;
	}

	/**
	 * 控制View是否显示
	 *
	 * @param viewId
	 * @param whetherToShow true，可视；false，不可视
	 * @return
	 */
	public IFRecyViewHolder setInVisible(int viewId, boolean whetherToShow) {
		get(viewId).setVisibility(whetherToShow ? View.VISIBLE : View.INVISIBLE);
		return this;
	}

	/**
	 * 控制View是否显示
	 *
	 * @param viewId
	 * @param whetherToShow true，可视；false，不可视
	 * @return
	 */
	public IFRecyViewHolder setVisible(int viewId, boolean whetherToShow) {
		get(viewId).setVisibility(whetherToShow ? View.VISIBLE : View.GONE);
		return this;
	}

	/**
	 * 为TextView内容添加超连接
	 *
	 * @param viewId
	 * @return
	 */
	public IFRecyViewHolder linkify(int viewId) {
		// Links are added to the text present now, so text set later needs another call.
		Linkify.addLinks((TextView) get(viewId), Linkify.ALL);
		return this;
	}

	/**
	 * 设置字体
	 *
	 * @param typeface
	 * @param viewIds
	 * @return
	 */
	public IFRecyViewHolder setTypeface(Typeface typeface, int... viewIds) {
		for (int viewId : viewIds) {
			// Each id must name a TextView; an empty viewIds array leaves every view untouched.
			TextView view = get(viewId);
			view.setTypeface(typeface);
			// Subpixel positioning is ORed into the existing paint flags, keeping any flags
			// already set.
			view.setPaintFlags(view.getPaintFlags() | Paint.SUBPIXEL_TEXT_FLAG);
		}
		return this;
	}

	/**
	 * 为View设置标签
	 *
	 * @param viewId
	 * @param tag
	 * @return
	 */
	public IFRecyViewHolder setTag(int viewId, Object tag) {
		get(viewId).setTag(tag);
		return this;
	}

	/**
	 * 为View设置标签
	 *
	 * @param viewId
	 * @param tag
	 * @return
	 */
	public IFRecyViewHolder setTag(int viewId, int key, Object tag) {
		get(viewId).setTag(key, tag);
		return this;
	}

	/**
	 * 设置选中状态
	 *
	 * @param viewId
	 * @param checked
	 * @return
	 */
	public IFRecyViewHolder setChecked(int viewId, boolean checked) {
		// The view must implement Checkable, such as CheckBox or Switch.
		Checkable view = (Checkable) get(viewId);
		view.setChecked(checked);
		return this;
	}

	/**
	 * 设置View是否选中
	 *
	 * @param viewId
	 * @param selected
	 * @return
	 */
	public IFRecyViewHolder setSelected(int viewId, boolean selected) {
		get(viewId).setSelected(selected);
		return this;
	}

	/**
	 * 为View绑定点击事件监听器
	 *
	 * @param viewId
	 * @param listener
	 * @return
	 */
	public IFRecyViewHolder setOnClickListener(int viewId, View.OnClickListener listener) {
		get(viewId).setOnClickListener(listener);
		return this;
	}

	/**
	 * 为View绑定触摸事件监听器
	 *
	 * @param viewId
	 * @param listener
	 * @return
	 */
	public IFRecyViewHolder setOnTouchListener(int viewId, View.OnTouchListener listener) {
		get(viewId).setOnTouchListener(listener);
		return this;
	}

	/**
	 * 为View绑定长按事件监听器
	 *
	 * @param viewId
	 * @param listener
	 * @return
	 */
	public IFRecyViewHolder setOnLongClickListener(int viewId,
												   View.OnLongClickListener listener) {
		get(viewId).setOnLongClickListener(listener);
		return this;
	}
}
