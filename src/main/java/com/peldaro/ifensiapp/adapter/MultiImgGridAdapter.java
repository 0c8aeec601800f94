/*
 * Backs an image-picking grid, optionally fronted by a camera cell at position 0. When showCamera
 * is true, getCount, getItem and getItemViewType shift indexes by one, so grid position 1 maps to
 * folder entry 0. Selected images are kept in mImages as "dir/name" paths, and bindData and each
 * image's tap handler keep the submit button's enabled state and count label in step with that
 * list. A camera tap creates a temp file and starts capture with request code 1; getTmpFile
 * exposes that file to the activity. setSource swaps the data and the camera flag, then redraws.
 */
package com.peldaro.ifensiapp.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;

import com.peldaro.fansheadlines.R;
import com.peldaro.ifensiapp.bean.ImageFloder;
import com.peldaro.ifensiapp.common.ConstantValues;
import com.peldaro.ifensiapp.util.DialogUtil;
import com.peldaro.ifensiapp.util.FileUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 图片选择适配器
 */
public class MultiImgGridAdapter extends BaseAdapter {

	/**
	 * Values returned by getItemViewType; they must stay below the count of 2 from
	 * getViewTypeCount.
	 */
	private static final int TYPE_CAMERA = 0;
	private static final int TYPE_NORMAL = 1;

	private Activity context;
	private List<ImageFloder> mImageFloders = new ArrayList<ImageFloder>();
	private ArrayList<String> mImages = new ArrayList<String>();
	private Button btn_submit;

	//动态变量
	private int mSize = 9;

	private ImageLoader imageLoader;
	private DisplayImageOptions options ;
	private boolean showCamera = true;
	/**
	 * Replaced on every camera tap, so it holds only the latest capture target.
	 */
	private File tempFile;

	public MultiImgGridAdapter(Activity context, List<ImageFloder> mDatas, Button btn_submit, int size){
		mImageFloders = mDatas;
		this.btn_submit = btn_submit;
		this.context = context;
		this.mSize = size;

		imageLoader = ImageLoader.getInstance();

		options = new DisplayImageOptions.Builder()
				.cacheOnDisk(true)
				.imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.showImageForEmptyUri(R.drawable.vw_multi_default_error) // 设置图片Uri为空或是错误的时候显示的默认图片
				.showImageOnFail(R.drawable.vw_multi_default_error) // 设置图片加载或解码过程中发生错误显示的图片
				.showImageOnLoading(R.drawable.vw_multi_default_error) // 下载时显示的图片
				.build() ;
	}

	public ArrayList<String> getSelectImgs(){
		return mImages;
	}

	@Override
	public int getCount() {
		// For example, 5 images with the camera shown give 6 cells.
		return showCamera ? mImageFloders.size()+1 : mImageFloders.size() ;
	}

	@Override
	public ImageFloder getItem(int i) {
		// Returns null for the camera cell. bindData only runs for normal cells, so it never
		// receives this null.
		return showCamera ? (i==0 ? null : mImageFloders.get(i-1) ) : mImageFloders.get(i) ;
	}

