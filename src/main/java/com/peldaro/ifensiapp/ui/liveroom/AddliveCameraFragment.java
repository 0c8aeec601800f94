/*
 * Screen for booking a camera live broadcast. On load it fetches the user's live boxes into mBoxs
 * and map, and if there are none it shows a dialog that closes the host activity. A cover is
 * chosen in MultiImgActivity (request 0), cropped by the system crop intent into zoomFile (request
 * 4), then shown in iv_bg. Pressing start checks cover, title, time and box, uploads zoomFile, and
 * once an image URL comes back posts the live entry with the chosen box code. Either outcome opens
 * AddliveResultActivity (request 1), and its OK result finishes the host activity.
 */
package com.peldaro.ifensiapp.ui.liveroom;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.peldaro.fansheadlines.R;
import com.peldaro.ifensiapp.api.ApiClient;
import com.peldaro.ifensiapp.api.BaseHttpResponseHandler;
import com.peldaro.ifensiapp.bean.BaseBean;
import com.peldaro.ifensiapp.bean.JsonBoxList;
import com.peldaro.ifensiapp.bean.LiveImageBean;
import com.peldaro.ifensiapp.callback.IOnClickOkListener;
import com.peldaro.ifensiapp.ui.IFBaseFragment;
import com.peldaro.ifensiapp.ui.fans.multiimg.MultiImgActivity;
import com.peldaro.ifensiapp.ui.user.WebViewActivity;
import com.peldaro.ifensiapp.util.DateUtils;
import com.peldaro.ifensiapp.util.DialogUtil;
import com.peldaro.ifensiapp.util.DisplayOptionsUtil;
import com.peldaro.ifensiapp.util.FileUtil;
import com.peldaro.ifensiapp.util.GsonUtils;
import com.peldaro.ifensiapp.util.WheelUtils;
import com.loopj.android.http.RequestParams;
import com.lvfq.pickerview.TimePickerView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.Header;

/**
 * 类描述：添加直播-摄像机直播fragment
 */
public class AddliveCameraFragment  extends IFBaseFragment implements IOnClickOkListener {
	/**
	 * Starts as the edit placeholder and shows the cropped cover after request 4 returns; tapping
	 * it opens the picker.
	 */
	private ImageView iv_bg; // 直播封面，默认背景图
	private TextView tv_photo_hint; // 图片Hint
	private EditText et_name; // 直播名称
	private EditText et_start_time; // 直播开始时间
	/**
	 * Shows the chosen box name and opens the box wheel when tapped; isLegal treats empty text
	 * here as no box chosen.
	 */
	private TextView tvNum;
	private TextView tv_agreement; // 直播管理条例
	private LinearLayout ll_back;
	private LinearLayout ll_title;
	private LinearLayout ll_time;
	private LinearLayout ll_boxnum; //直播盒子

	private Button bt_start; // 开始直播按钮

	/**
	 * Host activity, set in initView. Every activity start, finish and colour lookup in this
	 * fragment goes through it.
	 */
	private AddLiveActivity activity;

	private ImageLoader imageLoader;
	private InputMethodManager imm;
	/**
	 * Crop output created by startPhotoZoom; null until the first crop starts. isLegal counts a
	 * cover only if this file exists. It is deleted after a successful publish and when the view
	 * is destroyed.
	 */
	private File zoomFile;

