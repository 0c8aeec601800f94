/*
 * Wraps a RecyclerView item view and obtains an IFRecyViewHolder for it once, so binding code
 * reaches the row's views through getViewHolder.
 */
package com.peldaro.ifensiapp.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * RecyclerView Holder
 */
public class RVHolder extends RecyclerView.ViewHolder {

    private IFRecyViewHolder viewHolder;

    public RVHolder(View itemView, Context context) {
        super(itemView);
        this.viewHolder = IFRecyViewHolder.getHolder(context, itemView);
    }

    public IFRecyViewHolder getViewHolder() {
        return viewHolder;
    }
}
