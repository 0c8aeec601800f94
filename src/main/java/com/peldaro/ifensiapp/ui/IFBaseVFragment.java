/*
 * Loads data only when the fragment is actually shown. Paging (setUserVisibleHint), show/hide
 * (onHiddenChanged) and view creation all lead into onVisible, which calls lazyLoad on every
 * showing and initData once, guarded by isLoadedData.
 */
package com.peldaro.ifensiapp.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

/**
 * 懒加载 fragment 基类：页面对用户可见时（ViewPager 中被选中，或未被 hide）才加载数据，
 * 调用 lazyLoad() 与 initData()；setLoadedData(false) 后下次可见时重新 initData()
 */
public abstract class IFBaseVFragment extends IFBaseFragment {

    /**
     * 当前是否对用户可见
     */
    protected boolean isVisible;

    /**
     * 当前数据是否已加载
     */
    private boolean isLoadedData;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = super.onCreateView(inflater, container, savedInstanceState);
        // A visible hint that arrived before the view was built made onVisible stop at its
        // null-view check, so it is replayed here.
        if (getUserVisibleHint() && !isHidden()) {
            onVisible();
        }
        return root;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            onVisible();
        } else {
            // Leaving view only clears isVisible and keeps isLoadedData, so coming back runs
            // lazyLoad but not initData again.
            isVisible = false;
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (hidden) {
            isVisible = false;
        } else {
            onVisible();
        }
    }

    private void onVisible() {
        isVisible = true;
        if (view == null) {
            return;
        }
        lazyLoad();
        // initData runs again only after setLoadedData(false) has cleared the flag.
        if (!isLoadedData) {
            isLoadedData = true;
            initData();
        }
    }

    /**
     * 可见时加载数据
     */
    public void initData() {
    }

    /**
     * 每次可见时调用
     */
    public void lazyLoad() {
    }

    @Override
    public void getData() {
    }

    public void setLoadedData(boolean isLoadedData) {
        this.isLoadedData = isLoadedData;
    }

    /**
     * 首次数据已开始加载
     */
    public void setFirst(boolean isFirst) {
        // Passing true marks the data as loaded, so the next showing skips initData, while false
        // makes it load again.
        setLoadedData(isFirst);
    }

    /**
     * 搜索框提示：热门关键词的第一个
     */
    public void setSearchHint(TextView tvSearch, List<String> keyWords) {
        if (tvSearch != null && keyWords != null && !keyWords.isEmpty() && !TextUtils.isEmpty(keyWords.get(0))) {
            tvSearch.setHint(keyWords.get(0));
        }
    }
}
