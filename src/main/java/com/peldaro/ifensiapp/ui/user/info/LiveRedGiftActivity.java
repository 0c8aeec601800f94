/*
 * Hosts a stack of withdrawal-related fragments in the fl_red_gift container, starting with
 * LiveRedGiftFragment as the base screen. Child fragments report themselves through onCreateView
 * with a position code, and the activity keeps each one in a field. onBackPressed uses those
 * fields to go back one level: it removes the visible child, shows its parent, calls the parent's
 * reInitBack and restores the matching title. Fragments change the shared title bar through
 * setTitleChanged. Activity results are passed on to the cash fragment.
 */
package com.peldaro.ifensiapp.ui.user.info;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.TextView;

import com.peldaro.fansheadlines.R;
import com.peldaro.ifensiapp.ui.IFBaseActivity;
import com.peldaro.ifensiapp.ui.user.CashDetailRecordFragment;
import com.peldaro.ifensiapp.ui.user.setting.LiveRedGiftFragment;
import com.peldaro.ifensiapp.util.Logger;

public class LiveRedGiftActivity extends IFBaseActivity implements CashRecordFragment.TitleChangedListener, CashFragment.OnFragmentCreateListener {

    /**
     * Shared title bar, set by getData, setTitleChanged and onBackPressed.
     */
    TextView tv_title;

    //提现Fragment
    CashFragment cashFragment;
    //提现编辑 Fragment
    CashAddModifyFragment cashAddModifyFragment;
    //提现记录
    CashRecordFragment cashRecordFragment;
    //提现详情
    CashDetailRecordFragment cashDetailRecordFragment;

    LiveRedGiftFragment liveRedGiftFragment;
    TextView tv_cancelr;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_live_red_gift);
    }

    @Override
    public void initView() {
        tv_title = (TextView) findViewById(R.id.tv_title);
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        if (liveRedGiftFragment == null) {
            // The activity itself fills all three constructor arguments. A newly built fragment is
            // not yet added, so the isAdded check below adds it to the container.
            liveRedGiftFragment = new LiveRedGiftFragment(this, this, this);
        } else {
            transaction.add(R.id.fl_red_gift, liveRedGiftFragment);
        }
        if (!liveRedGiftFragment.isAdded()) {
            transaction.add(R.id.fl_red_gift, liveRedGiftFragment);
        }
        transaction.show(liveRedGiftFragment);
        // Unlike commit, this does not throw if the activity state is already saved, but the
        // transaction may then be lost on restore.
        transaction.commitAllowingStateLoss();
        tv_cancelr = (TextView) findViewById(R.id.tv_cancelr);
    }

    @Override
    public void setListener() {
        tv_title.setOnClickListener(this);
        findViewById(R.id.iv_back).setOnClickListener(this);
    }

    @Override
    public void getData() {
        tv_title.setText("直播红包");
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();

                break;

        }
    }

    @Override
    public void setTitleChanged(String title) {
        tv_title.setText(title);
    }

    /**
     * 自定义 backpress位置
     */
    @Override
    public void onBackPressed() {
        Logger.i("onBackPressed()-=-=-=-=-=");

        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // Each check maps a visible child to its parent: cash goes back to the red gift screen,
        // add/modify and record go back to cash, and detail goes back to record.
        if (cashFragment != null && liveRedGiftFragment != null && cashFragment.isVisible()) {
            transaction.remove(cashFragment);
            transaction.show(liveRedGiftFragment).commit();
            liveRedGiftFragment.reInitBack();
            tv_title.setText("直播红包");
            tv_cancelr.setVisibility(View.GONE);
        }
        if (cashAddModifyFragment != null && cashFragment != null && cashAddModifyFragment.isVisible()) {
            transaction.remove(cashAddModifyFragment);
            transaction.show(cashFragment).commit();
            cashFragment.reInitBack();
            tv_title.setText("提现");
            tv_cancelr.setVisibility(View.GONE);
            findViewById(R.id.iv_back).setVisibility(View.VISIBLE);
        }
        if (cashRecordFragment != null && cashFragment != null && cashRecordFragment.isVisible()) {
            transaction.remove(cashRecordFragment);
            transaction.show(cashFragment).commit();
            cashFragment.reInitBack();
            tv_title.setText("提现");
            tv_cancelr.setVisibility(View.GONE);
        }
        if (cashDetailRecordFragment != null && cashRecordFragment != null && cashDetailRecordFragment.isVisible()) {
            transaction.remove(cashDetailRecordFragment);
            transaction.show(cashRecordFragment).commit();
            cashRecordFragment.reInitBack();
            tv_title.setText("提现记录");
            tv_cancelr.setVisibility(View.GONE);
        }
        // commit only schedules its transaction, so this check sees visibility from before this
        // back press. A press that pops a child does not also finish the activity.
        if (liveRedGiftFragment.isVisible()) {
            finish();
        }

    }

    @Override
    public void onCreateView(Fragment fragment, int position) {
        // Position codes: 1 is cash, 2 is add/modify, 3 is record and 4 is detail. Any other code
        // is ignored. A later report with the same code replaces the stored fragment.
        switch (position) {
            case 1:
                cashFragment = (CashFragment) fragment;
                break;
            case 2:
                cashAddModifyFragment = (CashAddModifyFragment) fragment;
                break;
            case 3:
                cashRecordFragment = (CashRecordFragment) fragment;
                break;
            case 4:
                cashDetailRecordFragment=(CashDetailRecordFragment)fragment;
                break;
            default:
                break;
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Logger.i("LiveRedGiftActivity onActivityResult");
        // Requires the cash fragment to have been reported already with position 1.
        cashFragment.onActivityResult(requestCode, resultCode, data);
    }
}
