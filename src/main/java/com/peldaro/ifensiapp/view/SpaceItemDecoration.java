/*
 * Same list-item spacing as RecyclerItemDecoration, with both constructors passing their arguments
 * through unchanged.
 */
package com.peldaro.ifensiapp.view;

/**
 * 列表项间距：即 RecyclerItemDecoration；orientation 1 竖向列表（项下方留白），2 横向列表（项右侧留白）
 */
public class SpaceItemDecoration extends RecyclerItemDecoration {

    public SpaceItemDecoration(int space) {
        super(space);
    }

    public SpaceItemDecoration(int space, int orientation) {
        super(space, orientation);
    }
}
