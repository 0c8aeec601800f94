package com.peldaro.ifensiapp.view;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class RecyclerItemDecoration extends RecyclerView.ItemDecoration {
    private int itemSpace;
    private int orientation = 1;

    public RecyclerItemDecoration(int itemSpace) {
        this.itemSpace = itemSpace;
    }

    /**
     * orientation 2 puts the space to the right of each item (horizontal lists), 1 below it.
     */
    public RecyclerItemDecoration(int itemSpace, int orientation) {
        this.itemSpace = itemSpace;
        this.orientation = orientation;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        // Every item gets itemSpace px below it (or to its right), including the last one.
        if (orientation == 2)
            outRect.right = itemSpace;
        else
            outRect.bottom = itemSpace;
    }
}
