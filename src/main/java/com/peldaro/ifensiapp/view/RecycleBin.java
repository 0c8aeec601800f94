/*
 * Holds the page views on show together with their types and, on scrapActiveViews, moves them into
 * per-type scrap lists for reuse.
 */
package com.peldaro.ifensiapp.view;

import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * 页面View的回收站：按类型保存废弃的View，供之后复用
 */
public class RecycleBin {

    /**
     * 当前显示中的View及其类型
     */
    private final List<View> activeViews = new ArrayList<>();
    /**
     * Parallel to activeViews: entry i is the type of view i.
     */
    private final List<Integer> activeViewTypes = new ArrayList<>();

    /**
     * 每种类型一个废弃View列表
     */
    private List<List<View>> scrapViews = new ArrayList<>();

    public RecycleBin() {
        setViewTypeCount(1);
    }

    /**
     * Replaces every scrap list, so any views already scrapped are dropped. The constructor sets
     * one type, 0.
     */
    public void setViewTypeCount(int viewTypeCount) {
        if (viewTypeCount < 1) {
            throw new IllegalArgumentException("Can't have a viewTypeCount < 1");
        }
        List<List<View>> lists = new ArrayList<>(viewTypeCount);
        for (int i = 0; i < viewTypeCount; i++) {
            lists.add(new ArrayList<View>());
        }
        scrapViews = lists;
    }

    /**
     * 把显示中的View全部移入对应类型的废弃列表
     */
    public void scrapActiveViews() {
        for (int i = 0; i < activeViews.size(); i++) {
            int type = activeViewTypes.get(i);
            // A view whose type has no scrap list is not kept, but it is still cleared from the
            // active lists below.
            if (type >= 0 && type < scrapViews.size()) {
                scrapViews.get(type).add(activeViews.get(i));
            }
        }
        activeViews.clear();
        activeViewTypes.clear();
    }
}
