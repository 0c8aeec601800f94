/*
 * Shows a user's profile from the shared mInfo object and lets each row be edited: nickname, area,
 * age and email through a text dialog, gender through an icon dialog, constellation through a
 * bottom wheel, and the avatar through an image picker followed by a crop step. Each edit sets the
 * int field tag to pick the row (0 nick, 1 area, 2 age, 3 constellation, 4 email, 5 male, 6
 * female), then modifyUserInfo posts one field to the server. On success it updates that row and
 * replaces mInfo with the returned data. Views are bound in initView, filled in getData and
 * refreshed in onResume, so initView has to run before the other two.
 */
package com.peldaro.ifensiapp.ui.user.info;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.peldaro.fansheadlines.R;
import com.peldaro.ifensiapp.api.ApiClient;
import com.peldaro.ifensiapp.api.BaseHttpResponseHandler;
import com.peldaro.ifensiapp.bean.InfoResult;
import com.peldaro.ifensiapp.bean.UserInfo;
import com.peldaro.ifensiapp.ui.IFBaseActivity;
import com.peldaro.ifensiapp.ui.fans.multiimg.MultiImgActivity;
import com.peldaro.ifensiapp.util.CommonUtil;
import com.peldaro.ifensiapp.util.DialogUtil;
import com.peldaro.ifensiapp.util.FileUtil;
import com.peldaro.ifensiapp.util.GsonUtils;
import com.peldaro.ifensiapp.util.WheelUtils;
import com.peldaro.ifensiapp.view.roundedimageview.RoundedImageView;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;

import org.apache.http.Header;

/**
 * 我的 页面
 */
public class UserInfoActivity extends IFBaseActivity{
    private RoundedImageView mRivHeader;
    private TextView tvNick;
    private TextView tvArea;
    private TextView tvMobile;
    private TextView tvGender;
    private TextView tvConstellation;
    private TextView tvAge;
    private TextView tvEmail;
    private TextView tv_userid;
    /**
     * Temporary file that the crop activity writes the cropped avatar into; it is created in
     * startPhotoZoom, read by modifyHeadface, and deleted once the upload response parses.
     */
    private File zoomFile;

    /**
     * Holds whichever edit or gender dialog was shown last; btn_cancel, btn_sure and the gender
     * icons dismiss this instance.
     */
    private Dialog mDialog;
    /**
     * Text box of the dialog shown most recently by showEditDialog; modifyUserInfo reads the value
     * to send from it, so it must not be replaced between validation and the request.
     */
    private EditText mEtContent;
    //标记修改条目
    private int tag = 0;
    /**
     * Gender code as a string, "0" unknown, "1" male, "2" female; it starts from mInfo in getData
     * and is overwritten by the gender icons before being sent.
     */
    private String gendar;
    private TextView tvHint;
    private TextView tvIntro;

