/*
 * One page of the income pager: a pull-to-refresh list backed by an IncomeAdapter created with
 * null data, with no click, listener or loading behaviour. initView reads view and context, which
 * the base fragment has to set before it runs.
 */
package com.peldaro.ifensiapp.ui.user.income;

import android.view.View;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.peldaro.fansheadlines.R;
import com.peldaro.ifensiapp.adapter.IncomeAdapter;
import com.peldaro.ifensiapp.ui.IFBaseFragment;

public class CommonIncomeFragment extends IFBaseFragment{
    private PullToRefreshListView listView;
    private IncomeAdapter mAdapter;

    @Override
    public void onClick(View v) {

    }

    @Override
    public void initView() {
        listView = (PullToRefreshListView)view.findViewById(R.id.lv_common_income);
        mAdapter = new IncomeAdapter(context, null);
        listView.setAdapter(mAdapter);
    }

    @Override
    public void setListener() {

    }

    @Override
    public void getData() {

    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_common_income;
    }
}
