/*
 * Shows the user's follow list by placing a UserFollowFragment, built with the homepageSubList URL
 * and the empty hint 暂无关注, into the container. setListener and getData do nothing here.
 */
package com.peldaro.ifensiapp.ui.user;

import com.peldaro.fansheadlines.R;
import com.peldaro.ifensiapp.bean.UrlClass;
import com.peldaro.ifensiapp.ui.IFBaseActivity;

public class UserFollowActivity extends IFBaseActivity{

    @Override
    protected int getLayoutId() {
        return R.layout.activity_user_follow;
    }

    @Override
    public void initView() {
        setTitle("我的关注");
        UserFollowFragment fragment = UserFollowFragment.newInstance(UrlClass.newInstance().homepageSubList(), null, 1,"暂无关注");
        getSupportFragmentManager().beginTransaction().replace(R.id.fl_view,fragment).commitAllowingStateLoss();
    }

    @Override
    public void setListener() {

    }

    @Override
    public void getData() {

    }
}
