/*
 * Hosts a three-tab list of the user's saved news, comics and videos by configuring one
 * CommonListFragment through its argument bundle and placing it in the container. The tab URLs,
 * empty-state hints and request parameters are parallel arrays: index i of each belongs to the
 * same tab. All three must therefore keep the same order and length.
 */
package com.peldaro.ifensiapp.ui.user;

import android.os.Bundle;
import android.view.View;

import com.peldaro.fansheadlines.R;
import com.peldaro.ifensiapp.bean.UrlClass;
import com.peldaro.ifensiapp.ui.CommonListFragment;
import com.peldaro.ifensiapp.ui.IFBaseActivity;
import com.peldaro.ifensiapp.util.CommonUtil;

import java.util.ArrayList;

public class UserCollectsActivity extends IFBaseActivity{

    /*普通新闻，三个缺省数据提示语*/
    private String[] emptyTexts = {"你还没有收藏资讯哦","你还没有收藏漫画哦","你还没有收藏视频哦"};
    /*普通新闻，所需要的三个网址*/
    private String[] urls = {
            UrlClass.newInstance().homepageCollectNews(),
            UrlClass.newInstance().homepageCollectComic(),
            UrlClass.newInstance().homepageCollectVideo()
    };

    @Override
    protected int getLayoutId() {
        return R.layout.activity_user_collects;
    }

    @Override
    public void initView() {
        setTitle("我的收藏");
        /*普通新闻列表请求所需参数*/
        ArrayList params = new ArrayList<>();
        // Builds one parameter set per tab from an empty argument. The count of 3 must match the
        // lengths of urls and emptyTexts.
        for (int i=0;i<3;i++) params.add(CommonUtil.generateParams(""));
        /*实例化普通新闻 列表 碎片*/
        CommonListFragment fragment = CommonListFragment.newInstance();
        /*传参*/
        Bundle bundle = new Bundle();
        bundle.putInt("user_from",2);
        bundle.putInt("tabs_title_resId",R.array.tab_titles);
        bundle.putStringArray("tabs_data_url",urls);
        bundle.putStringArray("tabs_empty_hint",emptyTexts);
        bundle.putSerializable("news_request_params",params);
        fragment.setArguments(bundle);

        // commitAllowingStateLoss does not throw if the activity state was already saved, but the
        // transaction may then be lost on restore.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fl_container,fragment)
                .commitAllowingStateLoss();
    }

    @Override
    public void setListener() {

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
    }

    @Override
    public void getData() {

    }

}