	@Override
	public long getItemId(int position) {
		// Every item reports id 0.
		return 0;
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		return showCamera && position == 0 ? TYPE_CAMERA : TYPE_NORMAL;
	}


	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		int type = getItemViewType(position);
		LayoutInflater mInflater = LayoutInflater.from(context);
		if(type == TYPE_CAMERA){
			// The camera cell is inflated fresh each time, without reusing convertView, and its
			// tag is cleared.
			convertView= mInflater.inflate(R.layout.vw_multi_item_camera, parent, false);
			convertView.setTag(null);
			convertView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

					// resolveActivity returns null when no app can handle capture; a toast is
					// shown instead.
					if (cameraIntent.resolveActivity(context.getPackageManager()) != null) {

						tempFile = FileUtil.createTmpFile(context);

						cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(tempFile));
						// The photo is written to tempFile, and the result returns to the
						// activity's onActivityResult with request code 1.
						context.startActivityForResult(cameraIntent, 1);
					} else
						DialogUtil.getInstance().makeToast(context, "没有系统相机") ;
				}
			});
		} else if(type == TYPE_NORMAL){
			ViewHolder mHolder;
			// Standard holder reuse, so findViewById runs only when a cell is first inflated.
			if(convertView == null){
				convertView= mInflater.inflate(R.layout.vw_multi_item_img, parent, false);
				mHolder = new ViewHolder();
				mHolder.img = (ImageView) convertView.findViewById(R.id.id_item_image);
				mHolder.iv_select = (ImageView) convertView.findViewById(R.id.id_item_select);
				convertView.setTag(mHolder);
			}else {
				mHolder = (ViewHolder) convertView.getTag();
			}

			bindData(position, mHolder);
		}


		return convertView;
	}

	private void bindData(final int position, final ViewHolder mHolder){

		final ViewHolder mViewHolder = mHolder;
		final ImageFloder floder = getItem(position);

		// The same path string is used to load the thumbnail and as the key in mImages.
		final String url = floder.getDir()+ "/" +floder.getName();
		imageLoader.displayImage("file://" + url, mHolder.img, options);

		// Button state is recomputed on every bind, so it reflects selections made before
		// scrolling.
		if (mImages.isEmpty()){
			btn_submit.setEnabled(false);
			btn_submit.setText("完成");
		}else {
			btn_submit.setEnabled(true);

			// The limit shown, and enforced in the tap handler, is mSize minus
			// ConstantValues.SELECT_IMG_SIZE.
			if(mSize <= 1){
				btn_submit.setText("完成");
			}else
				btn_submit.setText("完成(" + mImages.size() + "/" + (mSize- ConstantValues.SELECT_IMG_SIZE) + ")");

			if(mImages.contains(url)){
				mHolder.iv_select.setImageResource(R.drawable.vw_multi_item_selected);
				// A black overlay with alpha 0x77 dims selected images.
				mHolder.img.setColorFilter(Color.parseColor("#77000000"));
			}else{
				mHolder.iv_select.setImageResource(R.drawable.vw_multi_item_unselect);
				mHolder.img.setColorFilter(null);
			}
		}

		mHolder.img.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A tap toggles selection: a selected path is removed; otherwise it is added if
				// there is room.
				if (mImages.contains(url)){
					mViewHolder.iv_select.setImageResource(R.drawable.vw_multi_item_unselect);
					mViewHolder.img.setColorFilter(null);
					mImages.remove(url);
				}else{

					// Once the limit is reached, the add is refused and the button is not updated.
					if(mImages.size() >= (mSize - ConstantValues.SELECT_IMG_SIZE)){
						DialogUtil.getInstance().makeToast(context,"最多只能选择" + mSize + "张图片");
						return ;
					}

					mImages.add(url);
					mViewHolder.iv_select.setImageResource(R.drawable.vw_multi_item_selected);
					mViewHolder.img.setColorFilter(Color.parseColor("#77000000"));
				}
				// Refreshes the button to match the selection after the change.
				if (mImages.isEmpty()){
					btn_submit.setEnabled(false);
					btn_submit.setText("完成");
				}else{
					btn_submit.setEnabled(true);
					btn_submit.setText("完成(" + mImages.size() + "/" + (mSize - ConstantValues.SELECT_IMG_SIZE) + ")");
				}
			}
		});
	}

	class ViewHolder{
		private ImageView img;
		private ImageView iv_select;
	}

	/**
	 * Replaces the list reference rather than copying it; mImages is not cleared, so selections
	 * persist across sources.
	 */
	public void setSource(boolean b, List<ImageFloder> mDatas) {
		mImageFloders = mDatas;

		showCamera = b;
		notifyDataSetChanged();
	}


	/**
	 * Null until the camera cell has been tapped.
	 */
	public File getTmpFile() {
		return tempFile;
	}
}
