/*
 * Backs a list of local image files from which the user may pick up to a set number. getView
 * recycles rows through a ViewHolder and hands each one to bindData, which loads the file with
 * GlideUtils, marks the row from the selected-path list and attaches a click handler that toggles
 * that path. Selection is keyed by the path string and kept in one list shared by all rows, so the
 * marks survive row recycling. After each click the listener receives the adapter's own selection
 * list, not a copy.
 */
package com.peldaro.ifensiapp.ui.common;

import android.app.Activity;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.peldaro.fansheadlines.R;
import com.peldaro.ifensiapp.bean.ImageFloder;
import com.peldaro.ifensiapp.util.GlideUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * ================================================
 * 描    述：多选图片适配器
 * ================================================
 */
public class MultiImageSelectAdapter extends BaseAdapter {

    private Activity context;
    /**
     * The constructor and setSource replace this list outright, so it is the caller's list that is
     * shown; it must not be null, since getCount calls size() on it.
     */
    private List<ImageFloder> mImageFloders = new ArrayList<>();
    /**
     * 已选中图片集合
     */
    private ArrayList<String> mImages = new ArrayList<>();
    /**
     * 所能选择图片的最大数量
     */
    private int mSize = 9;

    private OnImageSelectListener listener;

    public MultiImageSelectAdapter(Activity context, List<ImageFloder> data, int maxSize,
                                   OnImageSelectListener onImageSelectListener) {
        this.mImageFloders = data;
        this.context = context;
        // The limit is checked only when a click adds a path, so with a maxSize of 0 nothing can
        // ever be selected.
        this.mSize = maxSize;
        listener = onImageSelectListener;
    }

    @Override
    public int getCount() {
        return mImageFloders.size();
    }

    @Override
    public ImageFloder getItem(int position) {
        return mImageFloders.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so row ids cannot tell items apart.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        LayoutInflater inflater = LayoutInflater.from(context);
        // A recycled row keeps its ViewHolder in the view tag, so findViewById runs only when a
        // row is first inflated.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_multi_img, parent, false);
            holder = new ViewHolder();
            holder.img = (ImageView) convertView.findViewById(R.id.id_item_image);
            holder.iv_select = (ITCheckedRelativelayout) convertView.findViewById(R.id.id_item_select);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // 设置选择框状态不可用，单纯用来显示图标
        holder.iv_select.setEnabled(false);
        bindData(position, holder);
        return convertView;
    }

    /**
     * 绑定数据
     * @param position
     * @param holder
     */
    private void bindData(int position, final ViewHolder holder) {
        ImageFloder item = getItem(position);
        final String url = item.getDir() + "/" + item.getName();
        GlideUtils.loadImage(context, "file://" + url, holder.img);

        // Both branches set the check state and the tint, because a recycled view may still show
        // the state of the row it held before.
        if (mImages.contains(url)) {
            // 已选中
            holder.iv_select.setSelected(true);
            // A semi-transparent black tint is laid over a selected image; the else branch removes
            // it.
            holder.img.setColorFilter(Color.parseColor("#77000000"));
        } else {
            // 未选中
            holder.iv_select.setSelected(false);
            holder.img.setColorFilter(null);
        }

        // A new listener is attached on every bind and captures this row's url, so a recycled view
        // always toggles the path of the row it now shows.
        holder.img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 判断是否已含有该图片
                if (mImages.contains(url)) {
                    // 之前已选择，此次点击取消选择
                    holder.iv_select.setSelected(false);
                    holder.img.setColorFilter(null);
                    mImages.remove(url);
                } else {
                    // 此次点击选中该图片
                    if (mImages.size() < mSize) {
                        // 在可选数量范围内
                        mImages.add(url);
                        holder.iv_select.setSelected(true);
                        holder.img.setColorFilter(Color.parseColor("#77000000"));
                    }
                }
                // The list passed here is the live mImages, so later clicks change what the
                // receiver holds.
                listener.onImageSelect(mImages);
            }
        });
    }

    /**
     * Caches a row's image view and its check overlay, so binding does no view lookups.
     */
    class ViewHolder {
        private ImageView img;
        private ITCheckedRelativelayout iv_select;
    }

    /**
     * The selected paths are kept across a source swap, so images picked in an earlier folder stay
     * selected and still count toward the limit.
     */
    public void setSource(List<ImageFloder> mImageFolders) {
        this.mImageFloders = mImageFolders;
        this.notifyDataSetChanged();
    }

    public interface OnImageSelectListener {
        /**
         * 已选图片的列表
         * @param images
         */
        void onImageSelect(ArrayList<String> images);
    }
}
