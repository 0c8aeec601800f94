/*
 * Extends IFBaseAdapter so one list can mix row layouts. Type count, per-position type and layout
 * id are delegated to a MultiItemTypeSupport. When the support is null, every method falls back to
 * the base adapter. getView builds or reuses an IFRecyViewHolder for the chosen layout and hands
 * it to convert. Super receives layout id -1 because layouts come from the support.
 */
package com.peldaro.ifensiapp.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public abstract class MultiItemCommonAdapter<T> extends IFBaseAdapter<T> {
	
	protected MultiItemTypeSupport<T> mMultiItemTypeSupport;

	public MultiItemCommonAdapter(Context context, List<T> datas,MultiItemTypeSupport<T> multiItemTypeSupport)
	{
		super(context, datas, -1);
		mMultiItemTypeSupport = multiItemTypeSupport;
	}
	
	@Override
	public int getViewTypeCount() {
		if(mMultiItemTypeSupport != null)
			return mMultiItemTypeSupport.getViewTypeCount();
		return super.getViewTypeCount();
	}
	
	@Override
	public int getItemViewType(int position) {
		if (mMultiItemTypeSupport != null)
			return mMultiItemTypeSupport.getItemViewType(position, mDatas.get(position));
		return super.getItemViewType(position);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view;
		if(mMultiItemTypeSupport == null)
		{
			view = super.getView(position, convertView, parent);
		}else
		{
			int layoutId = mMultiItemTypeSupport.getLayoutId(position, getItem(position));
			IFRecyViewHolder viewHolder = IFRecyViewHolder.get(mContext, convertView,
					parent, layoutId, position);
			// Subclasses fill the holder here, whatever its layout.
			convert(viewHolder, getItem(position));
			view = viewHolder.getConvertView();
		}
		return view;
	}

}
