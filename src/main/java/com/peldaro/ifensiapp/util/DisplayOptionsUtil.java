/*
 * Builds preset Universal Image Loader display options, with a fresh DisplayImageOptions made on
 * each call. Every preset caches on disk and decodes to RGB_565, which uses two bytes per pixel
 * instead of four and has no alpha. The presets differ only in which drawable stands in for an
 * empty URI, a failed load and a load in progress, and in whether images are stretched to the
 * exact view size.
 */
package com.peldaro.ifensiapp.util;

import android.graphics.Bitmap;

import com.peldaro.fansheadlines.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

public class DisplayOptionsUtil {

	/** 返回头像相关的DisplayImageOptions */
	public static DisplayImageOptions getHeadfaceOptions() {
		// Uses the head drawable for all three states, so the view shows the default head from the
		// moment loading starts.
		DisplayImageOptions smallOptions = new DisplayImageOptions.Builder()
				.cacheOnDisk(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.showImageForEmptyUri(R.drawable.ic_head)
				.showImageOnFail(R.drawable.ic_head)
				.showImageOnLoading(R.drawable.ic_head).build();
		return smallOptions;
	}

	/** 返回头像相关的DisplayImageOptions，加载中不显示占位图 */
	public static DisplayImageOptions getHeadfaceOptionsbylist() {
		// With no loading image set, the view keeps its current content until the load finishes or
		// fails. In recycled list rows that content can be the previous row's head.
		DisplayImageOptions smallOptions = new DisplayImageOptions.Builder()
				.cacheOnDisk(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.showImageForEmptyUri(R.drawable.ic_head).showImageOnFail(R.drawable.ic_head).build();
		return smallOptions;
	}

	/** 默认的占位图片 */
	public static DisplayImageOptions getDefaultOptions() {
		DisplayImageOptions smallOptions = new DisplayImageOptions.Builder()
				.cacheOnDisk(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.showImageForEmptyUri(R.drawable.zhanweitu)
				.showImageOnFail(R.drawable.zhanweitu)
				.showImageOnLoading(R.drawable.zhanweitu).build();
		return smallOptions;
	}

	/** 默认的占位图片，加载中不显示占位图 */
	public static DisplayImageOptions getDefaultOptionsList() {
		DisplayImageOptions smallOptions = new DisplayImageOptions.Builder()
				.cacheOnDisk(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.showImageForEmptyUri(R.drawable.zhanweitu).showImageOnFail(R.drawable.zhanweitu).build();
		return smallOptions;
	}


	/** 礼物图片，不带占位图 */
	public static DisplayImageOptions getDefaultOptionsGift() {
		// No placeholder of any kind is set, so an empty URI or a failed load leaves the view as
		// it was.
		DisplayImageOptions smallOptions = new DisplayImageOptions.Builder()
				.cacheOnDisk(true)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
		return smallOptions;
	}

	/** 默认的占位图片 */
	public static DisplayImageOptions getMultiImgOptions() {
		// EXACTLY_STRETCHED scales the decoded bitmap to the exact target size and enlarges it
		// when it is smaller. The presets that set no scale type use the library's default
		// instead.
		DisplayImageOptions smallOptions = new DisplayImageOptions.Builder()
				.cacheOnDisk(true)
				.imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.showImageForEmptyUri(R.drawable.vw_default_error)
				.showImageOnFail(R.drawable.vw_default_error)
				.showImageOnLoading(R.drawable.vw_default_error).build();
		return smallOptions;
	}

	/** 透明的占位图 */
	public static DisplayImageOptions getTransparentOptions() {
		// Same scaling and caching as getMultiImgOptions, with the transparent drawable in every
		// state so nothing visible shows until the image arrives.
		DisplayImageOptions smallOptions = new DisplayImageOptions.Builder()
				.cacheOnDisk(true)
				.imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.showImageForEmptyUri(R.drawable.vw_transparent)
				.showImageOnFail(R.drawable.vw_transparent)
				.showImageOnLoading(R.drawable.vw_transparent).build();
		return smallOptions;
	}
	/** 名片背景的占位图片 */
	public static DisplayImageOptions getCardOptions() {
		DisplayImageOptions cardBgOptions = new DisplayImageOptions.Builder()
				.cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565)
				.showImageForEmptyUri(R.drawable.bg_card_default)
				.showImageOnFail(R.drawable.bg_card_default)
				.showImageOnLoading(R.drawable.bg_card_default).build();
		return cardBgOptions;
	}

	/** 模糊背景的占位图片 */
	public static DisplayImageOptions getBroaderOptions() {
		DisplayImageOptions cardBgOptions = new DisplayImageOptions.Builder()
				.cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565)
				.showImageForEmptyUri(R.drawable.default_blur)
				.showImageOnFail(R.drawable.default_blur)
				.showImageOnLoading(R.drawable.default_blur).build();
		return cardBgOptions;
	}
}
