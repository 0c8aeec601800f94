/*
 * Hosts two record lists, spending and income, in one container and switches between them with two
 * tab labels. getData reads unique_id from the intent and shows the spending list. Clicks on the
 * labels recolour them through selectTab and swap fragments through goFragment. Each fragment is
 * created once and given unique_id as an argument; after that it is only shown or hidden, so its
 * loaded records and page survive tab switches.
 */
package com.peldaro.ifensiapp.ui.user.liver;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.peldaro.fansheadlines.R;
import com.peldaro.ifensiapp.ui.IFBaseActivity;

/**
 * 能量支出收入
 * 支出 收入
 */
public class EnergyRecordActivity extends IFBaseActivity {
    ImageView iv_back;
    /**
     * Index 0 is the spending label and index 1 the income label; selectTab and goFragment both
     * use these indices.
     */
    TextView[] textViews = new TextView[2];

    EnergyExpenditureFragment energyExpenditureFragment;//支出
    EnergyIncomeFragment energyIncomeFragment;//收入
    /**
     * This starts at 0, matching the spending list shown first, so selectTab(0) returns early
     * until the income tab has been chosen.
     */
    int curTab;

    String unique_id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout has to be set here, because initView finds its views in it.
        setContentView(R.layout.activity_energy_record);
    }

    @Override
    public void initView() {
        iv_back = (ImageView) findViewById(R.id.iv_back);
        textViews[0] = (TextView) findViewById(R.id.tv_expenditure);
        textViews[1] = (TextView) findViewById(R.id.tv_income);
    }

    @Override
    public void setListener() {
        for (int i = 0; i < textViews.length; i++) {
            TextView textview = textViews[i];
            textview.setTag(Integer.valueOf(i));
            // The activity itself handles clicks for both labels and the back arrow.
            textview.setOnClickListener(this);
        }
        iv_back.setOnClickListener(this);
    }

    @Override
    public void getData() {
        // This must be read before goFragment runs, because each fragment copies it into its
        // arguments when first created.
        unique_id = getIntent().getStringExtra("unique_id");
        goFragment(0);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_expenditure:
                selectTab(0);
                goFragment(0);
                break;
            case R.id.tv_income:

                selectTab(1);
                goFragment(1);
                break;
            default:
                break;
        }
    }

    /**
     * 控制tab按钮的颜色
     */
    private void selectTab(int i) {

        // Clicking the tab that is already current skips the recolouring.
        if (curTab == i) {
            return;
        }
        for (int j = 0; j < textViews.length; j++) {
            TextView textview = textViews[j];
            if (j == i) {
                textview.setSelected(true);
                textview.setTextColor(Color.parseColor("#41D2BB"));
            } else {
                textview.setSelected(false);
                textview.setTextColor(Color.parseColor("#999999"));
            }
        }
        curTab = i;
    }

    /**
     * @param index 切换Fragment界面
     */
    private void goFragment(int index) {
        switch (index) {
            case 0:
                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                // The fragment is created on first display, and later calls reuse the same
                // instance.
                if (energyExpenditureFragment == null) {
                    energyExpenditureFragment = new EnergyExpenditureFragment();
                    Bundle b = new Bundle();
                    b.putString("unique_id", unique_id);
                    energyExpenditureFragment.setArguments(b);
                    transaction.add(R.id.fl_record, energyExpenditureFragment);
                } else {
                    // It is added again only if the instance exists but isn't attached, which
                    // avoids adding the same fragment twice.
                    if (!energyExpenditureFragment.isAdded()) {
                        transaction.add(R.id.fl_record, energyExpenditureFragment);
                    }
                }
                transaction.show(energyExpenditureFragment);
                // The other list is hidden, not removed, so its view and records stay in memory.
                if (energyIncomeFragment != null && energyIncomeFragment.isAdded()) {
                    transaction.hide(energyIncomeFragment);
                }
                // commitAllowingStateLoss doesn't throw if the activity state was already saved,
                // but the change may then be lost on restore.
                transaction.commitAllowingStateLoss();
                break;
            case 1:
                FragmentTransaction transaction2 = getSupportFragmentManager().beginTransaction();

                // This mirrors case 0 with the roles swapped, so the income fragment isn't created
                // until its tab is first opened.
                if (energyIncomeFragment == null) {
                    energyIncomeFragment = new EnergyIncomeFragment();
                    Bundle b = new Bundle();
                    b.putString("unique_id", unique_id);
                    energyIncomeFragment.setArguments(b);
                    transaction2.add(R.id.fl_record, energyIncomeFragment);
                } else {
                    if (!energyIncomeFragment.isAdded()) {
                        transaction2.add(R.id.fl_record, energyIncomeFragment);
                    }

                }
                transaction2.show(energyIncomeFragment);
                if (energyExpenditureFragment != null && energyExpenditureFragment.isAdded()) {
                    transaction2.hide(energyExpenditureFragment);
                }
                transaction2.commitAllowingStateLoss();
                break;
        }
    }
}
