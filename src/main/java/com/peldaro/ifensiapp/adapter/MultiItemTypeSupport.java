/*
 * Declares the per-item type, type count and layout lookups that MultiItemCommonAdapter delegates
 * to.
 */
package com.peldaro.ifensiapp.adapter;

public interface MultiItemTypeSupport<T> {
    int getLayoutId(int position,T t);
    int getViewTypeCount();
    int getItemViewType(int postion, T t);
}
