/*
 * Shows that the red packet is all taken and lets the user open HbResultActivity with the packet's
 * total amount and id. No "type" extra is sent, so the result screen falls back to 0 and shows the
 * total line instead of a personal amount. Request code 0 lets the host activity finish when the
 * result is RESULT_OK.
 */
package com.peldaro.ifensiapp.ui.liveroom.hb;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.peldaro.fansheadlines.R;
import com.peldaro.ifensiapp.bean.JsonHb;
import com.peldaro.ifensiapp.ui.IFBaseFragment;

/**
 * 抢完了
 */

public class HbFailFragment extends IFBaseFragment {

    private TextView tvHbAll;
    private JsonHb jsonHb;

    @Override
    public void initView() {
        tvHbAll = (TextView) view.findViewById(R.id.tv_hb_all);
    }

    @Override
    public void setListener() {
        tvHbAll.setOnClickListener(this);
    }

    @Override
    public void getData() {
        jsonHb = (JsonHb) getArguments().getSerializable("data");
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_hb_fail;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_hb_all: {
                Intent data = new Intent(context, HbResultActivity.class);
                data.putExtra("money", jsonHb.getHb_total_money());
                data.putExtra("id", jsonHb.getHb_id());
                getActivity().startActivityForResult(data, 0);
            }
            break;
        }
    }
}
