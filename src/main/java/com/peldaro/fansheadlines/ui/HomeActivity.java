/*
 * Hosts the four main screens in a ViewPager and keeps the bottom RadioGroup, the title bar and
 * the pager in step. Tapping a radio button sets the title and moves the pager. Swiping the pager
 * stores the page in mark and checks the matching button, which runs the RadioGroup listener again
 * to update the title. Tapping the title posts an EventTopText with the current page on the
 * EventBus, except on the last page. On creation the installed version name is compared with
 * mAppContext.olVersion, and a download is offered when they differ.
 */
package com.peldaro.fansheadlines.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.peldaro.fansheadlines.R;
import com.peldaro.fansheadlines.api.ApiClient;
import com.peldaro.fansheadlines.common.EventTopText;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

/**
 * 程序总界面
 */
public class HomeActivity extends BaseActivity {
    // 四个导航按钮的值
    private final int TAB_COUNT = 4;
    private RadioGroup rg;
    // 4个Tab按钮
    private RadioButton[] radioButtons = new RadioButton[TAB_COUNT];

    private TextView tv_left;
    //顶部标题
    private TextView tv_title;
    //右边按钮 搜索
    private ImageButton ib_right;
    //四个，横屏滑动的界面
    private ViewPager mViewPager;
    /**
     * Order matters: index 0 to 3 must match radioButtons and the pager positions used in
     * setListener and selectTab.
     */
    private ArrayList<Fragment> mFragments;
    // 当前页位置，点击标题时用于事件通知
    private int mark = 0;

    //四个FRAGMENT
    private NewsFragment mNewsFragment;
    private StarFragment mStarFragment;
    private CamaignFragment mCamaignFragment;
    private MeFragment mMeFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_menu);
        // selectTab indexes radioButtons, so initView must already have filled the array before
        // this call.
        selectTab(0);
        checkVersion();
    }

    // 检查版本，是否需要弹框
    private void checkVersion() {
        System.out.println("线上版本号"+mAppContext.olVersion);
        // 获取本地版本
        PackageInfo info;
        try {
            PackageManager manager = this.getPackageManager();
            info = manager.getPackageInfo(this.getPackageName(), 0);
            String version = info.versionName;
            System.out.println("当前版本号"+version);
            // An online value of "0" skips the prompt. Otherwise any string difference prompts, so
            // an online version older than the installed one, or "1.2" against "1.10", also
            // triggers update().
            if (!mAppContext.olVersion.equals("0") && !version.equals(mAppContext.olVersion)){
                update();
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    // 弹框提示更新，确认后下载线上版本
    private void update() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("有新版本");
        builder.setTitle("提示");
        builder.setPositiveButton("更新", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // The online version string is handed to the download, so the file fetched matches
                // the version the user was told about.
                ApiClient.downloadapp(HomeActivity.this, mAppContext.olVersion);
            }
        });

        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }


    @Override
    public void initView() {
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText(R.string.app_name);

        tv_left = (TextView) findViewById(R.id.tv_left);
        tv_left.setVisibility(View.GONE);
        ib_right = (ImageButton) findViewById(R.id.ib_right);

        rg = (RadioGroup) findViewById(R.id.rg);
        radioButtons[0] = (RadioButton) findViewById(R.id.rb_news);
        radioButtons[1] = (RadioButton) findViewById(R.id.rb_star);
        radioButtons[2] = (RadioButton) findViewById(R.id.rb_camaign);
        radioButtons[3] = (RadioButton) findViewById(R.id.rb_me);

        mFragments = new ArrayList<Fragment>();
        mNewsFragment = new NewsFragment();
        mMeFragment = new MeFragment();
        mStarFragment =new StarFragment();
        mCamaignFragment =new CamaignFragment();
        mFragments.add(mNewsFragment);
        mFragments.add(mStarFragment);
        mFragments.add(mCamaignFragment);
        mFragments.add(mMeFragment);

        mViewPager = (ViewPager) findViewById(R.id.viewpager);
        mViewPager.setAdapter(new HomeFragmentPagerAdapter(
                getSupportFragmentManager(), mFragments));
        // A limit of 4 covers more than the 3 neighbours a four-page pager can have, so no
        // fragment is ever torn down while swiping.
        mViewPager.setOffscreenPageLimit(TAB_COUNT);
        mViewPager.setOnPageChangeListener(new HomeOnPageChangeListener());
    }

    @Override
    public void setListener() {
        tv_left.setOnClickListener(this);
        ib_right.setOnClickListener(this);
        tv_title.setOnClickListener(this);

        rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Hidden first on every change, so only the star branch below makes the rules
                // button visible again.
                tv_left.setVisibility(View.GONE);
                switch (checkedId) {
                    case R.id.rb_news:
                        selectTab(0);
                        tv_title.setText("粉丝焦点");
                        // When the page actually changes, the pager calls onPageSelected, which
                        // sets mark and re-checks this same button. Re-checking an already checked
                        // button causes no further change.
                        mViewPager.setCurrentItem(0);
                        break;
                    case R.id.rb_star:
                        selectTab(1);
                        tv_title.setText("星榜");
                        mViewPager.setCurrentItem(1);
                        tv_left.setVisibility(View.VISIBLE);//榜单规则按钮显示
                        break;
                    case R.id.rb_camaign:
                        selectTab(2);
                        tv_title.setText("活动");
                        mViewPager.setCurrentItem(2);
                        break;
                    case R.id.rb_me:
                        selectTab(3);
                        tv_title.setText("个人中心");
                        mViewPager.setCurrentItem(3);
                        break;
                    default:
                        break;
                }
            }
        });
    }

    // 点击选中某个tab
    private void selectTab(int postion) {
        // Checking a button inside the RadioGroup unchecks the others and, once setListener has
        // run, fires the group's listener with that button's id.
        radioButtons[postion].setChecked(true);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_left:// 星榜界面规则
                openActivity(RuleActivity.class, new Intent());
                break;
            case R.id.ib_right:// 搜索
                openActivity(SearchActivity.class, new Intent());
                break;
            case R.id.tv_title:// 头部标题 点击通知当前页
                // Page 3 posts no event, so a title tap on that page does nothing.
                if (mark != 3) {
                    EventBus.getDefault().post(new EventTopText(mark));
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    //主界面适配
    public class HomeFragmentPagerAdapter extends FragmentPagerAdapter {

        private ArrayList<Fragment> list;

        public HomeFragmentPagerAdapter(FragmentManager fm,
                                        ArrayList<Fragment> list) {
            super(fm);
            this.list = list;
        }

        @Override
        public Fragment getItem(int position) {
            // The same Fragment instances built in initView are returned; FragmentPagerAdapter
            // asks for an item only when it has no fragment attached for that position yet.
            return list.get(position);
        }

        @Override
        public int getCount() {
            return list.size();
        }
    }

    //页面切换的监听
    public class HomeOnPageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int arg0) {

        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {

        }

        @Override
        public void onPageSelected(int position) {
            // mark is updated only here, so a button tap changes it only through the page change
            // it causes.
            mark = position;
            selectTab(position);
        }
    }

}