	/**
	 * Box names in server order; a wheel position is an index into this list.
	 */
	private ArrayList<String> mBoxs = new ArrayList<String>();//直播盒子数组
	/**
	 * Box name to unique code; if two boxes share a name, the later code wins.
	 */
	private HashMap<String,String> map = new HashMap<String,String>();
	/**
	 * Unique code of the picked box, sent as "uniquecode"; null until a box is picked.
	 */
	private String boxnum;
	/**
	 * Routes every click registered in setListener by view id.
	 */
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.add_carmera_iv_bg:
			// 进入相册
			Intent intent = new Intent(context, MultiImgActivity.class);
			// The result returns as request code 0, and onActivityResult uses only the first path
			// in the "DATA" list.
			intent.putExtra("size", 1);
			activity.startActivityForResult(intent,
					0);
			break;
		case R.id.add_carmera_et_num:
			// The options are whatever getBox has added to mBoxs so far. The picked position maps
			// back to its code: choosing position 1 of [A, B] shows B and sets boxnum to
			// map.get("B").
			WheelUtils.alertBottomWheelOption(activity, mBoxs, new WheelUtils.OnWheelViewClick() {
				@Override
				public void onClick(View view,int postion) {
					String nickname = mBoxs.get(postion);
					tvNum.setText(nickname);
					boxnum  =map.get(nickname);
				}
			});
			break;
		case R.id.add_carmera_tv_agreement:
			Intent webIntent = new Intent();
			webIntent.putExtra("TITLE","示例网直播管理条例");
			webIntent.putExtra("URL","http://live.api.example/live-api_3_2_4-live_rule");
			activity.openActivity(WebViewActivity.class,webIntent);
			break;
		case R.id.add_willbe_bt_start:
			// Nothing is sent unless cover, name, time and box are all present.
			if (isLegal()) {
				String name = et_name.getText().toString().trim();
				String starttime = et_start_time.getText().toString().trim();
				// Only the cover is sent here; the live entry itself is posted later by
				// uploadData.
				upLoadToServer(name, starttime); // 上传到服务器
			}
			break;
		case R.id.add_live_ll_back:
			activity.finish();
			break;
		}
	}

	@Override
	public int getLayoutId() {
		return R.layout.fragment_add_live_camera;
	}

	@Override
	public void initView() {
		// The cast requires the fragment to be hosted by AddLiveActivity.
		activity = (AddLiveActivity) getActivity();
		imageLoader = ImageLoader.getInstance();
		imm = (InputMethodManager) activity
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		iv_bg = (ImageView) view.findViewById(R.id.add_carmera_iv_bg);
		tv_photo_hint = (TextView) view
				.findViewById(R.id.add_carmera_tv_photo_hint);

		et_name = (EditText) view.findViewById(R.id.add_carmera_et_name);
		et_start_time = (EditText) view
				.findViewById(R.id.add_carmera_et_start_time);
		tvNum = (TextView) view
				.findViewById(R.id.add_carmera_et_num);
		tv_agreement = (TextView) view.findViewById(R.id.add_carmera_tv_agreement);
		ll_back = (LinearLayout) view.findViewById(R.id.add_live_ll_back);
		ll_title = (LinearLayout) view.findViewById(R.id.ll_title);
		ll_time = (LinearLayout) view.findViewById(R.id.ll_time);
		ll_boxnum = (LinearLayout) view.findViewById(R.id.ll_boxnum);
		bt_start = (Button) view.findViewById(R.id.add_willbe_bt_start);

		setResImage();
	}

	/**
	 * 界面名称：设置图片
	 */
	private void setResImage() {
		iv_bg.setImageResource(R.drawable.add_image_edit);
		// One row background drawable is shared by the title, time and box rows.
		int id = R.drawable.add_live_title_bg;
		ll_title.setBackgroundResource(id);
		ll_time.setBackgroundResource(id);
		ll_boxnum.setBackgroundResource(id);
		bt_start.setBackgroundResource(R.drawable.willbe_live_button);
	}

	@SuppressWarnings("deprecation")
	private void releaseResIamge() {
		imageLoader.cancelDisplayTask(iv_bg);
		imageLoader.clearMemoryCache();
		if (activity != null) {
			activity.releaseBackground(iv_bg, ll_title, ll_time, ll_boxnum,bt_start);
			activity.releaseViewGroup(ll_back, ll_time, ll_boxnum);
		}
	}

	@Override
	public void setListener() {
		iv_bg.setOnClickListener(this);
		tv_agreement.setOnClickListener(this);
		tvNum.setOnClickListener(this);
		ll_back.setOnClickListener(this);
		bt_start.setOnClickListener(this);
		// The start time field opens a date-time picker instead of the soft keyboard.
		editTextOnTouch(et_start_time);
	}

	@Override
	public void getData() {
		getBox();
	}
	private void getBox() {
		// Each box in a result-1 response with non-empty data is appended to both mBoxs and map.
		// Any other response, or a failed request, shows the hint dialog instead.
		RequestParams params = ApiClient.setSecDataToParams();
		String url = "http://live.api.example/live-anchor_3_2_4-bzboxlist";
		ApiClient.getClientInstance().post(url, params, new BaseHttpResponseHandler(context,url,params) {
			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {
				super.onSuccess(statusCode, headers, responseString);
				JsonBoxList baseBean = GsonUtils.jsonToBean(responseString, JsonBoxList.class);
				if(baseBean!=null&&baseBean.result==1&&baseBean.data!=null&&!baseBean.data.isEmpty()){
					List<JsonBoxList.JsonBox> data = baseBean.data;
					for (int i = 0; i < data.size(); i++) {
						JsonBoxList.JsonBox box = data.get(i);
						mBoxs.add(box.boxname);
						map.put(box.boxname,box.uniquecode);
					}
				}else{
					// Passing this fragment as the listener means pressing OK calls onClickOk,
					// which closes the host activity.
					DialogUtil.getInstance().showHintDialog(context,"提示","您还没有申请直播盒子，暂不能发布摄像机直播。请联系官方申请直播盒子，申请邮箱：apply@mail.example","确定",AddliveCameraFragment.this,false,false);
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseBody, Throwable error) {
				super.onFailure(statusCode, headers, responseBody, error);
				DialogUtil.getInstance().showHintDialog(context,"提示","您还没有申请直播盒子，暂不能发布摄像机直播。请联系官方申请直播盒子，申请邮箱：apply@mail.example","确定",AddliveCameraFragment.this,false,false);
			}
		});
	}

	/**
	 * 方法名称：判断等待直播时, 封面、直播名称、开始时间和直播盒子是否填写完整
	 */
	@SuppressLint("NewApi")
	private boolean isLegal() {
		boolean isLegal = false;
		boolean hasPhoto;
		// 面板
		if (zoomFile != null && zoomFile.exists()) {
			tv_photo_hint.setVisibility(View.INVISIBLE);
			hasPhoto = true;
		} else {
			tv_photo_hint.setTextColor(activity
					.getResColor(R.color.text_red));
			tv_photo_hint.setVisibility(View.VISIBLE);
			hasPhoto = false;
		}
		// 直播名称
		boolean hasName = isHaveInfo(et_name);
		// 直播开始时间
		boolean hasTime = isHaveInfo(et_start_time);
		// 直播盒子
		boolean hasBox = isHaveInfo(tvNum);
		isLegal = hasPhoto && hasName && hasTime && hasBox;
		return isLegal;
	}

	/**
	 * 方法名称：判断EditText是否填写完整
	 */
	@SuppressLint("NewApi")
	private boolean isHaveInfo(TextView editText) {
		boolean isHave = true;
		String input = editText.getText().toString().trim();
		if (TextUtils.isEmpty(input)) {
			// A red hint is the marker for a missing value, because the hint is shown only while
			// the field is empty.
			editText.setHintTextColor(activity.getResColor(R.color.text_red));
			isHave = false;
		}
		return isHave;
	}

	/*************************************裁剪图片**********************************************/

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results other than RESULT_OK are ignored for every request code.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case 0: // 从相册获取从本地获取图片
				List<String> dataList = data
						.getStringArrayListExtra("DATA");
				// The picked image path becomes a file URI for the crop step.
				File file = new File(dataList.get(0));
				Uri mUri = Uri.fromFile(file);
				startPhotoZoom(mUri); // 进入裁剪图片
				break;
			// Request 1 is the result screen, which returns OK only after a successful booking, so
			// the booking flow then closes.
			case 1:
				//返回主页面
				activity.finish();
				break;

			case 4:
				if (zoomFile != null) {
					// 显示裁剪后的图片
					imageLoader.displayImage("file://"+ zoomFile.getAbsolutePath(), iv_bg,
							DisplayOptionsUtil.getDefaultOptions());
					tv_photo_hint.setVisibility(View.INVISIBLE);
				}
				break;
			}
		}

		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 *  设置输入时不弹出软键盘
	 */
	private void editTextOnTouch(final EditText editText) {
		editText.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Hides the keyboard and sets the input type to TYPE_NULL so it stays hidden. The
				// event is still passed to the field, and returning true stops any further
				// handling of it.
				imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
				editText.setInputType(InputType.TYPE_NULL);
				editText.onTouchEvent(event);
				// The chosen time is written into the field as text; uploadData later parses that
				// text with DateUtils.parseTime.
				WheelUtils.alertTimerPicker(activity, TimePickerView.Type.ALL,"yyyy.MM.dd HH:mm:ss", new WheelUtils.TimerPickerCallBack() {
					@Override
					public void onTimeSelect(String text) {
						editText.setText(text);
					}
				});

				return true;
			}
		});
	}


	/**
	 * 方法描述：上传图片
	 * @param name 标题
	 * @param starttime 开始时间
	 */
	private void upLoadToServer(final String name,final String starttime) {
		// The loading dialog stays up across both requests. Each failure path dismisses it, and
		// toAddLiveResult dismisses it at the end.
		showLoadingDialog(R.string.add_phone_uploading);
		RequestParams params = ApiClient.setSecDataToParams();
		try {
			// The cropped file is sent as "headface". If the file is missing, the exception is
			// only printed and the request is still posted.
			params.put("headface",zoomFile);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		String url = "http://live.api.example/member-api_3_2_4-upload_img";
		ApiClient.getClientInstance().post(url, params, new BaseHttpResponseHandler(activity,url,params) {
			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {
				super.onSuccess(statusCode, headers, responseString);
				LiveImageBean mResult = GsonUtils.jsonToBean(responseString,LiveImageBean.class);
				if(mResult!=null) {
					// A result of 1 with a non-empty data field carries the uploaded image URL,
					// which is passed on with type "1".
					if (mResult.result == 1&&!TextUtils.isEmpty(mResult.data)) {
						uploadData(name,mResult.data,"1",starttime);
					}else{
						dismissLoadingDialog();
						DialogUtil.getInstance().makeToast(activity, mResult.errmsg);
					}
				} else {
					dismissLoadingDialog();
					DialogUtil.getInstance().makeToast(activity,activity.getResources().getString(R.string.error_network));
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseBody, Throwable error) {
				super.onFailure(statusCode, headers, responseBody, error);
				dismissLoadingDialog();
				DialogUtil.getInstance().makeToast(activity,activity.getResources().getString(R.string.error_network));
			}
		});
	}

	private void uploadData(final String name, String iamgeUrl, String type, final String starttime) {
		// The picker text is turned into a long and sent as "starttime".
		long starttimeS = DateUtils.parseTime(starttime);
		RequestParams params = ApiClient.setSecDataToParams();
		params.put("imgurl",iamgeUrl);
		params.put("title",name);
		params.put("type",type);
		params.put("starttime", starttimeS);
		params.put("uniquecode", boxnum);
		String url = "http://live.api.example/live-anchor_3_2_4-live_add";
		ApiClient.getClientInstance().post(url, params, new BaseHttpResponseHandler(activity,url,params) {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					String responseString) {
				super.onSuccess(statusCode, headers, responseString);
				BaseBean mResult = GsonUtils.jsonToBean(
						responseString, BaseBean.class);
				// On success the crop file is deleted and the result screen receives the title,
				// the start time and live_type 1. Because of live_type 1, that screen keeps its
				// default hint.
				if (mResult != null && mResult.result == 1) { // 请求成功
					deleteFile();
					Bundle bundle = new Bundle();
					bundle.putString("live_title", name);
					bundle.putString("live_start_time", starttime);
					bundle.putInt("live_result", 1);
					bundle.putInt("live_type", 1);
					toAddLiveResult(bundle);
				} else { // 请求失败
					dismissLoadingDialog();
					Bundle bundle = new Bundle();
					bundle.putInt("live_result", 0);
					// When no errmsg is available, live_msg is null and the result screen keeps
					// its default failure text.
					bundle.putString("live_msg", mResult != null ? mResult.errmsg : null);
					toAddLiveResult(bundle);
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseBody, Throwable error) {
				super.onFailure(statusCode, headers, responseBody, error);
				dismissLoadingDialog();
				Bundle bundle = new Bundle();
				bundle.putInt("live_result", 0);
				toAddLiveResult(bundle);
			}
		});
	}

	/**
	 * Every outcome ends here: the loading dialog is dismissed and the result screen is opened as
	 * request 1.
	 */
	private void toAddLiveResult(Bundle bundle) {
		dismissLoadingDialog();
		Intent intent = new Intent(activity, AddliveResultActivity.class);
		intent.putExtras(bundle);
		activity.startActivityForResult(intent,1);
	}


	/**
	 * 方法描述：裁剪图片
	 */
	private void startPhotoZoom(Uri mUri) {
		if (mUri == null) {
			return;
		}

		// 裁剪输出宽高
		int ivWidth = 600;
		int ivHeight = 450;
		int numberW = 4;
		int numberH = 3;

		// A new temp file is made for each crop, and zoomFile points at the latest one.
		zoomFile = FileUtil.createTmpFile(context);

		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(mUri, "image/*");
		intent.putExtra("crop", "true");

		// aspectX aspectY 是宽高的比例
		intent.putExtra("aspectX", numberW);// 可假作是水平缩放比例
		intent.putExtra("aspectY", numberH);// 可假作是垂直缩放比例

		// outputX outputY 是裁剪图片宽高
		intent.putExtra("output", Uri.fromFile(zoomFile)); // 指定图片输出地址
		intent.putExtra("outputX", ivWidth); // 输出图片大小
		intent.putExtra("outputY", ivHeight);
		intent.putExtra("scale", true); // 去黑边
		intent.putExtra("scaleUpIfNeeded", false);
		// No bitmap is returned in the intent; case 4 in onActivityResult reads zoomFile instead.
		intent.putExtra("return-data", false); // 不从data回传，使用记录uri的形式
		intent.putExtra("noFaceDetection", true); // no face detection
		activity.startActivityForResult(intent, 4);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Deletes the crop file and releases the images whenever the view is torn down.
		deleteFile();
		releaseResIamge();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Dismisses any loading dialog still showing so it does not outlive the fragment.
		dismissLoadingDialog();
	}

	//删除当前活动中修剪的图片
	private void deleteFile() {
		// Deletes only when the file exists; zoomFile itself stays set.
		if (zoomFile != null && zoomFile.exists()) {
			zoomFile.delete();
		}
	}

	/**
	 * DialogUtil弹出的dialog回调接口
	 */
	@Override
	public void onClickOk() {
		activity.finish();
	}

	/**
	 * Intentionally does nothing.
	 */
	@Override
	public void onFailed() {

	}
}
