/*
 * Shows a cartoon series page: cover, author with follow control, collect button, unfinished
 * label, and a two-page pager holding the chapter list (CartoonSelectFragment) and comments
 * (CommentFragment). getData, the login event and IFRefreshCartoonDataEvent all call getDataInfo,
 * which posts the series id to the collection endpoint and on success fills the header and hands
 * the chapter list and last-read chapter to the chapter fragment. selectTab keeps the tab labels,
 * indicators and pager page in step. Collecting toggles through CommonRequest based on the
 * button's current checked state.
 */
package com.peldaro.ifensiapp.ui.cartoon;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.peldaro.fansheadlines.R;
import com.peldaro.ifensiapp.adapter.ViewPagerAdapter;
import com.peldaro.ifensiapp.api.ApiClient;
import com.peldaro.ifensiapp.api.OkHttp;
import com.peldaro.ifensiapp.api.ResponseCallBack;
import com.peldaro.ifensiapp.bean.CartoonBean;
import com.peldaro.ifensiapp.bean.CartoonDetailResult;
import com.peldaro.ifensiapp.bean.CommonResult;
import com.peldaro.ifensiapp.bean.FollowTagBean;
import com.peldaro.ifensiapp.bean.UrlClass;
import com.peldaro.ifensiapp.common.ItemOpenContext;
import com.peldaro.ifensiapp.event.IFEvent;
import com.peldaro.ifensiapp.ui.IFBaseActivity;
import com.peldaro.ifensiapp.ui.news.CommentFragment;
import com.peldaro.ifensiapp.ui.request.CommonRequest;
import com.peldaro.ifensiapp.util.GlideUtils;
import com.peldaro.ifensiapp.util.GsonUtils;
import com.peldaro.ifensiapp.util.Logger;
import com.peldaro.ifensiapp.view.FollowRelativeLayout;
import com.peldaro.ifensiapp.view.NoScrollViewPager;
import com.peldaro.ifensiapp.view.likeview.LikeButton;

import java.util.ArrayList;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 漫画专题界面
 */
public class CartoonDirectoryActivity extends IFBaseActivity {
    /**
     * Series id from the intent; sent as "manhuaid" and given to CommentFragment as its arguments.
     */
    private String cartoonId;//漫画ID
    //top_bar
    private ImageView iv_top;
    private LikeButton iv_collect;//收藏
    //图集数据
    private CartoonBean.ManHuaData manHuaData;

    //关注
    private FollowRelativeLayout frlFollow;
    private ImageView riv_author;
    private TextView tv_author;
    private TextView tv_cartoon_name;
    private TextView tv_unfinish;

    //选集 评论
    private TextView tv_select_cartoon;
    private TextView tv_common;
    private ImageView iv_cartoon_select;
    private ImageView iv_cartoon_common;
    private NoScrollViewPager vp_cartoon;
    private CartoonSelectFragment cartoonSelectFragment;
    private CommentFragment commentFragment;

