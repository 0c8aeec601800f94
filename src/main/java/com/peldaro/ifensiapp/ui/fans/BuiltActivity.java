/*
 * Shows a form for applying to build a fan group, checks it on submit, and posts it to the server.
 * Province and city lists are loaded once from asset XML files, and a bottom wheel dialog uses
 * them to fill one of two site fields, chosen by the shared flag field. Every click lands in
 * onClick, including buttons inside dialogs. The order is: validate, confirm dialog, tv_ok click,
 * buildGroup POST, success dialog, btn_sure click, finish. Validation stores each input in a
 * String field that buildGroup later sends. The first failing row turns red and stops the check.
 */
package com.peldaro.ifensiapp.ui.fans;

import android.app.Dialog;
import android.content.res.AssetManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.peldaro.fansheadlines.R;
import com.peldaro.ifensiapp.adapter.WheelAdapter;
import com.peldaro.ifensiapp.api.ApiClient;
import com.peldaro.ifensiapp.api.BaseHttpResponseHandler;
import com.peldaro.ifensiapp.bean.BaseBean;
import com.peldaro.ifensiapp.common.ConstantValues;
import com.peldaro.ifensiapp.ui.IFBaseActivity;
import com.peldaro.ifensiapp.util.CommonUtil;
import com.peldaro.ifensiapp.util.DialogUtil;
import com.peldaro.ifensiapp.util.GsonUtils;
import com.peldaro.ifensiapp.util.XmlParser;
import com.peldaro.ifensiapp.view.wheelview.OnWheelScrollListener;
import com.peldaro.ifensiapp.view.wheelview.TimeWheelView;
import com.peldaro.ifensiapp.view.wheelview.WheelTextInfo;
import com.peldaro.ifensiapp.view.wheelview.WheelView;
import com.loopj.android.http.RequestParams;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

/**
 * 团建
 */
public class BuiltActivity extends IFBaseActivity implements OnWheelScrollListener {

    /**
     * 团昵称
     */
    private EditText mEtGroupName;
    /**
     * Each mLl* row wraps its input; onClick resets every row to the white background before
     * validating and turns only the first failing row red.
     */
    private LinearLayout mLlGroupName;


    /**
     * 明星昵称
     */
    private EditText mEtStarName;
    private LinearLayout mLlStarName;

    /**
     * 真实姓名
     */
    private EditText mEtPersonalName;
    private LinearLayout mLlPersonalName;

    /**
     * 团标签
     */
    private EditText mEtGroupTag;
    private LinearLayout mLlGroupTag;

    /**
     * 团所在地
     */
    private TextView mTvGroupSite;
    private LinearLayout mLlGroupSite;

    /**
     * 团公告
     */
    private EditText mEtGroupAnnounce;
    private LinearLayout mLlGroupAnnounce;

    /**
     * 建团理由
     */
    private EditText mEtGroupReason;
    private LinearLayout mLlGroupReason;

    /**
     * 自己所在地
     */
    private TextView mTvPersonalSite;
    private LinearLayout mLlPersonalSite;

    /**
     * 自己年龄
     */
    private EditText mEtAge;
    private LinearLayout mLlAge;


    /**
     * 自己邮箱
     */
    private EditText mEtEmail;
    private LinearLayout mLlEmail;


    /**
     * 自己手机
     */
    private EditText mEtPhone;
    private LinearLayout mLlPhone;


    /**
     * 身份证号
     */
    private EditText mEtIdCard;
    private LinearLayout mLlIdCard;

    /**
     * Both wheels are recreated on each showCityDialog call; onScrollingFinished compares the
     * scrolled wheel against these references to tell a province scroll from a city scroll.
     */
    private WheelView mProvinceWheel, mCityWheel;

    /**
     * Holds the confirmation dialog after validation, then the success dialog after a successful
     * submit, so the tv_ok and btn_sure cases dismiss whichever was assigned last; showCityDialog
     * uses its own local dialog and leaves this field alone.
     */
    private Dialog mDialog;

