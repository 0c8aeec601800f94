/*
 * Hosts the login screen: a ViewPager with account login and code login pages, chosen through two
 * tab labels that selectLoginState keeps in step with the current page. initView creates
 * captchaManager, which ForgetFragment reads directly, and a FragmentState callback that lets
 * LoginFragment hide the tab row and the pager. The close button, the close area and the Back key
 * each finish the activity, and onDestroy releases the backgrounds that initView set in code.
 */
package com.peldaro.ifensiapp.ui.user.login;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.sharesdk.framework.ShareSDK;

import com.peldaro.fansheadlines.R;
import com.peldaro.ifensiapp.app.manager.CaptchaManager;
import com.peldaro.ifensiapp.bean.ItemNews;
import com.peldaro.ifensiapp.ui.IFBaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description:登录页面activity
 */
public class LoginActivity extends IFBaseActivity {
    /**
     * Public so hosted fragments such as ForgetFragment can run a captcha; it stays null until
     * initView assigns it.
     */
    public CaptchaManager captchaManager;
    private ImageButton ibClose;
    private RelativeLayout rl_close;
    private ImageView ivFans;
    private ScrollView sv_vogin;
    private LinearLayout ll_login_state;
    /**
     * Handed to LoginFragment; calling setFragmentState hides both the tab row and the pager.
     */
    private LoginFragment.FragmentState fragmentState;
    private ItemNews itemNews;//进来参数
    private TextView tv_login_account, tv_login_validate;
    private ViewPager mViewPager;
    /**
     * Pages come straight from fragmentList, so the list must be filled before setAdapter; its
     * order makes page 0 account login and page 1 code login.
     */
    class LoginPagerAdapter extends FragmentPagerAdapter {
        public LoginPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return fragmentList.get(position);
        }

        @Override
        public int getCount() {
            return fragmentList.size();
        }
    }


    private LoginPagerAdapter adapter;
    private int fromType;
    private List<Fragment> fragmentList = new ArrayList<Fragment>();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ShareSDK.initSDK(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);

        if (v.getId() == R.id.ib_close || v.getId() == R.id.rl_close) {
            finish();
        } else if (v.getId() == R.id.tv_login_account) {
            mViewPager.setCurrentItem(0);
        } else if (v.getId() == R.id.tv_login_validate) {
            mViewPager.setCurrentItem(1);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back finishes the activity here, but the event still goes on to super.onKeyDown.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void initView() {
        captchaManager=new CaptchaManager(this);
        ibClose = (ImageButton) findViewById(R.id.ib_close);
        rl_close = (RelativeLayout) findViewById(R.id.rl_close);
        ivFans = (ImageView) findViewById(R.id.iv_fans);
        sv_vogin = (ScrollView) findViewById(R.id.sv_login);
        ll_login_state = (LinearLayout) findViewById(R.id.ll_login_state);
        tv_login_account = (TextView) findViewById(R.id.tv_login_account);
        tv_login_validate = (TextView) findViewById(R.id.tv_login_validate);
        mViewPager = (ViewPager) findViewById(R.id.login_viewpager);

        fragmentState = new LoginFragment.FragmentState() {
            @Override
            public void setFragmentState() {
                ll_login_state.setVisibility(View.GONE);
                mViewPager.setVisibility(View.GONE);
            }
        };

        // The order of these two adds fixes the page indexes that the tab clicks in onClick rely
        // on.
        fragmentList.add(new LoginFragment(fragmentState));
        fragmentList.add(new LoginValiFragment());
        adapter = new LoginPagerAdapter(getSupportFragmentManager());
        mViewPager.setAdapter(adapter);
        mViewPager.setCurrentItem(0);
        // The tab highlight for the first page is set here directly; onPageSelected keeps it in
        // step after later page changes.
        selectLoginState(0);
        sv_vogin.setBackgroundResource(R.drawable.bg_login);
        ivFans.setImageResource(R.drawable.ic_peldaro);
        ibClose.setImageResource(R.drawable.vw_fans_album_cancel);
        ll_login_state.setBackgroundResource(R.drawable.login_state_img);
    }

    /**
     * Both branches set the same label texts; only which tab carries bg_login_tab changes, and any
     * position other than 0 counts as the code-login tab.
     */
    private void selectLoginState(int position) {
        if (position == 0) {
            tv_login_validate.setText("验证码登录");
            tv_login_validate.setBackground(null);
            tv_login_account.setText("账号登录");
            tv_login_account.setBackgroundResource(R.drawable.bg_login_tab);
        } else {
            tv_login_validate.setText("验证码登录");
            tv_login_validate.setBackgroundResource(R.drawable.bg_login_tab);
            tv_login_account.setText("账号登录");
            tv_login_account.setBackground(null);
        }
    }

    @Override
    public void setListener() {
        ibClose.setOnClickListener(this);
        rl_close.setOnClickListener(this);
        tv_login_account.setOnClickListener(this);
        tv_login_validate.setOnClickListener(this);
        // A limit of 1 keeps both pages of this two-page pager alive while the other one is shown.
        mViewPager.setOffscreenPageLimit(1);
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                selectLoginState(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

    }

    @Override
    public void getData() {
        // Both extras come from the launching Intent; when they are absent, itemNews is null and
        // fromType is 0.
        itemNews = (ItemNews) getIntent().getSerializableExtra("data");
        fromType = getIntent().getIntExtra("fromType", 0);
    }

    public void intentToTarget() {
        if (itemNews != null) {

        }
    }

    @Override
    protected void onDestroy() {
        // The views given backgrounds in initView are released before super.onDestroy;
        // ForgetFragment releases its own views through the same two methods.
        releaseBackground(ibClose, sv_vogin, ivFans);
        releaseViewGroup(sv_vogin);
        super.onDestroy();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_login;
    }

}
