/*
 * Shows EnergyResult.Total rows for a BroaderEnergyDetailActivity host. getData takes the first
 * rows from the EnergyResult passed under "expbean". Refresh and load more ask the host for a page
 * with getEnergyData, and resetData swaps in rows given by its caller. resetData clears totalList,
 * so getData must first have assigned it from a non-null argument.
 */
package com.peldaro.ifensiapp.ui.user.liver;

import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.TextView;

import com.peldaro.fansheadlines.R;
import com.peldaro.ifensiapp.adapter.MemberTotalEAdapter;
import com.peldaro.ifensiapp.bean.EnergyResult;
import com.peldaro.ifensiapp.ui.IFBaseFragment;
import com.peldaro.ifensiapp.view.SpaceItemDecoration;

import java.util.ArrayList;
import java.util.List;

import xrecyclerview.XRecyclerView;

public class MembersTEnergyFragment extends IFBaseFragment {

    // 广播详情界面
    private BroaderEnergyDetailActivity broaderEnergyDetailActivity;
    private XRecyclerView rcy_sexp;
    /**
     * Starts out null and is only assigned in getData from the argument's total list.
     */
    private List<EnergyResult.Total> totalList;

    /**
     * Page passed to the host: 0 on refresh, increased by 1 on each load more.
     */
    private int mPage;
    private MemberTotalEAdapter adapter2;

    // 提示语
    private TextView tv_hasdatas;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_members;
    }

    @Override
    public void initView() {
        // Requires a BroaderEnergyDetailActivity host, or this cast throws.
        broaderEnergyDetailActivity = (BroaderEnergyDetailActivity) getActivity();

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
                // The indicator closes right after handing the request to the host, not when data
                // returns.
                rcy_sexp.refreshComplete();
            }

            @Override
            public void onLoadMore() {
                mPage = mPage + 1;
                refreshData();
                // Load more also ends immediately after the host call.
                rcy_sexp.loadComplete();
            }
        });
        tv_hasdatas = (TextView) view.findViewById(R.id.tv_hasdatas);
    }

    public void refreshData() {
        // Starts the host's load for page mPage with 2 as the last argument; no rows are returned.
        broaderEnergyDetailActivity.getEnergyData(mPage, true,2);
    }

    /**
     * Refills totalList from totalListe and creates the adapter once when getData did not, because
     * the first batch was empty. It then resets the adapter to the new rows. An empty totalListe
     * shows no_energgyout.
     */
    public void resetData(List<EnergyResult.Total> totalListe) {
        totalList.clear();
        totalList.addAll(totalListe);
        if (adapter2 == null) {
            adapter2 = new MemberTotalEAdapter(broaderEnergyDetailActivity, new ArrayList<EnergyResult.Total>(), R.layout.item_seven_exp);
            rcy_sexp.setAdapter(adapter2);
        }
        adapter2.resetData(totalList);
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
        // A missing "expbean" yields null, leaving totalList null and nothing shown.
        EnergyResult energy =(EnergyResult) getArguments().getSerializable("expbean");
        if (energy != null){
            totalList = energy.total;
            // No rows: only the energy_first hint is set, and the adapter waits for resetData.
            if (totalList.size() <= 0) {
                tv_hasdatas.setVisibility(View.VISIBLE);
                tv_hasdatas.setText(R.string.energy_first);
            } else {

                tv_hasdatas.setVisibility(View.GONE);
                // The adapter is created here when the initial list has rows, otherwise in resetData.
                adapter2 = new MemberTotalEAdapter(broaderEnergyDetailActivity, totalList,  R.layout.item_seven_exp);
                rcy_sexp.setAdapter(adapter2);
            }
        }

    }
}