    /** 团昵称 **/
    private String groupName;
    /** 明星昵称 **/
    private String starName;
    /** 团标签 **/
    private String groupTag;
    /**
     * 团所在地
     */
    private String groupSite;
    /**
     * 团公告
     */
    private String groupAnnounce;
    /**
     * 建团理由
     */
    private String groupReason;
    /**
     * 真实姓名
     */
    private String personalName;
    /**
     * 自己所在地
     */
    private String personalSite;
    /**
     * 年龄
     */
    private String age;
    /**
     * 邮箱
     */
    private String email;
    /**
     * 手机号
     */
    private String phone;
    /**
     * 身份证号
     */
    private String idCard;


    /**
     * 所有省
     */
    private List<WheelTextInfo> mProvinces = new ArrayList<>();


    /**
     * 省id对应的所有市
     */
    private SparseArray<List<WheelTextInfo>> mProvinceCityArray = new SparseArray<>();

    /** 0:团所在地，1：自己所在地 **/
    private int flag = 0;
    /**
     * 省
     */
    private String province = "";

    /**
     * 市
     */
    private String city = "";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initView's findViewById lookups only find the form views once this layout is set.
        setContentView(R.layout.activity_built);
    }

    @Override
    public void initView() {

        mEtAge = (EditText) findViewById(R.id.et_age);
        mLlAge = (LinearLayout) findViewById(R.id.ll_age);

        mEtGroupName = (EditText) findViewById(R.id.et_groupName);
        mLlGroupName = (LinearLayout) findViewById(R.id.ll_groupName);

        mEtStarName = (EditText) findViewById(R.id.et_starName);
        mLlStarName = (LinearLayout) findViewById(R.id.ll_starName);
        mEtPersonalName = (EditText) findViewById(R.id.et_name);
        mLlPersonalName = (LinearLayout) findViewById(R.id.ll_personalName);

        mEtGroupTag = (EditText) findViewById(R.id.et_tag);
        mLlGroupTag = (LinearLayout) findViewById(R.id.ll_groupTag);

        mTvGroupSite = (TextView) findViewById(R.id.tv_groupSite);
        mLlGroupSite = (LinearLayout) findViewById(R.id.ll_groupSite);

        mEtGroupAnnounce = (EditText) findViewById(R.id.et_announce);
        mLlGroupAnnounce = (LinearLayout) findViewById(R.id.ll_groupAnnounce);

        mEtGroupReason = (EditText) findViewById(R.id.et_reason);
        mLlGroupReason = (LinearLayout) findViewById(R.id.ll_groupReason);


        mTvPersonalSite = (TextView) findViewById(R.id.tv_personalSite);
        mLlPersonalSite = (LinearLayout) findViewById(R.id.ll_personalSite);

        mEtEmail = (EditText) findViewById(R.id.et_email);
        mLlEmail = (LinearLayout) findViewById(R.id.ll_email);

        mEtPhone = (EditText) findViewById(R.id.et_phone);
        mLlPhone = (LinearLayout) findViewById(R.id.ll_phone);

        mEtIdCard = (EditText) findViewById(R.id.et_idcard);
        mLlIdCard = (LinearLayout) findViewById(R.id.ll_idcard);

        TextView tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText(R.string.fans_built);

        // Province and city data are loaded at the end of initView, so the lists are filled before
        // any site field can be tapped to open the wheel dialog.
        initDatas();
    }

    /**
     * Reads every province into mProvinces, reads a flat city list, then groups the cities into
     * mProvinceCityArray keyed by each city's mIndex, which is its province id.
     */
    private void initDatas() {

        AssetManager asset = getAssets();
        try {
            InputStream input = asset.open("Provinces.xml");
            mProvinces = XmlParser.parseProvince(input);
            input.close();
            InputStream cityInput = asset.open("Cities.xml");
            List<WheelTextInfo> mCities = XmlParser.parseCity(cityInput);
            cityInput.close();
            List<WheelTextInfo> mDatas = null;
            // Cities that share a province id must be listed consecutively. A new list is made
            // only when the id is not yet a key, otherwise the city goes into the most recently
            // made list. Example: ids 1,1,2 give {1:[c0,c1], 2:[c2]}.
            for (int j = 0; j < mCities.size(); j++) {
                int pid = mCities.get(j).mIndex;
                if (mProvinceCityArray.indexOfKey(pid) < 0) {
                    mDatas = new ArrayList<>();
                }
                mDatas.add(mCities.get(j));
                mProvinceCityArray.put(pid, mDatas);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void setListener() {
        // The activity is the listener for these views, so all of them route into onClick.
        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.bt_submit).setOnClickListener(this);

        mTvPersonalSite.setOnClickListener(this);
        mTvGroupSite.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Dispatches on view id, including tv_ok from the confirmation dialog and btn_sure from
        // the success dialog.
        switch (v.getId()) {
            case R.id.iv_back:  // 返回
                finish();
                break;

            case R.id.tv_groupSite:
                // flag is set before the dialog opens so that onScrollingFinished writes the
                // picked site into the field that was tapped: 0 for the group site, 1 for the
                // personal site.
                flag = 0;
                showCityDialog();
                break;

            case R.id.tv_personalSite:
                flag = 1;
                showCityDialog();
                break;

            case R.id.bt_submit:

                // Clears red highlights left by an earlier failed submit, because each check below
                // returns at its first failure.
                mLlGroupName.setBackgroundResource(R.drawable.bg_white_option);
                mLlStarName.setBackgroundResource(R.drawable.bg_white_option);
                mLlGroupTag.setBackgroundResource(R.drawable.bg_white_option);
                mLlGroupSite.setBackgroundResource(R.drawable.bg_white_option);
                mLlGroupAnnounce.setBackgroundResource(R.drawable.bg_white_option);
                mLlGroupReason.setBackgroundResource(R.drawable.bg_white_option);
                mLlPersonalName.setBackgroundResource(R.drawable.bg_white_option);
                mLlPersonalSite.setBackgroundResource(R.drawable.bg_white_option);
                mLlAge.setBackgroundResource(R.drawable.bg_white_option);
                mLlEmail.setBackgroundResource(R.drawable.bg_white_option);
                mLlPhone.setBackgroundResource(R.drawable.bg_white_option);
                mLlIdCard.setBackgroundResource(R.drawable.bg_white_option);

                // Fields are checked in form order, and each value is stored in its field for
                // buildGroup to send.
                groupName = mEtGroupName.getText().toString();
                if (TextUtils.isEmpty(groupName)) {
                    showToast(R.string.fans_group_modify_name_hint);
                    mLlGroupName.setBackgroundResource(R.drawable.bg_red_option);
                    return;
                }

                starName = mEtStarName.getText().toString();
                if (TextUtils.isEmpty(starName)) {
                    showToast(R.string.fans_built_star_hint);
                    mLlStarName.setBackgroundResource(R.drawable.bg_red_option);
                    return;
                }

                groupTag = mEtGroupTag.getText().toString();
                if (TextUtils.isEmpty(groupTag)) {
                    showToast(R.string.fans_built_tag_hint);
                    mLlGroupTag.setBackgroundResource(R.drawable.bg_red_option);
                    return;
                } else {
                    // Tags are split on single spaces. "明星 粉丝" gives 2 tags. An input made only of
                    // spaces, such as " ", gives an empty array and is rejected here.
                    String[] tags = groupTag.split(" ");
                    if (tags == null || tags.length == 0) {
                        showToast("团标签格式不正确");
                        mLlGroupTag.setBackgroundResource(R.drawable.bg_red_option);
                        return;
                    }
                    // For 1 to 5 tags, each tag may have at most 5 characters. This local flag
                    // shadows the field flag, so the site-selection target is not changed.
                    if (tags.length > 0 && tags.length < 6) {
                        // 每个标签不能超过5个字
                        boolean flag = true;
                        for (int i = 0; i < tags.length; i++) {
                            if (tags[i].length() > 5) {
                                flag = false;
                                break;
                            }
                        }
                        if (!flag) {

                            showToast("团标签格式不正确");
                            mLlGroupTag.setBackgroundResource(R.drawable.bg_red_option);
                            return;
                        }
                    }
                    // Six or more tags are rejected, for example "a b c d e f" gives 6.
                    if (tags.length > 5) {

                        showToast("最多只能输入5个团标签");
                        mLlGroupTag.setBackgroundResource(R.drawable.bg_red_option);
                        return;
                    }
                }

                // The site text comes only from the wheel dialog, so it is empty if never picked
                // or if a "请选择" placeholder was selected.
                groupSite = mTvGroupSite.getText().toString();

                if (TextUtils.isEmpty(groupSite)) {
                    showToast("请输入团所在地");
                    mLlGroupSite.setBackgroundResource(R.drawable.bg_red_option);
                    return;
                }

                groupAnnounce = mEtGroupAnnounce.getText().toString();
                if (TextUtils.isEmpty(groupAnnounce)) {
                    showToast("请输入团公告");
                    mLlGroupAnnounce.setBackgroundResource(R.drawable.bg_red_option);
                    return;
                }

                groupReason = mEtGroupReason.getText().toString();
                if (TextUtils.isEmpty(groupReason)) {
                    showToast("请输入建团理由");
                    mLlGroupReason.setBackgroundResource(R.drawable.bg_red_option);
                    return;
                } else {
                    // Rejection of the reason text is decided entirely by
                    // CommonUtil.checkNameChese.
                    if (!CommonUtil.checkNameChese(groupReason)) {
                        showToast("建团理由只支持中文，请重新输入");
                        mLlGroupReason.setBackgroundResource(R.drawable.bg_red_option);
                        return;
                    }
                }

                personalName = mEtPersonalName.getText().toString();
                if (TextUtils.isEmpty(personalName)) {
                    showToast("请输入真实姓名");
                    mLlPersonalName.setBackgroundResource(R.drawable.bg_red_option);
                    return;
                }

                personalSite = mTvPersonalSite.getText().toString();
                if (TextUtils.isEmpty(personalSite)) {
                    showToast("请输入自己所在地");
                    mLlPersonalSite.setBackgroundResource(R.drawable.bg_red_option);
                    return;
                }

                age = mEtAge.getText().toString();
                if (TextUtils.isEmpty(age)) {
                    showToast("请输入年龄");
                    mLlAge.setBackgroundResource(R.drawable.bg_red_option);
                    return;
                } else {
                    // Text that does not parse, including numbers too large for an int such as
                    // "99999999999", becomes Integer.MAX_VALUE so that it fails the >100 check.
                    // Only the upper bound is checked.
                    int ageValue;
                    try {
                        ageValue = Integer.parseInt(age);
                    } catch (NumberFormatException e) {
                        ageValue = Integer.MAX_VALUE;
                    }
                    if (ageValue > 100) {
                        showToast("年龄不能大于100");
                        mLlAge.setBackgroundResource(R.drawable.bg_red_option);
                        return;
                    }
                }

                email = mEtEmail.getText().toString();
                if (TextUtils.isEmpty(email)) {
                    showToast("请输入邮箱");
                    mLlEmail.setBackgroundResource(R.drawable.bg_red_option);
                    return;
                } else {
                    // Email, phone and ID card formats are judged only by the CommonUtil checks;
                    // the toast names the failing field.
                    if (!CommonUtil.checkEmail(email)) {
                        showToast("请输入正确的邮箱");
                        mLlEmail.setBackgroundResource(R.drawable.bg_red_option);
                        return;
                    }
                }


                phone = mEtPhone.getText().toString();
                if (TextUtils.isEmpty(phone)) {
                   showToast("请输入手机号");
                    mLlPhone.setBackgroundResource(R.drawable.bg_red_option);
                    return;
                } else {
                    if (!CommonUtil.checkMobileNumber(phone)) {
                        showToast("手机号格式不正确");
                        mLlPhone.setBackgroundResource(R.drawable.bg_red_option);
                        return;
                    }
                }

                idCard = mEtIdCard.getText().toString();
                if (TextUtils.isEmpty(idCard)) {
                    showToast("请输入身份证号码");
                    mLlIdCard.setBackgroundResource(R.drawable.bg_red_option);
                    return;
                } else {
                    if (!CommonUtil.checkIdCard(idCard)) {
                        showToast("身份证格式不正确");
                        mLlIdCard.setBackgroundResource(R.drawable.bg_red_option);
                        return;
                    }
                }


                // Reached only when every check passes. The activity is passed as the click
                // listener, and the tv_ok case below handles the confirming click.
                mDialog = DialogUtil.getInstance().showBuiltVeryfiyDialog(BuiltActivity.this, "确认提交", "再想想", "是", BuiltActivity.this);


                break;

            case R.id.tv_ok:
                // The dialog is dismissed before the request starts; buildGroup sends the values
                // captured during validation, not the current input text.
                mDialog.dismiss();
                buildGroup();
                break;

            case R.id.btn_sure:  // 提交成功点击确认

                // At this point mDialog is the success dialog set by showBuiltSubmitDialog, so
                // dismissing it and finishing closes the form.
                mDialog.dismiss();
                finish();

                break;

        }


    }

    /**
     * 申请建团
     */
    private void buildGroup() {

        // The loading dialog stays up until onSuccess or onFailure dismisses it.
        showLoadingDialog(R.string.fans_apply_ing);
        // Base parameters come from ApiClient, and the twelve validated form values are added to
        // them.
        RequestParams params = ApiClient.setSecDataToParams();

        params.put("groupname", groupName);
        params.put("starname", starName);
        params.put("tags", groupTag);
        params.put("site", groupSite);
        params.put("announcement", groupAnnounce);
        params.put("reason", groupReason);
        params.put("realname", personalName);
        // The personal site, a "province city" string, is sent under the "city" key, while the
        // group site goes under "site".
        params.put("city", personalSite);
        params.put("age", age);
        params.put("email", email);
        params.put("mobile", phone);
        params.put("idcard", idCard);

        // The same URL and params are also given to the response handler.
        ApiClient.getClientInstance().post("https://mob.app.example/fansorg-api_3_2_4-add_group", params, new BaseHttpResponseHandler(this, "https://mob.app.example/fansorg-api_3_2_4-add_group", params) {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                super.onSuccess(statusCode, headers, responseString);
                dismissLoadingDialog();
                // A null bean, for example from a response that does not parse, leaves the screen
                // as it is apart from the dismissed loading dialog.
                BaseBean baseBean = GsonUtils.jsonToBean(responseString, BaseBean.class);
                if (baseBean != null) {
                    // Result 1 marks the group status as "1" and shows the success dialog. Codes
                    // -2, -4 and -5 turn the group name, phone and ID card rows red. Every non-1
                    // result shows errmsg.
                    if (baseBean.result == 1) {
                        // 提交成功
                        ConstantValues.GROUP_STATUS = "1";
                        showBuiltSubmitDialog();
                    } else if (baseBean.result == -2) {
                        mLlGroupName.setBackgroundResource(R.drawable.bg_red_option);
                        showToast(baseBean.errmsg);
                    } else if (baseBean.result == -4) {
                        mLlPhone.setBackgroundResource(R.drawable.bg_red_option);
                        showToast(baseBean.errmsg);
                    } else if (baseBean.result == -5) {
                        mLlIdCard.setBackgroundResource(R.drawable.bg_red_option);
                        showToast(baseBean.errmsg);
                    } else {
                        showToast(baseBean.errmsg);
                    }

                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseBody, Throwable throwable) {
                super.onFailure(statusCode, headers, responseBody, throwable);
                // On failure only the loading dialog is dismissed; the form keeps its values so
                // the user can submit again.
                dismissLoadingDialog();

            }
        });
    }

    @Override
    public void getData() {

    }


    /**
     * Builds a new bottom-anchored province/city picker each time a site field is tapped. This
     * local mDialog shadows the field.
     */
    public void showCityDialog() {
        Dialog mDialog = new Dialog(this, R.style.BottomDialogStyle);
        View contentView = LayoutInflater.from(this).inflate(R.layout.layout_fans_select_address, null);
        mProvinceWheel = (WheelView) contentView.findViewById(R.id.wl_province);
        mCityWheel = (WheelView) contentView.findViewById(R.id.wl_city);

        mProvinceWheel.setViewAdapter(new WheelAdapter(this, mProvinces));
        // The city wheel starts with the cities stored under province id 1, whatever province the
        // wheel shows at item 0.
        mCityWheel.setViewAdapter(new WheelAdapter(this, mProvinceCityArray.get(1)));

        mProvinceWheel.addScrollingListener(this);
        mCityWheel.addScrollingListener(this);

        mDialog.setCanceledOnTouchOutside(true);
        mDialog.setCancelable(true);
        mDialog.setContentView(contentView);
        mDialog.show();
        Window window = mDialog.getWindow();
        // Zero decor padding plus MATCH_PARENT width makes the dialog span the full screen width
        // at the bottom. The attributes are applied after show().
        window.getDecorView().setPadding(0, 0, 0, 0);
        window.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);
        mCityWheel.scroll(0, 0);
        mProvinceWheel.scroll(0, 0);
    }

    @Override
    public void onScrollingStarted(WheelView wheel) {

    }

    /**
     * When the province wheel stops, the city wheel swaps to that province's cities and resets to
     * item 0. Then the text is rebuilt from both wheels' current items and written to the field
     * chosen by flag.
     */
    @Override
    public void onScrollingFinished(WheelView wheel) {
        int current = wheel.getCurrentItem();
        if (wheel == mProvinceWheel) {
            // The province's mIndex is the same id initDatas used as the SparseArray key.
            int pid = mProvinces.get(current).mIndex;
            List<WheelTextInfo> mInfos = mProvinceCityArray.get(pid);
            ((WheelAdapter) mCityWheel.getViewAdapter()).setData(mInfos);
            mCityWheel.setCurrentItem(0);
        }
        // Read on every stop, whichever wheel scrolled, so scrolling only the city wheel still
        // refreshes the site text.
        province = mProvinces.get(mProvinceWheel.getCurrentItem()).mText;

        List<WheelTextInfo> mCities = ((WheelAdapter) mCityWheel.getViewAdapter()).getData();
        city = mCities.get(mCityWheel.getCurrentItem()).mText;
        // If either wheel shows the "请选择" placeholder, the target field is cleared, so submit
        // later fails with an empty site.
        if (city.equals("请选择") || province.equals("请选择")) {

            if (flag == 0)
                mTvGroupSite.setText("");
            else
                mTvPersonalSite.setText("");
        } else {
            // For example, province "广东" and city "深圳" give "广东 深圳".
            String text = province + " " + city;
            if (flag == 0) {
                mTvGroupSite.setText(text);
            } else {
                mTvPersonalSite.setText(text);
            }
        }
    }

    @Override
    public void onScrollingStarted(TimeWheelView wheel) {

    }

    @Override
    public void onScrollingFinished(TimeWheelView wheel) {

    }


    /**
     * 团建提交成功弹出框
     */
    public void showBuiltSubmitDialog() {

        // btn_sure routes to onClick, which dismisses this dialog and finishes the activity.
        View view = getLayoutInflater().inflate(R.layout.dialog_built_submit, null);
        Button btn_sure = (Button) view.findViewById(R.id.btn_sure);
        btn_sure.setOnClickListener(this);

        // Replaces the confirmation dialog in mDialog, so later dismiss calls target this dialog.
        mDialog = new Dialog(this, R.style.ManageDialog);
        // Touching outside closes only the dialog and leaves the activity open; only btn_sure also
        // finishes it.
        mDialog.setCanceledOnTouchOutside(true);
        mDialog.setContentView(view);
        mDialog.show();
    }


}
