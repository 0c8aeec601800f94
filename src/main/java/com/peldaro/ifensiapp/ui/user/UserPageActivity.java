/*
 * Shows another user's profile: a header of stats fetched from the homepage index endpoint, and a
 * CommonListFragment with three article tabs. initView reads the "unique_id" extra, hides the
 * follow button when the page belongs to the signed-in user, builds one param map per tab
 * (newstype 1, 2, 3) and inserts the fragment. getData posts center_unique_id and fills the header
 * from the response. Dig and follow events from the EventBus both call getData again, so the
 * counts and follow state stay current.
 */
package com.peldaro.ifensiapp.ui.user;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.peldaro.fansheadlines.R;
import com.peldaro.ifensiapp.api.ApiClient;
import com.peldaro.ifensiapp.api.OkHttp;
import com.peldaro.ifensiapp.api.ResponseCallBack;
import com.peldaro.ifensiapp.bean.FollowTagBean;
import com.peldaro.ifensiapp.bean.JsonUserHomepage;
import com.peldaro.ifensiapp.bean.TBaseBean;
import com.peldaro.ifensiapp.bean.UrlClass;
import com.peldaro.ifensiapp.bean.UserInfo;
import com.peldaro.ifensiapp.event.IFEvent;
import com.peldaro.ifensiapp.ui.CommonListFragment;
import com.peldaro.ifensiapp.ui.IFBaseActivity;
import com.peldaro.ifensiapp.util.CommonUtil;
import com.peldaro.ifensiapp.util.GlideUtils;
import com.peldaro.ifensiapp.util.GsonUtils;
import com.peldaro.ifensiapp.util.Logger;
import com.peldaro.ifensiapp.view.FollowRelativeLayout;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 他人中心页面
 */

public class UserPageActivity extends IFBaseActivity {

    /**
     * Taken from the "unique_id" intent extra; used for the tab params, the header request and the
     * follow tag.
     */
    private String centerUniqueId;

    private TextView tvCharmNum, tvPublishNum, tvFensiNum, tvDigNum, tvUname;
    private FollowRelativeLayout frlFollow;
    private ImageView rivUser;

    /**
     * All three tabs use the same URL and differ only by their newstype param; index i here lines
     * up with mapParam and empty.
     */
    private String[] urls = {UrlClass.newInstance().homepageArticle(),UrlClass.newInstance().homepageArticle(),UrlClass.newInstance().homepageArticle()};

    @Override
    public void initView() {
        centerUniqueId = getIntent().getStringExtra("unique_id");
        rivUser = findViewById(R.id.riv_user);
        tvUname = findViewById(R.id.tv_uname);
        tvCharmNum = findViewById(R.id.tv_charm_num);
        tvPublishNum = findViewById(R.id.tv_publish_num);
        tvFensiNum = findViewById(R.id.tv_fensi_num);
        tvDigNum = findViewById(R.id.tv_dig_num);
        frlFollow = findViewById(R.id.frl_follow);

        // If the id is empty, the follow button stays visible.
        if (!TextUtils.isEmpty(centerUniqueId) && TextUtils.equals(UserInfo.getInstance().getUniqueId(), centerUniqueId)) {
            frlFollow.setVisibility(View.GONE);
        }
        List<Map<String,String>> mapParam = new ArrayList<>();
        mapParam.add(CommonUtil.generateParams("newstype","1","center_unique_id",centerUniqueId));
        mapParam.add(CommonUtil.generateParams("newstype","2","center_unique_id",centerUniqueId));
        mapParam.add(CommonUtil.generateParams("newstype","3","center_unique_id",centerUniqueId));
        String[] empty = {"暂无数据","暂无数据","暂无数据"};
        CommonListFragment fragment = CommonListFragment.newInstance();
        Bundle bundle = new Bundle();
        bundle.putInt("user_from",3);
        bundle.putInt("tabs_title_resId",R.array.tab_titles);
        bundle.putStringArray("tabs_data_url",urls);
        bundle.putStringArray("tabs_empty_hint",empty);
        // The cast is needed because the List type isn't declared Serializable; the ArrayList
        // behind it is.
        bundle.putSerializable("news_request_params", (Serializable) mapParam);
        fragment.setArguments(bundle);
        // commitAllowingStateLoss commits even after the activity's state has been saved, at the
        // risk of losing this transaction on restore.
        getSupportFragmentManager().beginTransaction().replace(R.id.fl_user, fragment).commitAllowingStateLoss();
    }

    @Override
    public void setListener() {

        EventBus.getDefault().register(this);
    }

    @Override
    public void getData() {

        Map paramsMap = ApiClient.getNewParamsMap();
        paramsMap.put("center_unique_id",centerUniqueId);
        final Map params = ApiClient.getRsaEncryption(paramsMap);

        String url = UrlClass.newInstance().homepageIndex();

        OkHttp.getInstance().requestPost(url, params, new ResponseCallBack(UserPageActivity.this, url, params) {
            @Override
            public void onSuccess(int taskId, String resp, int id) {

                TBaseBean bean = GsonUtils.jsonToBean(resp, new TypeToken<TBaseBean<JsonUserHomepage>>() {});

                // If the response fails or its data is null, the header keeps its previous values.
                if(bean != null && bean.isSuccess()) {
                    JsonUserHomepage temp = (JsonUserHomepage) bean.data;
                    if (temp == null)
                        return;

                    // The tag gives the follow button the target id and the current follow state
                    // taken from the response.
                    frlFollow.setUniqueIdTag(new FollowTagBean(temp.nick, temp.headface, centerUniqueId, temp.getIsSub()));
                    tvUname.setText(temp.nick);
                    tvCharmNum.setText(temp.charm);
                    tvPublishNum.setText(temp.pub_total);
                    tvFensiNum.setText(temp.by_sub_total);
                    tvDigNum.setText(temp.by_heart_total);
                    // head3 is used as the placeholder image for the avatar.
                    GlideUtils.loadUrlWithRoundZhanwei(rivUser,temp.headface,R.drawable.head3);
                }
            }

            // Failures are ignored; the header is left as it was.
            @Override
            public void onFailure(int taskId, String error, Exception e, int id) {
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(IFEvent.IFDigEvent event) {

        Logger.i("UserPageActivity 接收IFDigEvent");

        // Reloads the header so the like total reflects the dig event.
        getData();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(IFEvent.IFFollowEvent event) {

        Logger.i("UserPageActivity 接收IFFollowEvent");

        // Reloads so the follow button state and the fan count reflect the change.
        getData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches register in setListener, so events stop arriving after the activity is
        // destroyed.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_user_page;
    }
}
