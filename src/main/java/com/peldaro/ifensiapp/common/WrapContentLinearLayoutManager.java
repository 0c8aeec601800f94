/*
 * Lays out RecyclerView items like a LinearLayoutManager. A layout pass that throws
 * IndexOutOfBoundsException is logged and dropped instead of crashing the app; both constructors
 * only pass their arguments through.
 */
package com.peldaro.ifensiapp.common;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.peldaro.ifensiapp.util.Logger;

/**
 * LinearLayoutManager that swallows the IndexOutOfBoundsException RecyclerView throws
 * ("Inconsistency detected") when the adapter's data changes without a matching notify.
 */
public class WrapContentLinearLayoutManager extends LinearLayoutManager {

    public WrapContentLinearLayoutManager(Context context) {
        super(context);
    }

    public WrapContentLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        try {
            super.onLayoutChildren(recycler, state);
        } catch (IndexOutOfBoundsException e) {
            // Only the exception message is logged; the stack trace is not kept.
            Logger.e("WrapContentLinearLayoutManager: " + e.getMessage());
        }
    }
}
