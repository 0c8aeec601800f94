/*
 * Shows a series of full-screen guide images over an activity, once per preference key.
 * setGuidImage looks up the key in the "firstLogin" preferences file, where a missing key counts
 * as not yet shown. showGuid then lays the first image over the FrameLayout parent of the given
 * view. Each tap removes the current image and shows the next, and after the last tap the key is
 * written as false so later calls return at once.
 */
package com.peldaro.ifensiapp.util;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.ImageView;

import java.lang.ref.WeakReference;

/**
 * 
 * 显示新功能引导界面
 *
 */
public class GuidManager {
	/**
	 * One shared instance. getInstance rebinds it to the given activity on every call, held
	 * weakly. A guide on screen keeps its own activity and page counters.
	 */
	private static GuidManager mGuidManager=new GuidManager();
	private WeakReference<Activity> mActivityRef;

	private GuidManager() {
	}
	
	public static GuidManager getInstance(Activity act){
		mGuidManager.mActivityRef=new WeakReference<Activity>(act);
		return mGuidManager;
	}
	
	public void setGuidImage(int viewId,String spKey,int ...imageIds){
		Logger.i("setGuidImage");
		Activity mActivity=mActivityRef==null?null:mActivityRef.get();
		if(mActivity==null){
			Logger.e("mActivity == null return");
			return;
		}
		
		SharedPreferences preferences = getSp(mActivity);
		boolean isguid=preferences.getBoolean(spKey, true);
		if(!isguid){
			Logger.i("已经显示过 return");
			return;
		}
		
		if(imageIds!=null){
			// count and i are reset on every call, so a new series always starts at its first
			// image.
			count=imageIds.length;
			i=0;
			if(count>0){
				showGuid(mActivity,viewId,spKey,imageIds);
			}
		}
	}

	private int count=0;
	private int i=0;
	private void showGuid(final Activity mActivity,final int viewId,final String key,final int ...imageIds) {
			
		View view = mActivity.findViewById(viewId);
		ViewParent vp = view.getParent();
		if(vp==null){
			return;
		}
		if (!(vp instanceof FrameLayout)) {
			return;
		}
		
		// i is advanced before the click handler is built, and next and left freeze this image's
		// position. The handler writes them back to the shared fields, so the series resumes
		// correctly even if another call changed count or i in the meantime. With three images,
		// the taps set count to 2, then 1, then 0, showing images 1 and 2 in between and saving
		// false after the third tap.
		Integer imageId=imageIds[i++];
		final int next=i;
		final int left=count;
		if(imageId==null){
			Logger.e("imageId == null return ");
			return;
		}
		final FrameLayout frameLayout = (FrameLayout) vp;
		final ImageView guideImage = new ImageView(mActivity);
		FrameLayout.LayoutParams llparams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
		guideImage.setLayoutParams(llparams);
		guideImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
		guideImage.setImageResource(imageId);//将引导图片贴上去
		guideImage.setOnClickListener(new View.OnClickListener() {
			@SuppressWarnings("deprecation")
			@Override
			public void onClick(View v) {
				frameLayout.removeView(guideImage);//移除
				count=left-1;
				i=next;
				Logger.i("count = "+count);
				if(count<=0){
					SharedPreferences preferences = getSp(mActivity);
					SharedPreferences.Editor editor = preferences.edit();
					Logger.i("保存数据");
					editor.putBoolean(key,false);
					// commit writes synchronously, so the flag is stored before the tap handler
					// returns.
					editor.commit();
					count=0;
				}else {
					Logger.i("显示下一个");
					showGuid(mActivity,viewId,key,imageIds);
				}
			}
		});
		frameLayout.addView(guideImage);//帧布局中添加图片
	}

	
	private SharedPreferences getSp(Activity mActivity){
		SharedPreferences preferences = mActivity.getSharedPreferences("firstLogin", Context.MODE_PRIVATE);
		return preferences;
	}
}