    /**
     * Server-side series id, preferred over cartoonId when collecting; cartoonId is the fallback
     * before the first load.
     */
    private String manhuaid;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_cartoon_directory;
    }

    @Override
    public void initView() {
        // initViewPager must run after getIntentData because the comment fragment's arguments need
        // cartoonId.
        statusLayoutManager.init(this);
        getIntentData();
        findViewId();
        initViewPager();
    }

    private void getIntentData() {
        cartoonId = getIntent().getStringExtra("cartoon_id");
    }

    /**
     * 初始化所有的view
     */
    private void findViewId() {
        iv_top = (ImageView) findViewById(R.id.iv_top);
        iv_collect = (LikeButton) findViewById(R.id.iv_collect);

        frlFollow = (FollowRelativeLayout) findViewById(R.id.frl_follow);
        riv_author = (ImageView) findViewById(R.id.riv_detail_author);
        tv_author = (TextView) findViewById(R.id.tv_detail_author);
        tv_cartoon_name = (TextView) findViewById(R.id.tv_cartoon_name);
        tv_unfinish = (TextView) findViewById(R.id.tv_unfinish);

        tv_select_cartoon = (TextView) findViewById(R.id.tv_select_cartoon);
        tv_common = (TextView) findViewById(R.id.tv_common);
        iv_cartoon_select = (ImageView) findViewById(R.id.iv_cartoon_select);
        iv_cartoon_common = (ImageView) findViewById(R.id.iv_cartoon_common);
        vp_cartoon = (NoScrollViewPager) findViewById(R.id.vp_cartoon);
    }

    /**
     * 初始化ViewPager
     */
    private void initViewPager() {
        ArrayList<Fragment> fragments = new ArrayList<>();
        cartoonSelectFragment = new CartoonSelectFragment();
        commentFragment = new CommentFragment();

        //传参，去请求评论
        Bundle bundle = new Bundle();
        bundle.putString("cartoon_id", cartoonId);
        commentFragment.setArguments(bundle);

        fragments.add(cartoonSelectFragment);
        fragments.add(commentFragment);
        //所有的fragment都不销毁
        vp_cartoon.setOffscreenPageLimit(2);
        vp_cartoon.setAdapter(new ViewPagerAdapter(getSupportFragmentManager(), fragments, null));
        selectTab(0);//默认选择第一个
    }

    @Override
    public void setListener() {
        // Registers for the refresh and login events; unregistered in onDestroy.
        EventBus.getDefault().register(this);
        //点击事件
        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.rl_select).setOnClickListener(this);
        findViewById(R.id.rl_common).setOnClickListener(this);
        iv_collect.setOnClickListener(this);
        riv_author.setOnClickListener(this);
        tv_author.setOnClickListener(this);
    }

    @Override
    public void getData() {
        getDataInfo();
    }

    //漫画数据发生改变
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(IFEvent.IFRefreshCartoonDataEvent event) {
        //更新数据
        getDataInfo();
    }


    /**
     * 获取漫画专题具体的数据
     */
    private void getDataInfo() {
        // The indicator is shown on every fetch, including refreshes triggered by returning from a
        // chapter.
        statusLayoutManager.showOrHideLoading(true);
        Map<String, String> map = ApiClient.getNewParamsMap();
        map.put("manhuaid", cartoonId);

        Map<String, String> signMap = ApiClient.getRsaEncryption(map);
        String url = UrlClass.newInstance().getCartoonCollection();
        OkHttp.getInstance().requestPost(url, signMap, new ResponseCallBack(this, url, signMap) {
            @Override
            public void onFailure(int flag, String error, Exception e, int totalHandleCount) {
                statusLayoutManager.showOrHideLoading(false);
            }

            @Override
            public void onSuccess(int flag, String response, int totalHandleCount) {
                statusLayoutManager.showOrHideLoading(false);
                CartoonDetailResult cartoonDetailResult = GsonUtils.jsonToBean(response, CartoonDetailResult.class);

                // A parse failure logs and stops; the indicator was already hidden above.
                if (cartoonDetailResult == null) {
                    Logger.e("cartoonDetailResult is null return");
                    return;
                }

                if (cartoonDetailResult.isSuccess()) {
                    //获取数据
                    CartoonBean cartoonBean = cartoonDetailResult.data;
                    if (cartoonBean != null) {
                        manHuaData = cartoonBean.manhua;
                        //拿到上次阅读的章节
                        CartoonBean.CartoonData lastChapter = manHuaData != null ? manHuaData.lastView : null;
                        ArrayList<CartoonBean.CartoonData> cartoonDatas = cartoonBean.chapterList;
                        //具体数据的填充
                        fillData(manHuaData);
                        //选集数据的填充
                        cartoonSelectFragment.setData(cartoonDatas, lastChapter);
                    }
                } else {
                    showToast(cartoonDetailResult.msg);
                }
            }
        });
    }

    /**
     * 填充数据
     */
    private void fillData(CartoonBean.ManHuaData manHuaData) {
        // Null data leaves the header as it was.
        if (manHuaData != null) {
            manhuaid = manHuaData.manhuaid;
            //封面
            GlideUtils.loadImage(this, manHuaData.cover, iv_top);
            //头像
            GlideUtils.loadUrlWithRoundZhanwei(riv_author, manHuaData.headface, R.drawable.head1);
            //关注信息
            frlFollow.setUniqueIdTag(new FollowTagBean(manHuaData.username, manHuaData.headface, manHuaData.unique_id, manHuaData.getIsSub()));
            //收藏状态
            iv_collect.setLiked(manHuaData.isCollect());
            //作者
            tv_author.setText(manHuaData.username);
            //名称
            tv_cartoon_name.setText(manHuaData.title);
            // A finished series hides the unfinished label.
            tv_unfinish.setVisibility(manHuaData.isOver() ? View.GONE : View.VISIBLE);
        }
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_collect:
                Logger.i("点击收藏");
                //收藏或者取消收藏
                collectOrUncollect();
                break;
            case R.id.riv_detail_author:
            // Avatar and name both open the author's page.
            case R.id.tv_detail_author:
                //跳转到用户页面
                if (manHuaData != null) {
                    ItemOpenContext.getInstance().intentToUserPage(this, manHuaData.unique_id);
                }
                break;
            case R.id.rl_common:
                selectTab(1);
                break;
            case R.id.rl_select:
                selectTab(0);
                break;
        }
    }

    //收藏或者取消收藏
    private void collectOrUncollect() {
        // The state is read before the request, which asks for the opposite; e.g. an uncollected
        // button sends true and animates on success. Only success changes the button, so a failed
        // request leaves it as it was.
        boolean beforeIsChecked = iv_collect.isChecked();
        CommonRequest.getInstance().collectOrUncollect(this, !beforeIsChecked, "", manhuaid != null ? manhuaid : cartoonId, new CommonRequest.OnSuccessListener() {
            @Override
            public void onSuccess(CommonResult result) {
                if (!beforeIsChecked) {
                    //之前未收藏，点亮
                    iv_collect.animateScaleDot();
                } else {
                    iv_collect.setLiked(false);
                }
            }
        });
    }

    /**
     * 设置tab选中后的状态
     */
    private void selectTab(int index) {
        // Index 0 shows the chapter indicator; any other index shows the comment indicator, while
        // tv_common is selected only for index 1.
        iv_cartoon_select.setVisibility(index == 0 ? View.VISIBLE : View.INVISIBLE);
        iv_cartoon_common.setVisibility(index == 0 ? View.INVISIBLE : View.VISIBLE);

        tv_select_cartoon.setSelected(index == 0);
        tv_common.setSelected(index == 1);
        vp_cartoon.setCurrentItem(index);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(IFEvent.IFLoginEvent event) {
        // Refetches after login so collect and follow states match the signed-in user.
        getDataInfo();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
