/*
 * Lists a channel's members. The owner gets two tabs, management and auditing, whose fragments
 * share the fl_members container and are switched by show and hide. Anyone else gets one
 * normal-members fragment that is given the channel's unique_id. A member-list hint event updates
 * a red dot and a count badge. Opening the auditing tab hides the badge and clears the red point.
 */
package com.peldaro.ifensiapp.ui.user.liver;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.peldaro.fansheadlines.R;
import com.peldaro.ifensiapp.common.HintPointConstant;
import com.peldaro.ifensiapp.event.IFEvent;
import com.peldaro.ifensiapp.ui.IFBaseActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class BroaderMembersActivity extends IFBaseActivity {

    private ImageView iv_back;
    private LinearLayout ll_tab;
    private View view_tab;
    /**
     * The two tab labels, where the array index is the tab index passed to selectTab and
     * goFragment.
     */
    private TextView[] textViews = new TextView[2];

    /**
     * The three fragments are created lazily on first use and then reused, only being added if not
     * already added.
     */
    private MembersManageFragment membersManageFragment;//成员管理
    private MembersAuditingFragment membersAuditingFragment;//成员审核
    private MembersNormalFragment membersNormalFragment;//普通成员

    /**
     * Starts at 0, the tab shown first, so selectTab(0) does nothing until the other tab has been
     * selected.
     */
    private int curTab;

    private RelativeLayout rl_hint;
    private TextView tv_hint_count;
    private String uniqueid;
    private boolean isBroader;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_members_broader);
    }

    @Override
    public void initView() {

        // Registered here and unregistered in onDestroy. Events reach onEventMainThread on the
        // main thread.
        EventBus.getDefault().register(this);

        iv_back = (ImageView) findViewById(R.id.iv_back);
        textViews[0] = (TextView) findViewById(R.id.tv_members_manage);
        textViews[1] = (TextView) findViewById(R.id.tv_members_auditing);
        ll_tab = (LinearLayout) findViewById(R.id.ll_tab);
        view_tab = findViewById(R.id.view_tab);

        rl_hint = (RelativeLayout) findViewById(R.id.rl_hint);
        tv_hint_count = (TextView) findViewById(R.id.tv_hint_count);

        // A missing extra leaves uniqueid null, and then neither branch runs, so no fragment is
        // shown.
        uniqueid = (String) getIntent().getSerializableExtra("unique_id");

        if (!TextUtils.isEmpty(uniqueid)) {
            // TextUtils.equals compares the channel id with the logged-in user's id from mInfo and
            // tolerates nulls.
            isBroader = TextUtils.equals(uniqueid, mInfo.getUniqueId());
            if (isBroader)//播主自己
            {
                ll_tab.setVisibility(View.VISIBLE);
                view_tab.setVisibility(View.VISIBLE);
                // The owner starts on the management tab.
                goFragment(0);
            } else//非播主
            {
                ll_tab.setVisibility(View.GONE);
                FragmentManager manager = getSupportFragmentManager();
                FragmentTransaction transaction = manager.beginTransaction();//开始事务
                // The normal-members fragment receives the channel's unique_id as an argument
                // before it is added.
                if (membersNormalFragment == null) {
                    membersNormalFragment = new MembersNormalFragment();
                    Bundle bundle = new Bundle();
                    bundle.putString("unique_id",uniqueid);
                    membersNormalFragment.setArguments(bundle);
                    if (!membersNormalFragment.isAdded()) {
                        transaction.add(R.id.fl_members, membersNormalFragment);
                    }
                }
                transaction.show(membersNormalFragment);
                // commitAllowingStateLoss commits even after the activity state is saved, at the
                // cost of losing this change if the state is restored.
                transaction.commitAllowingStateLoss();
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Requests hint state on every start, so the badge refreshes when the screen returns to
        // the foreground.
        getPointHint(false);
    }

    /**
     * EventBus 回调刷新数据
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(IFEvent.IFHintEvent event) {
        int type = event.getType();
        // Only type 0 events affect the member-list badge.
        if (type == 0) {
            // An empty memberlist becomes "-1" and any other value collapses to "1". For example,
            // "5" becomes "1" for both the red dot and the count.
            String  dataBroad = TextUtils.isEmpty(HintPointConstant.memberlist) ? "-1" : HintPointConstant.memberlist;
            if (!dataBroad.equals("-1")) {
                dataBroad = "1";
            }
            setHintDocState(rl_hint, dataBroad, uniqueid);//播主帖子小红点
            setMsgCount(dataBroad);
        }
    }

    /**
     * A parse failure leaves 0, and 100 or more shows "99+". For example, "-1" parses and is shown
     * as -1, while "1" shows 1.
     */
    private void setMsgCount(String count) {
        int num = 0;
        try {
            num = Integer.parseInt(count);
        } catch (Exception e) {
        }
        tv_hint_count.setText(num < 100 ? num + "" : "99+");
    }

    @Override
    public void setListener() {
        iv_back.setOnClickListener(this);

        // Each tab label is tagged with its index, though onClick dispatches on the view id.
        for (int i = 0; i < textViews.length; i++) {
            TextView textview = textViews[i];
            textview.setTag(i);
            textview.setOnClickListener(this);
        }
    }

    @Override
    public void getData() {

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_members_manage:
                // Updates the tab styling first, then swaps the fragment.
                selectTab(0);
                goFragment(0);
                break;
            case R.id.tv_members_auditing:
                selectTab(1);
                goFragment(1);
                break;
        }
    }

    /**
     * Shows the fragment for tab i and hides the other if it is added. Adding only when not
     * already added keeps a reused fragment from being added twice.
     */
    private void goFragment(int i) {
        switch (i) {
            case 0:
                //获取FragmentManager
                FragmentManager manager = getSupportFragmentManager();
                FragmentTransaction transaction = manager.beginTransaction();//开始事务
                if (membersManageFragment == null) {
                    membersManageFragment = new MembersManageFragment();
                    // The management fragment gets unique_id only when it is non-empty.
                    if(!TextUtils.isEmpty(uniqueid)){
                        Bundle bundle = new Bundle();
                        bundle.putString("unique_id",uniqueid);
                        membersManageFragment.setArguments(bundle);
                    }
                    transaction.add(R.id.fl_members, membersManageFragment);
                } else {
                    if (!membersManageFragment.isAdded()) {
                        transaction.add(R.id.fl_members, membersManageFragment);
                    }
                }
                transaction.show(membersManageFragment);//显示fragment
                if (membersAuditingFragment != null) {
                    if (membersAuditingFragment.isAdded()) {
                        transaction.hide(membersAuditingFragment);
                    }
                }
                transaction.commitAllowingStateLoss();
                break;
            case 1:
                FragmentManager manager2 = getSupportFragmentManager();
                FragmentTransaction transaction2 = manager2.beginTransaction();
                if (membersAuditingFragment == null) {
                    membersAuditingFragment = new MembersAuditingFragment();
                    transaction2.add(R.id.fl_members, membersAuditingFragment);
                } else {
                    if (!membersAuditingFragment.isAdded()) {
                        transaction2.add(R.id.fl_members, membersAuditingFragment);
                    }
                }
                transaction2.show(membersAuditingFragment);//显示fragment
                if (membersManageFragment != null) {
                    if (membersManageFragment.isAdded()) {
                        transaction2.hide(membersManageFragment);
                    }
                }
                transaction2.commitAllowingStateLoss();
                // Viewing the auditing tab hides the hint badge and clears the member red point.
                rl_hint.setVisibility(View.GONE);
                clearBroadRedPoint();
                break;
        }
    }

    /**
     * Marks the chosen label selected and tinted, and resets the others to grey.
     */
    private void selectTab(int i) {
        if (curTab != i) {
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
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters so EventBus no longer calls this finished activity.
        EventBus.getDefault().unregister(this);
    }
}
