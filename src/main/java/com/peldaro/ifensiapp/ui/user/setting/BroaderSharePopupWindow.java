/*
 * Shows a full-screen popup where the user can type a short message and share it. The popup loads
 * shareImg twice: once as a blurred background and once as a head image. The share button closes
 * the popup and passes the typed text to ShareUtil, or a fixed default text if the box is empty,
 * along with uniqueid, shareUrl and shareImg. The caller builds the popup with its share data and
 * then shows it.
 */
package com.peldaro.ifensiapp.ui.user.setting;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.peldaro.fansheadlines.R;
import com.peldaro.ifensiapp.util.CommonUtil;
import com.peldaro.ifensiapp.util.DisplayOptionsUtil;
import com.peldaro.ifensiapp.util.ShareUtil;
import com.peldaro.ifensiapp.view.roundedimageview.RoundedImageView;
import com.mob.tools.utils.BitmapHelper;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

public class BroaderSharePopupWindow extends PopupWindow implements
		View.OnClickListener {

	private Context mContext;

	private View view;

	private RoundedImageView iv_bgblur;
	private RoundedImageView iv_head;
	private ImageView iv_delete;
	private ImageView iv_sharenow;
	private EditText et_share;

	/**
	 * Set once by the constructor. shareImg is used both for the two images and in the share call.
	 */
	private String shareImg;
	private String shareUrl;
	private String uniqueid;

	private DisplayImageOptions options = DisplayOptionsUtil.getHeadfaceOptionsbylist();
	// 设置背景图片
	private DisplayImageOptions backOptions = DisplayOptionsUtil.getCardOptions();

	/**
	 * The share fields are stored before initViews because initViews starts loading images from
	 * shareImg straight away.
	 */
	public BroaderSharePopupWindow(Context context, String uniqueid,String shareImg, String shareUrl) {

		this.mContext = context;
		this.shareImg = shareImg;
		this.shareUrl = shareUrl;
		this.uniqueid = uniqueid;
		LayoutInflater mLayoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		view = mLayoutInflater.inflate(R.layout.dialog_broader_share, null);
		initViews(view);
	}

	private void initViews(View view) {


		iv_bgblur = (RoundedImageView) view.findViewById(R.id.iv_bgblur);
		iv_head = (RoundedImageView) view.findViewById(R.id.iv_head);

		et_share = (EditText) view.findViewById(R.id.et_share);

		iv_delete = (ImageView) view.findViewById(R.id.iv_delete);
		iv_delete.setOnClickListener(this);

		iv_sharenow = (ImageView) view.findViewById(R.id.iv_sharenow);
		iv_sharenow.setOnClickListener(this);

		et_share.setHint(R.string.broader_share_content);
		// Limits the message to 20 characters, so no longer text can reach the share call.
		et_share.setFilters(new InputFilter[]{
				new InputFilter.LengthFilter(20)
		});

		setContentView(view);
		// Filling the whole window lets the translucent background below dim the entire screen
		// behind the dialog.
		setWidth(ViewGroup.LayoutParams.FILL_PARENT);
		setHeight(ViewGroup.LayoutParams.FILL_PARENT);
		// Focus is needed for the EditText inside the popup to get keyboard input.
		setFocusable(true);
		//  设置背景为半透明
		ColorDrawable dw = new ColorDrawable(0xb0000000);
		setBackgroundDrawable(dw);
		// Once the image loads, the listener replaces it with a blurred copy. If the bitmap is
		// null, whatever the loader displayed stays in place.
		ImageLoader.getInstance().displayImage(shareImg,iv_bgblur,backOptions,new SimpleImageLoadingListener() {
			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
				super.onLoadingComplete(imageUri, view, loadedImage);
				if(loadedImage != null){
					iv_bgblur.setImageBitmap(BitmapHelper.blur(loadedImage,20,8));
				}
			}
		});
		ImageLoader.getInstance().displayImage(shareImg,iv_head,options);
	}



	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.iv_delete:
				dismiss();
				break;
			// The popup is dismissed first, so the share screen opens over the page rather than
			// over this dialog.
			case R.id.iv_sharenow:
				dismiss();
				share();
				break;
			default:
				break;
		}
	}


	private void share() {
		// The keyboard is hidden before the popup's views go away.
		CommonUtil.hideSoftInput(et_share);
		String shareStringaa = et_share.getText().toString().trim();
		// An empty or blank message falls back to the built-in default text.
		if (TextUtils.isEmpty(shareStringaa)) {
			shareStringaa = "我在粉丝网，快来一起玩耍吧^▽^";
		}
		// The remaining literal arguments, including the fixed second line of text, are passed
		// through unchanged.
		ShareUtil
				.getInstance()
				.showShare(
						mContext,
						uniqueid,
						36,
						"",
						shareStringaa,
						"看直播追爱豆拿福利，花式应援尽在粉丝网",
						shareUrl,
						shareImg, null, "");
	}


}
