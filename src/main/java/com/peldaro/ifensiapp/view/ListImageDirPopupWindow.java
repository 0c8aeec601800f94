/*
 * Shows a popup list of image folders. Each row shows the folder's count, its name, a thumbnail of
 * its first image loaded from the local file system, and a check mark when the folder is chosen.
 * The caller passes in the content view, which must contain id_list_dir, and registers an
 * OnImageDirSelected listener. Tapping a row hands that listener the row's position and folder.
 * Touches outside the popup dismiss it.
 */
package com.peldaro.ifensiapp.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.peldaro.fansheadlines.R;
import com.peldaro.ifensiapp.bean.ImageFloder;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 选择相片
 */
public class ListImageDirPopupWindow extends PopupWindow {


    /**
     * May be null, in which case row taps do nothing.
     */
    private OnImageDirSelected mImageDirSelected;
    /**
     * Held by reference as passed in; the adapter reads it on every getCount and getView.
     */
    protected List<ImageFloder> mDatas;
    protected Context context;
    private ListView mListDir;
    private ImageLoader imageLoader;
    private DisplayImageOptions options;

    public ListImageDirPopupWindow(Context context) {
        super(context);
    }

    public ListImageDirPopupWindow(int width, int height,
                                   List<ImageFloder> datas, View convertView) {
        // The last argument makes the popup focusable, so it takes key events such as back while
        // shown.
        super(convertView, width, height, true);
        imageLoader = ImageLoader.getInstance();
        // Thumbnails are cached on disk, so reopening the list does not re-decode every first
        // image from scratch.
        options = new DisplayImageOptions.Builder().cacheOnDisk(true).build();
        // A non-null background is what lets PopupWindow react to outside touches and the back key
        // on older Android versions.
        setBackgroundDrawable(new ColorDrawable());

        setTouchable(true);
        setOutsideTouchable(true);
        setAnimationStyle(R.style.BottomDialogAnimation);

        setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                // ACTION_OUTSIDE is delivered because outside touches are enabled above. It is
                // consumed after dismissing, while other events return false and reach the list
                // normally.
                if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                    dismiss();
                    return true;
                }

                return false;
            }
        });
        // The adapter inflates its rows with this context, so it has to be set before setAdapter.
        context = convertView.getContext();
        mDatas = datas;
        mListDir = (ListView) convertView.findViewById(R.id.id_list_dir);
        mListDir.setAdapter(new ListImgPopAdapter());
        mListDir.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                if (mImageDirSelected != null) {
                    // position indexes mDatas directly, matching the order the adapter draws rows
                    // in.
                    mImageDirSelected.selected(position, mDatas.get(position));
                }
            }
        });
    }

    public void setOnImageDirSelected(OnImageDirSelected mImageDirSelected) {
        this.mImageDirSelected = mImageDirSelected;
    }

    public interface OnImageDirSelected {
        void selected(int position, ImageFloder floder);
    }

    class ListImgPopAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mDatas.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder mHolder = null;
            // A new row is inflated and its holder built only when no recycled view is offered.
            // Otherwise the holder is taken back from the tag.
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(
                        R.layout.vw_item_multi_img_pop, parent, false);
                mHolder = new ViewHolder();
                convertView.setTag(mHolder);
                mHolder.tv_count = (TextView) convertView.findViewById(R.id.id_dir_item_count);
                mHolder.tv_name = (TextView) convertView.findViewById(R.id.id_dir_item_name);
                mHolder.iv_icon = (ImageView) convertView.findViewById(R.id.id_dir_item_image);
                mHolder.iv_select = (ImageView) convertView.findViewById(R.id.id_dir_item_choose);
            } else {
                mHolder = (ViewHolder) convertView.getTag();
            }
            ImageFloder itemBean = mDatas.get(position);
            // Concatenating with "" turns the count into a String, so TextView shows it as text
            // rather than treating a number as a string resource id.
            mHolder.tv_count.setText(itemBean.getCount() + "");
            mHolder.tv_name.setText(itemBean.getName());
            imageLoader.displayImage("file://" + itemBean.getFirstImagePath(), mHolder.iv_icon, options);
            if (itemBean.isChoose()) {
                mHolder.iv_select.setImageResource(R.drawable.vw_multi_check);
            } else {
                // Rows are recycled, so the check mark must be cleared explicitly or a previous
                // row's mark would remain.
                mHolder.iv_select.setImageBitmap(null);
            }

            return convertView;
        }

        class ViewHolder {
            private TextView tv_count;
            private TextView tv_name;
            private ImageView iv_icon;
            private ImageView iv_select;
        }
    }
}
