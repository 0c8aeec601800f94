/*
 * Shows how much the user grabbed from the red packet passed in the fragment arguments under
 * "data". Its button opens HbResultActivity in type 1 mode with the packet id and that amount. The
 * result screen is started through the host activity with request code 0, so the host's
 * onActivityResult receives its result.
 */
package com.peldaro.ifensiapp.ui.liveroom.hb;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.peldaro.fansheadlines.R;
import com.peldaro.ifensiapp.bean.JsonHb;
import com.peldaro.ifensiapp.ui.IFBaseFragment;

/**
 * 拆开红包查看自己抢到的
 */

public class HbAccountFragment extends IFBaseFragment {

    private TextView tvMoney;
    private TextView tvHbAll;

    private JsonHb jsonHb;

    @Override
    public void initView() {
        tvMoney = (TextView) view.findViewById(R.id.tv_hb_account_money);
        tvHbAll = (TextView) view.findViewById(R.id.tv_hb_all);
    }

    @Override
    public void setListener() {
        tvHbAll.setOnClickListener(this);
    }

    @Override
    public void getData() {
        // Expects the host to put a serializable JsonHb under "data"; tvMoney must already be
        // bound by initView.
        jsonHb = (JsonHb) getArguments().getSerializable("data");
        tvMoney.setText(jsonHb.getGrabbed_money());
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_hb_account;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_hb_all: {
                Intent data = new Intent(context, HbResultActivity.class);
                data.putExtra("type", 1);
                data.putExtra("id", jsonHb.getHb_id());
                data.putExtra("money", jsonHb.getGrabbed_money());
                getActivity().startActivityForResult(data, 0);
            }
            break;
        }
    }
}
