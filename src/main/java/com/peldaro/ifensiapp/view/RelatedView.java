/*
 * Related-content view that passes its relatives list and typeid straight to LinkStarNewView's
 * initNewsView.
 */
package com.peldaro.ifensiapp.view;

import android.content.Context;

import com.peldaro.ifensiapp.bean.JsonNewsCommon;

import java.util.List;

/**
 * 相关内容：即 LinkStarNewView 的“更多资讯”网格，点开由 ItemOpenContext 按所在详情的 typeid 打开
 */
public class RelatedView extends LinkStarNewView {

    public RelatedView(Context context) {
        super(context, 0);
    }

    public void initView(List<JsonNewsCommon.Relatives> relatives, int typeid) {
        // The list and typeid are handed on unchanged.
        initNewsView(relatives, typeid);
    }
}
