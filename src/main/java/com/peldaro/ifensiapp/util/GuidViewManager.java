/*
 * Shows a series of guide images over an activity once per preference key, each covered by a
 * tap-to-dismiss shadow layer. The calls must come in order: getInstance binds the activity,
 * setGuidImage stores the target view and the key, and setImgParams supplies optional per-image
 * layout params and starts the series. The series uses the same "firstLogin" preferences file as
 * GuidManager. Tapping the layer removes both views and shows the next image, and after the last
 * image the key is saved as false.
 */
package com.peldaro.ifensiapp.util;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.peldaro.fansheadlines.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * 
 * 显示设置蒙层界面
 *
 */
public class GuidViewManager {
	private static GuidViewManager mGuidViewManager=new GuidViewManager();
	private WeakReference<Activity> mActivityRef;
	private FrameLayout.LayoutParams llparams;//引导图片的布局参数
	private ArrayList<FrameLayout.LayoutParams> arrayListparams;//每张引导图片的布局参数
	private int viewId;
	private String spKey;
	private SharedPreferences preferences;

	private GuidViewManager() {
	}
	
	public static GuidViewManager getInstance(Activity act){
		mGuidViewManager.mActivityRef=new WeakReference<Activity>(act);
		return mGuidViewManager;
	}
	
	public void setGuidImage(int viewId,String spKey){
		Logger.i("setGuidImage");
		this.viewId=viewId;
		this.spKey=spKey;
	}

	/**
	 * The list replaces any earlier one, even when the method then returns early because the
	 * activity is gone or the key is already false.
	 */
	public void setImgParams(ArrayList<FrameLayout.LayoutParams> lParamses,int ...imageIds){
		arrayListparams=lParamses;

		Activity mActivity=getActivity();
		if(mActivity==null){
			Logger.e("mActivity == null return");
			return;
		}

		preferences = getSp();
		boolean isguid=preferences.getBoolean(spKey, true);
		if(!isguid){
			Logger.i("已经显示过 return");
			return;
		}
		
		if(imageIds!=null){
			count=imageIds.length;
			i=0;
			if(count>0){
				showGuid(viewId,spKey,imageIds);
			}
		}
	}

	private int count=0;
	private int i=0;

	private void setDefoultParams(){    //设置布局样式
		llparams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
		llparams.setMargins(0, 0, 0, 0);
	}

	private void showGuid(final int viewId,final String key,final int ...imageIds) {

		Activity mActivity=getActivity();
		View view = mActivity.findViewById(viewId);
		ViewParent vp = view.getParent();
		if(vp==null){
			return;
		}
		if (!(vp instanceof FrameLayout)) {
			return;
		}

		final Integer imageId=imageIds[i++];

		// Per-image params are used only when the list has at least one entry per image; otherwise
		// every image gets a default full-screen layout. Because i was already advanced, i - 1 is
		// the current image's index. With two images and two params, the first call takes params 0
		// and the second takes params 1.
		if(arrayListparams==null||arrayListparams.isEmpty()){

			setDefoultParams();

		}else{
			if (arrayListparams.size()>=imageIds.length){

				int n = i;

				llparams =arrayListparams.get(n-1);

			}else{

				setDefoultParams();
			}
		}

		if(imageId==null){
			Logger.e("imageId == null return ");
			return;
		}

		FrameLayout.LayoutParams olparams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);

		final FrameLayout frameLayout = (FrameLayout) vp;//主布局
		final ImageView guideImage = new ImageView(mActivity);//截图 图片
		final LinearLayout guidLayout = new LinearLayout(mActivity);//用于设置蒙层背景

		guidLayout.setLayoutParams(olparams);
		guidLayout.setOrientation(LinearLayout.VERTICAL);
		guidLayout.setBackgroundColor(mActivity.getResources().getColor(R.color.shadow));
		guideImage.setLayoutParams(llparams);
		guideImage.setScaleType(ImageView.ScaleType.FIT_XY);
		guideImage.setImageResource(imageId);//将引导图片贴上去

		// Only the layer listens for taps; it is added after the image, so it sits on top of it.
		// Unlike GuidManager, the handler decrements the shared count directly and never restores
		// i.
		guidLayout.setOnClickListener(new View.OnClickListener() {
			@SuppressWarnings("deprecation")
			@Override
			public void onClick(View v) {
				frameLayout.removeView(guideImage);//移除
				frameLayout.removeView(guidLayout);//移除蒙层
				count--;
				Logger.i("count = "+count);
				if(count<=0){
					SharedPreferences preferences = getSp();
					SharedPreferences.Editor editor = preferences.edit();
					Logger.i("保存数据");
					editor.putBoolean(key, false);
					editor.commit();
					count=0;
				}else {
					Logger.i("显示下一个");
					showGuid(viewId,key,imageIds);
				}
			}
		});

		frameLayout.addView(guideImage);//帧布局中添加图片
		frameLayout.addView(guidLayout);//帧布局中添加蒙层
	}

	
	private Activity getActivity(){
		return mActivityRef==null?null:mActivityRef.get();
	}

	private SharedPreferences getSp(){
		Activity mActivity=getActivity();
		SharedPreferences preferences = mActivity.getSharedPreferences("firstLogin", Context.MODE_PRIVATE);
		return preferences;
	}
}