    /**
     * Options for the constellation wheel; the wheel's position index picks the entry that is sent
     * to the server.
     */
    private ArrayList<String> mConsignees = new ArrayList<String>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_individual);

        // Clearing first keeps the list at exactly twelve entries even though the field
        // initializer already built an empty list.
        mConsignees.clear();
        mConsignees.add("白羊座");
        mConsignees.add("金牛座");
        mConsignees.add("双子座");
        mConsignees.add("巨蟹座");
        mConsignees.add("狮子座");
        mConsignees.add("处女座");
        mConsignees.add("天秤座");
        mConsignees.add("天蝎座");
        mConsignees.add("射手座");
        mConsignees.add("摩羯座");
        mConsignees.add("水瓶座");
        mConsignees.add("双鱼座");
    }

    /**
     * Single click handler for the profile rows, the back button, and the buttons inside the
     * dialogs, because all of them register this activity as their listener.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_back:
                finish();
                break;
            // Picks one image (size 1) with request code 0; onActivityResult then sends it to
            // cropping and, after code 1, uploads it.
            case R.id.rl_headView:
                Intent intent = new Intent(this, MultiImgActivity.class);
                intent.putExtra("size", 1);
                startActivityForResult(intent, 0);
                break;
            case R.id.rl_nick:
                tag = 0;
                showEditDialog();

                break;
            case R.id.rl_gender:
                showGendarDialog();
                break;
            case R.id.rl_area:
                tag = 1;
                showEditDialog();
                break;
            case R.id.rl_intro:
                Intent intent2 = new Intent(this, EditIntroActivity.class);
                startActivity(intent2);

                break;
            case R.id.rl_age:
                tag = 2;
                showEditDialog();
                break;
            case R.id.rl_constellation:
                tag = 3;
                // The wheel callback sends the chosen name directly as the value; tag 3 makes
                // modifyUserInfo use that argument instead of the text box.
                WheelUtils.alertBottomWheelOption(this, mConsignees, new WheelUtils.OnWheelViewClick() {
                    @Override
                    public void onClick(View view, int postion) {
                        modifyUserInfo("constellation", mConsignees.get(postion));
                    }
                });
                break;
            case R.id.rl_mobile:
                // 如果手机已绑定, 不显示修改手机页面,否则显示修该至手机页面
                if(TextUtils.isEmpty(mInfo.getMobile())) {
                    openActivity(ModifyPhoneActivity.class, null);
                }

                break;
            case R.id.rl_email:
                tag = 4;
                showEditDialog();
                break;
            case R.id.btn_cancel:
                mDialog.dismiss();
                break;
            case R.id.btn_sure:
                // Validates the dialog text according to the row stored in tag; when a check
                // passes, key becomes the server parameter name for that row.
                String info = mEtContent.getText().toString();
                String key = "";
                boolean isEmpty = false;
                if(TextUtils.isEmpty(info)){
                    isEmpty = true;
                }
                // 校验不通过时直接返回, 不提交也不关闭对话框
                switch (tag) {
                    case 0:
                        if(isEmpty){
                            showToast(R.string.fans_nick_hint);
                            return;
                        }
                        // A nickname is accepted only when it is 1 to 20 characters long, for
                        // example 21 characters shows the length toast and keeps the dialog open.
                        if(info.length() > 20){
                            showToast(R.string.fans_nick_length);
                            return;
                        }
                        key = "nick";
                        break;
                    case 1:
                        if(isEmpty){
                            showToast(R.string.fans_area_hint);
                            return;
                        }
                        key = "location";
                        break;
                    case 2:
                        if(isEmpty){
                            showToast(R.string.fans_age_hint);
                            return;
                        }
                        // An age outside 1..100 is clamped in the text box, for example 150
                        // becomes "100", but nothing is sent until the user confirms again; text
                        // that is not a number only shows the toast.
                        try{
                            int age = Integer.parseInt(info);
                            if(age<1){
                                mEtContent.setText("1");
                                showToast(R.string.fans_age_size);
                                return;
                            }
                            if(age>100){
                                mEtContent.setText("100");
                                showToast(R.string.fans_age_size);
                                return;
                            }
                            key = "age";
                        }catch (Exception e){
                            showToast(R.string.fans_age_size);
                            return;
                        }

                        break;
                    // An email is accepted only when CommonUtil.checkEmail returns true for it.
                    case 4:
                        if(isEmpty){
                            showToast(R.string.fans_email_hint);
                        }
                        if(!CommonUtil.checkEmail(info)){
                            showToast(R.string.fans_email_format_hint);
                            return;
                        }

                        key = "email";
                        break;
                }
                // The empty second argument is ignored for these rows, because modifyUserInfo
                // reads the value from mEtContent while tag is below 5 and not 3.
                modifyUserInfo(key, "");
                mDialog.dismiss();
                break;
            // The gender icons set both the row tag (6 female, 5 male) and the code that gets
            // sent; modifyUserInfo sends gendar because tag is 5 or more.
            case R.id.iv_sex_red:
                tag = 6;
                gendar = "2";
                modifyUserInfo("gender", "");
                mDialog.dismiss();
                break;
            case R.id.iv_sex_green:
                tag = 5;
                gendar = "1";
                modifyUserInfo("gender", "");
                mDialog.dismiss();
                break;
        }
    }

    /**
     * Binds the row views that getData and onResume write into, and sets the page title.
     */
    @Override
    public void initView() {
        mRivHeader = (RoundedImageView) findViewById(R.id.iv_headView);
        tvNick = (TextView) findViewById(R.id.tv_nick);
        tvGender = (TextView) findViewById(R.id.tv_gender);
        tvArea = (TextView) findViewById(R.id.tv_area);
        tvMobile = (TextView) findViewById(R.id.tv_mobile);
        tvEmail = (TextView) findViewById(R.id.tv_email);
        tvConstellation = (TextView) findViewById(R.id.tv_constellation);
        tvAge = (TextView) findViewById(R.id.tv_age);
        tvHint = (TextView) findViewById(R.id.tv_hint_prefect);
        TextView tvTitle = (TextView) findViewById(R.id.tv_title);
        tvTitle.setText(R.string.fans_user_center);

        tvIntro = (TextView) findViewById(R.id.tv_intro);
        tv_userid = (TextView) findViewById(R.id.tv_userid);


    }

    /**
     * Each profile row and the back button route to onClick; the dialog buttons are wired when
     * their dialog is built.
     */
    @Override
    public void setListener() {
        findViewById(R.id.rl_headView).setOnClickListener(this);
        findViewById(R.id.rl_nick).setOnClickListener(this);
        findViewById(R.id.rl_gender).setOnClickListener(this);
        findViewById(R.id.rl_area).setOnClickListener(this);
        findViewById(R.id.rl_email).setOnClickListener(this);
        findViewById(R.id.rl_age).setOnClickListener(this);
        findViewById(R.id.rl_constellation).setOnClickListener(this);
        findViewById(R.id.rl_mobile).setOnClickListener(this);
        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.rl_intro).setOnClickListener(this);
    }

    /**
     * Fills every row once from mInfo and seeds gendar with the stored sex code.
     */
    @Override
    public void getData() {
        // 设置界面数据
        ImageLoader.getInstance().displayImage(mInfo.getImg(), mRivHeader, headfaceOptions);
        String nick = mInfo.getNickname();
        gendar = mInfo.getSex();
        String area = mInfo.getArea();
        String age = mInfo.getAge();
        String constellation = mInfo.getConstellation();
        String email = mInfo.getEmail();
        String userid = mInfo.getUniqueId();// 用户id

        // Sex codes other than "0", "1" and "2" leave the gender row with its layout text.
        tvNick.setText(nick);
        //0:未知,1:男,2:女,

        if(gendar.equals("0")){
            tvGender.setText("未知");
        }else if(gendar.equals("1")){
            tvGender.setText("男");

        }else if(gendar.equals("2")){
            tvGender.setText("女");
        }
        // Rows are filled as returned by mInfo, so an empty value shows an empty row.
        tvArea.setText(area);
        tvAge.setText(age);
        tvConstellation.setText(constellation);
        tvEmail.setText(email);
        tvIntro.setText(mInfo.getIntro());
        tv_userid.setText(userid);
    }

    /**
     * Mobile, intro and the completion hint are read again from mInfo each time the page resumes,
     * not only once in getData, so values stored in mInfo while another screen was open appear on
     * return.
     */
    @Override
    protected void onResume() {
        tvMobile.setText(mInfo.getMobile());

        // 个性签名
        String intro = mInfo.getIntro();
        // An empty intro clears the text so that the placeholder hint shows in its place.
        if(TextUtils.isEmpty(intro)){
            tvIntro.setText("");
            tvIntro.setHint(R.string.fans_intro_hint);
        }else{
            tvIntro.setHint("");
            tvIntro.setText(intro);
        }

        // The "complete your profile" hint is hidden only when getPrefect() is exactly "1"; any
        // other value shows it.
        if(mInfo.getPrefect().equals("1")){
            tvHint.setVisibility(View.GONE);
        } else {
            tvHint.setVisibility(View.VISIBLE);
        }

        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops any avatar load still in flight for this view once the activity is gone.
        ImageLoader.getInstance().cancelDisplayTask(mRivHeader);
    }

    /**
     * 性别dilog
     */
    public void showGendarDialog(){
        // Builds a new gender dialog each time; both icons call back into onClick, which sends the
        // choice.
        View view = getLayoutInflater().inflate(R.layout.dialog_edit_sex, null);
        ImageView iv_sex_green = (ImageView)view.findViewById(R.id.iv_sex_green);
        ImageView iv_sex_red = (ImageView)view.findViewById(R.id.iv_sex_red);
        // Highlights the female icon only for code "2"; male and unknown both highlight the male
        // icon.
        if(gendar.equals("2")){
            iv_sex_red.setBackgroundResource(R.drawable.bg_girl_select);
        }else{
            iv_sex_green.setBackgroundResource(R.drawable.bg_boy_select);
        }
        iv_sex_green.setOnClickListener(this);
        iv_sex_red.setOnClickListener(this);

        // Replaces mDialog, so later dismiss calls act on this dialog.
        mDialog = new Dialog(this, R.style.ManageDialog);
        mDialog.setCanceledOnTouchOutside(true);
        mDialog.setContentView(view);
        mDialog.show();
    }


    /**
     * 显示修改dialog
     *
     */
    public void showEditDialog() {
        // Inflates a fresh edit dialog whose title, hint, input type and initial text depend on
        // tag, which the caller must set before calling.
        View view = getLayoutInflater().inflate(R.layout.dialog_edit_info, null);
        TextView tv_title = (TextView)view.findViewById(R.id.tv_title);
        TextView tv_hint= (TextView)view.findViewById(R.id.tv_hint);
        Button btnSubmit= (Button) view.findViewById(R.id.btn_sure);
        Button btnCancel= (Button) view.findViewById(R.id.btn_cancel);

        mEtContent = (EditText) view.findViewById(R.id.et_content);
        mEtContent.setHint("");
        mEtContent.setInputType(InputType.TYPE_CLASS_TEXT);

        // The current value is pre-filled; for example, editing the age with "25" stored shows
        // "25" with the cursor after it.
        String value = "";
        switch (tag){
            case 0:
                tv_title.setText(R.string.fans_edit_nick);
                tv_hint.setText(R.string.fans_edit_length_hint);
                value = mInfo.getNickname();
                break;
            case 1:
                tv_title.setText(R.string.fans_edit_area);
                tv_hint.setText(R.string.fans_edit_area_hint);
                value = mInfo.getArea();
                break;
            case 2:
                tv_title.setText(R.string.fans_edit_age);
                tv_hint.setText(R.string.fans_edit_age_hint);
                value = mInfo.getAge();
                mEtContent.setHint("1~100");
                mEtContent.setInputType(InputType.TYPE_CLASS_NUMBER);
                break;
            case 4:
                tv_title.setText(R.string.fans_edit_email);
                tv_hint.setText(R.string.fans_edit_email_hint);
                value = mInfo.getEmail();
                mEtContent.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
                break;
            // The gender tags open no text dialog, so these cases leave the defaults.
            case 5:
                break;
            case 6:
                break;
        }
        mEtContent.setText(value);
        // Puts the cursor at the end of the pre-filled text so typing appends to it.
        mEtContent.setSelection(mEtContent.getText().length());

        btnCancel.setOnClickListener(this);
        btnSubmit.setOnClickListener(this);

        mDialog = new Dialog(this, R.style.ManageDialog);
        mDialog.setCanceledOnTouchOutside(true);
        mDialog.setContentView(view);
        mDialog.show();
    }


    /**
     * 修改个人信息
     *
     * @param key
     *            参数名
     */
    private void modifyUserInfo(final String key, String consignee) {
        // Chooses the value from tag: the wheel argument for constellation (3), the dialog text
        // for the other text rows (0-4), and gendar for the gender tags (5 and up).
        RequestParams params = ApiClient.setSecDataToParams();
        if(tag  < 5){
            if(tag == 3){
                params.put(key, consignee);
            }else{
                String value = mEtContent.getText().toString();
                params.put(key, value);
            }
        }else{
            params.put(key, gendar);
        }
        // A final copy is needed for the anonymous handler to read it.
        final int reqTag = tag;
        String url = "https://member.app.fansite.example/member-api_3_2_4-edit_info";
        ApiClient.getClientInstance().post(url, params, new BaseHttpResponseHandler(this, url, params) {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                super.onSuccess(statusCode, headers, responseString);
                // If the response does not parse into an InfoResult, nothing happens: no toast and
                // no row update.
                InfoResult mResult = GsonUtils.jsonToBean(responseString, InfoResult.class);
                if (mResult != null) {
                    if(mResult.result == 1){
                        InfoResult.InfoData mData = mResult.data;
                        if (mData != null) {
                            // The tag captured when the request was sent picks the row to update.
                            switch (reqTag) {
                                case 0:
                                    tvNick.setText(mData.nick);
                                    break;
                                case 1:
                                    tvArea.setText(mData.location);
                                    break;
                                case 2:
                                    tvAge.setText(mData.age);
                                    break;
                                case 3:
                                    tvConstellation.setText(mData.constellation);
                                    break;
                                case 4:
                                    tvEmail.setText(mData.email);
                                    break;
                                case 5:
                                    tvGender.setText("男");
                                    break;
                                case 6:
                                    tvGender.setText("女");
                                    break;
                            }

                            // 弹窗显示粉币的数量

                            if(mData.getPrefect_info() == 1){
                                // Passes the reward amount to showHint, which shows a dialog only
                                // when the amount is positive.
                                int fb = mData.getPrefect_info_fb();
                                showHint(fb);
                            }
                            showToast(R.string.fans_modify_success);
                            // mInfo is rebuilt from the server data only after a successful edit,
                            // so onResume and later dialogs show the saved values.
                            mInfo = new UserInfo(UserInfoActivity.this, mData, false);
                        }
                    } else {
                        // When the result code is not 1, the server message is shown and the rows
                        // stay as they were.
                        showToast(mResult.error_msg);
                    }
                }
            }
        });
    }

    /**
     * Request 0 is the picked image and request 1 is the crop result; cancelled results are
     * ignored, and the call still reaches the base class.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 0:
                    // Only the first path is used, matching the single-image limit requested from
                    // the picker.
                    ArrayList<String> result = data.getStringArrayListExtra("DATA");
                    File file = new File(result.get(0));
                    // 对图片进行裁剪
                    startPhotoZoom(Uri.fromFile(file));
                    break;
                case 1:
                    // zoomFile is null if cropping was never started in this activity instance,
                    // and then nothing is uploaded.
                    if (zoomFile != null) {
                        modifyHeadface();
                    }
                    break;
                default:
                    break;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 修该头像
     *
     * @param uri 待裁剪的图片
     */
    private void startPhotoZoom(Uri uri) {
        // With no image there is nothing to crop, so no temp file is created.
        if (uri == null) {
            return;
        }
        // 创建临时文件
         zoomFile = FileUtil.createTmpFile(this);
        // Sends the image to a system crop action that writes a square 300×300 result into
        // zoomFile.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        // crop为true是设置在开启的intent中设置显示的view可以剪裁
        intent.putExtra("crop", "true");
        // aspectX aspectY 是宽高的比例
        intent.putExtra("aspectX", 1);
        // The cropped image is written to this file, which modifyHeadface then uploads.
        intent.putExtra("output", Uri.fromFile(zoomFile));
        intent.putExtra("aspectY", 1);
        // outputX outputY 是剪裁图片的宽高
        intent.putExtra("outputX", 300);
        intent.putExtra("outputY", 300);
        intent.putExtra("scale", true);
        intent.putExtra("scaleUpIfNeeded", true);
        // The bitmap is not returned in the result intent, so the file is the only output.
        intent.putExtra("return-data", false);
        // Request code 1 sends the crop result to the upload branch of onActivityResult.
        startActivityForResult(intent, 1);
    }

    /**
     * 请求网络修改头像
     */
    private void modifyHeadface() {

        // Uploads zoomFile as the "headface" part of a request that carries the same base
        // parameters as other edits.
        RequestParams params = ApiClient.setSecDataToParams();
        try {
            params.put("headface", zoomFile);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }

        String url = "https://member.app.fansite.example/member-api_3_2_4-edit_headface";
       ApiClient.getClientInstance().post(url, params,
                new BaseHttpResponseHandler(this, url, params){
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, String responseString) {

                        super.onSuccess(statusCode, headers, responseString);
                        InfoResult mResult = GsonUtils.jsonToBean(responseString, InfoResult.class);
                        if(mResult != null){
                            // The temp file is deleted whenever the response parses, even if the
                            // server rejected the upload.
                            zoomFile.delete();
                            if(mResult.result == 1){

                                // The server's avatar URL is stored in mInfo and then shown,
                                // replacing the local crop.
                                String url = mResult.data.headface;
                                mInfo.setImg(url);
                                ImageLoader.getInstance().displayImage(url, mRivHeader, headfaceOptions);

                                InfoResult.InfoData mData = mResult.data;
                                if(mData.getPrefect_info() == 1){
                                    int fb = mData.getPrefect_info_fb();
                                    showHint(fb);
                                }
                                showToast(R.string.fans_modify_success);
                            } else {
                                showToast(mResult.error_msg);
                            }
                        }
                    }
        });
    }

    /**
     * 显示完善资料 获得粉币对话框
     * @param fb 奖励的粉币数量
     */
    private void showHint(int fb){
        // A reward of zero or less shows nothing; otherwise the dialog shows the amount and hides
        // the profile hint.
        if(fb>0){
            DialogUtil.getInstance().showHintDialog(this, "粉币奖励", Html.fromHtml("达成完善所有资料，立奖<font color='#FF9500'>"+fb+"</font>粉币"), "哈哈哈", null, true, true);
            // The reward dialog means the profile has just been completed, so the prompt hint is
            // removed at once rather than waiting for onResume.
            tvHint.setVisibility(View.GONE);
        }
    }
}
