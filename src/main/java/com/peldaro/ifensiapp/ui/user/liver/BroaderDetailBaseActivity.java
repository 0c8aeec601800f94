/*
 * Shared base for the two detail screens. It inflates one common layout and binds its header,
 * progress bar and two tab labels into protected fields. It also routes the clicks of the tabs and
 * of the back, rule and right-hand buttons to the subclass's onClick. Subclasses must call
 * findBroaderWidget before setBroaderListener or before touching any view field, because every
 * field stays null until then. selectTab keeps curTab and the tab colours in step.
 */
package com.peldaro.ifensiapp.ui.user.liver;

import android.graphics.Color;
import android.os.Bundle;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.peldaro.fansheadlines.R;
import com.peldaro.ifensiapp.ui.IFBaseActivity;

public abstract class BroaderDetailBaseActivity extends IFBaseActivity {

    protected String unique_id;
    protected ImageView iv_rule;
    protected TextView tv_maxexp, tv_nowexp;
    protected TextView tv_title;
    protected TextView tv_fans_level, tv_right;
    protected ProgressBar current_pro;
    /**
     * Holds the two tab labels: index 0 is the first list tab and index 1 the second. Both the
     * listener loop and selectTab walk this array by index.
     */
    protected TextView[] textViews = new TextView[2];
    protected FrameLayout fl_exp;
    /**
     * Index of the highlighted tab. It starts at 0, so a first call of selectTab(0) returns early
     * without restyling either label.
     */
    protected int curTab;
    protected TextView tv_energy_exchange;
    protected RelativeLayout rl_fansexp;
    protected TextView tv_fansexp;
    protected TextView tv_energy;
    protected String coin;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is set after the parent's onCreate, and findBroaderWidget can only resolve
        // views once this has run.
        setContentView(R.layout.activity_broader_exp_detail);
    }


    public void findBroaderWidget() {
        tv_energy_exchange = (TextView) findViewById(R.id.tv_energy_exchange);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_right = (TextView) findViewById(R.id.tv_cancelr);
        current_pro = (ProgressBar) findViewById(R.id.current_pro);
        tv_fansexp = (TextView) findViewById(R.id.tv_fansexp);
        rl_fansexp = (RelativeLayout) findViewById(R.id.rl_fansexp);
        tv_fans_level = (TextView) findViewById(R.id.tv_fans_level);
        tv_energy = (TextView) findViewById(R.id.tv_energy);
        // This is null when the launching intent carries no "unique_id" extra, and the subclasses
        // read it for both requests and the record screen.
        unique_id = getIntent().getStringExtra("unique_id");
        iv_rule = (ImageView) findViewById(R.id.iv_rule);
        fl_exp = (FrameLayout) findViewById(R.id.fl_exp);
        textViews[0] = (TextView) findViewById(R.id.tv_members_manage);
        textViews[1] = (TextView) findViewById(R.id.tv_members_auditing);
        tv_nowexp = (TextView) findViewById(R.id.tv_nowexp);
        tv_maxexp = (TextView) findViewById(R.id.tv_maxexp);
    }

    public void setBroaderListener() {
        for (int i = 0; i < textViews.length; i++) {
            TextView textView = textViews[i];
            textView.setTag(i);
            textView.setOnClickListener(this);
        }

        findViewById(R.id.iv_back).setOnClickListener(this);
        iv_rule.setOnClickListener(this);
        tv_energy_exchange.setOnClickListener(this);
        tv_right.setOnClickListener(this);
    }


    public void selectTab(int sel) {
        if (curTab == sel) {
            return;
        }

        TextView textview = null;
        for (int i = 0; i < textViews.length; i++) {
            textview = textViews[i];
            if (i == sel) {
                textview.setSelected(true);
                textview.setTextColor(Color.parseColor("#41D2BB"));
            } else {
                textview.setSelected(false);
                textview.setTextColor(Color.parseColor("#999999"));
            }
        }
        curTab = sel;
    }
}
