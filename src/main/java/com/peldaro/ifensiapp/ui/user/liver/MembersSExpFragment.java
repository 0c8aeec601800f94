/*
 * Shows a list of ExpResult.Seven rows for a BroaderExpDetailActivity host. The first batch comes
 * from the ExpResult passed under "expbean" in the arguments. Refresh and load more ask the host
 * for a page through getExpData, and resetData replaces the rows with a list supplied by its
 * caller. The hint view covers the empty case in both paths.
 */
package com.peldaro.ifensiapp.ui.user.liver;

import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.TextView;

import com.peldaro.fansheadlines.R;
import com.peldaro.ifensiapp.adapter.MemberSevensAdapter;
import com.peldaro.ifensiapp.bean.ExpResult;
import com.peldaro.ifensiapp.ui.IFBaseFragment;
import com.peldaro.ifensiapp.view.SpaceItemDecoration;

import java.util.ArrayList;
import java.util.List;

import xrecyclerview.XRecyclerView;

public class MembersSExpFragment extends IFBaseFragment {

    private BroaderExpDetailActivity broaderExpDetailActivity;
    private XRecyclerView rcy_sexp;

    private MemberSevensAdapter adapter;

    /**
     * Rows currently shown; replaced by the argument's list in getData and refilled in resetData.
     */
    private List<ExpResult.Seven> sevenList = new ArrayList<>();

    /**
     * Page sent to the host: reset to 0 on refresh and increased by 1 per load more.
     */
    private int mPage;

    // 提示语
    private TextView tv_hasdatas;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_members;
    }

    @Override
    public void initView() {
        // The cast throws unless the host is a BroaderExpDetailActivity.
        broaderExpDetailActivity = (BroaderExpDetailActivity) getActivity();

        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rcy_sexp = (XRecyclerView) view.findViewById(R.id.rcy_members);
        rcy_sexp.setLayoutManager(layoutManager);

        int spacingInPixels = getResources().getDimensionPixelSize(R.dimen.textandiconmargin);
        rcy_sexp.addItemDecoration(new SpaceItemDecoration(spacingInPixels, 1));

        rcy_sexp.setLoadingListener(new XRecyclerView.LoadingListener() {

            @Override
            public void onRefresh() {
                mPage = 0;
                refreshData();
                // The refresh indicator is closed as soon as the request has been passed to the
                // host.
                rcy_sexp.refreshComplete();
            }

            @Override
            public void onLoadMore() {
                mPage = mPage + 1;
                refreshData();
                // Likewise, load more ends before any rows come back.
                rcy_sexp.loadComplete();
            }
        });
        tv_hasdatas = (TextView) view.findViewById(R.id.tv_hasdatas);
    }

    public void refreshData() {
        // Asks the host to load page mPage, with 1 as the last argument; nothing is returned here.
        broaderExpDetailActivity.getExpData(mPage, true,1);
    }

    /**
     * Copies mlist into the local list and builds an adapter the first time if getData did not
     * create one. It then gives the rows to the adapter. For an empty mlist the hint reads
     * no_energgyout.
     */
    public void resetData(List<ExpResult.Seven> mlist) {
        sevenList.clear();
        sevenList.addAll(mlist);
        if (adapter == null) {
            adapter = new MemberSevensAdapter(broaderExpDetailActivity, new ArrayList<ExpResult.Seven>(), R.layout.item_seven_exp);
            rcy_sexp.setAdapter(adapter);
        }
        adapter.resetData(mlist);
        if (sevenList.size() <= 0) {
            tv_hasdatas.setVisibility(View.VISIBLE);
            tv_hasdatas.setText(R.string.no_energgyout);
        } else {
            tv_hasdatas.setVisibility(View.GONE);
        }
    }

    @Override
    public void setListener() {

    }

    @Override
    public void onClick(View view) {

    }

    @Override
    public void getData() {
        // Without an "expbean" argument this is null and the fragment shows nothing until
        // resetData runs.
        ExpResult exp = (ExpResult) getArguments().getSerializable("expbean");
        if (exp != null) {
            sevenList = exp.seven;
            // An empty first batch shows the exp_first hint and leaves the adapter to resetData.
            if (sevenList.size() <= 0) {
                tv_hasdatas.setVisibility(View.VISIBLE);
                tv_hasdatas.setText(R.string.exp_first);

            } else {

                tv_hasdatas.setVisibility(View.GONE);
                // The adapter is created here when the initial list has rows, otherwise in resetData.
                adapter = new MemberSevensAdapter(broaderExpDetailActivity, sevenList, R.layout.item_seven_exp);
                rcy_sexp.setAdapter(adapter);
            }
        }
    }
}
