/*
 * Shows ExpResult.Total rows for a BroaderExpDetailActivity host. The first batch is read in
 * getData from the ExpResult passed under "expbean". Refresh and load more request a page from the
 * host through getExpData, and resetData replaces the rows with a list from its caller. The hint
 * view shows when a batch is empty.
 */
package com.peldaro.ifensiapp.ui.user.liver;

import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.TextView;

import com.peldaro.fansheadlines.R;
import com.peldaro.ifensiapp.adapter.MemberTotalAdapter;
import com.peldaro.ifensiapp.bean.ExpResult;
import com.peldaro.ifensiapp.ui.IFBaseFragment;
import com.peldaro.ifensiapp.view.SpaceItemDecoration;

import java.util.ArrayList;
import java.util.List;

import xrecyclerview.XRecyclerView;

public class MembersTExpFragment extends IFBaseFragment {

    // 广播详情界面
    private BroaderExpDetailActivity broaderExpDetailActivity;
    private XRecyclerView rcy_sexp;
    /**
     * Rows shown; getData points it at the argument's list and resetData refills it.
     */
    private List<ExpResult.Total> totalListe = new ArrayList<>();
    /**
     * Page sent to the host: 0 on refresh, then increased by 1 per load more.
     */
    private int mPage;
    private MemberTotalAdapter adapter;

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
                // The refresh indicator stops as soon as the request is passed to the host.
                rcy_sexp.refreshComplete();
            }

            @Override
            public void onLoadMore() {
                mPage = mPage + 1;
                refreshData();
                // Load more likewise ends before the new rows arrive.
                rcy_sexp.loadComplete();
            }
        });
        tv_hasdatas = (TextView) view.findViewById(R.id.tv_hasdatas);
    }

    public void refreshData() {
        // Asks the host for page mPage with 2 as the last argument; this method returns no rows.
        broaderExpDetailActivity.getExpData(mPage, true,2);
    }

    /**
     * Copies mlist into the local list and creates the adapter on first use when getData made
     * none, which happens for an empty or missing first batch. It then resets the adapter. An
     * empty mlist shows no_energgyout.
     */
    public void resetData(List<ExpResult.Total> mlist) {
        totalListe.clear();
        totalListe.addAll(mlist);
        if (adapter == null) {
            adapter = new MemberTotalAdapter(broaderExpDetailActivity, new ArrayList<ExpResult.Total>(), R.layout.item_seven_exp);
            rcy_sexp.setAdapter(adapter);
        }
        adapter.resetData(mlist);
        if (totalListe.size() <= 0) {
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
        // With no "expbean" argument this is null and the list stays blank until resetData.
        ExpResult exp = (ExpResult) getArguments().getSerializable("expbean");
        if (exp != null) {
            totalListe = exp.total;
            // An empty first batch shows the exp_first hint and leaves the adapter to resetData.
            if (totalListe.size() <= 0) {
                tv_hasdatas.setVisibility(View.VISIBLE);
                tv_hasdatas.setText(R.string.exp_first);
            } else {

                tv_hasdatas.setVisibility(View.GONE);
                // The adapter is created here when the initial list has rows, otherwise in resetData.
                adapter = new MemberTotalAdapter(broaderExpDetailActivity, totalListe,  R.layout.item_seven_exp);
                rcy_sexp.setAdapter(adapter);
            }
        }

    }
}
