/*
 * Builds and submits a fan-group event form, either as a new event or as an edit of an event
 * passed in the hosting activity's intent. getData fills the form in edit mode. initView and
 * setListener bind the views: check listeners keep option pairs exclusive, and text watchers copy
 * the title and times into summary labels. Send runs justify and then launchEvent, which turns
 * each chosen image into a local file and uploads the files in three parallel chains through
 * sendHuoDongImg and onImgUploaded. Only after the last upload result does sendhuodong post the
 * form. The image list, the uploaded-URL map and the prepared file list are state shared by these
 * steps and by the grid adapter.
 */
package com.peldaro.ifensiapp.ui.fans;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.peldaro.fansheadlines.R;
import com.peldaro.ifensiapp.api.ApiClient;
import com.peldaro.ifensiapp.api.BaseHttpResponseHandler;
import com.peldaro.ifensiapp.bean.BaseBean;
import com.peldaro.ifensiapp.bean.FansEventDetail;
import com.peldaro.ifensiapp.bean.GroupImg;
import com.peldaro.ifensiapp.bean.UserInfo;
import com.peldaro.ifensiapp.callback.IOnClickOkListener;
import com.peldaro.ifensiapp.common.ConstantValues;
import com.peldaro.ifensiapp.event.IFEvent;
import com.peldaro.ifensiapp.ui.IFBaseFragment;
import com.peldaro.ifensiapp.ui.fans.multiimg.MultiImgActivity;
import com.peldaro.ifensiapp.util.CommonUtil;
import com.peldaro.ifensiapp.util.DateUtils;
import com.peldaro.ifensiapp.util.DialogUtil;
import com.peldaro.ifensiapp.util.DisplayOptionsUtil;
import com.peldaro.ifensiapp.util.GsonUtils;
import com.peldaro.ifensiapp.util.ImageUtils;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.cache.disc.DiskCache;
import com.nostra13.universalimageloader.core.ImageLoader;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

/**
 * Acts as its own checked-change listener, so one onCheckedChanged handles every option box; it is
 * also passed as the click listener for the buttons and time fields.
 */
public class PostNormalEventFragment extends IFBaseFragment implements CompoundButton.OnCheckedChangeListener {

    private EditText mEtTitle, mEtSite, mEtDescription;
    private GridView mGridView;
    private CheckBox mCbSyncronize, mCbOnline, mCbSite;
    private CheckBox mCbName, mCbPhone, mCbSex, mCbEmail, mCbSelf, mCbContact, mCbMember, mCbKnight, mCbStick;
    private CheckBox mCbMsg, mCbAheadDay, mCbAheadHour;
    private TextView mTvStartTime, mTvEndTime, mTvApplyStartTime, mTvApplyEndTime, mTvGatherTime;
    private CheckBox mCbTime;
    private TextView mTvDTime;
    private Button mBtnPreview, mBtnSend;

    private EditText mEtContact;

    private GridAdapter mGridAdapter;
    /**
     * Chosen images in grid order, as local file paths or http URLs (the URLs come from an edited
     * event); the grid stops offering an add cell at nine.
     */
    private ArrayList<String> mImages = new ArrayList<>();
    /**
     * Uploaded URL per file index, filled by onImgUploaded; a rejected or failed upload stores an
     * empty string, and its size reaching the file count means every upload has finished.
     */
    private SparseArray<String> mImgSparseArray = new SparseArray<>();
    /**
     * Local files prepared by launchEvent, in the same order as mImages at preparation time; each
     * one is deleted in onDestroy.
     */
    private List<File> mImgFileList = new ArrayList<>();
    private Context context;
    private TextView mTvTitle, mTvTime, mTvSite, mTvApplyInfo, mTvApplyTime;

    /**
     * Current user, created in getData; supplies nickname, mobile and head image for new events
     * and for the "self" contact.
     */
    private UserInfo mInfo;

    /**
     * True from the start of image preparation until sendhuodong runs; while set, another send
     * with images does not start a second upload round.
     */
    private boolean mIsUpload;
    /**
     * Non-null only in edit mode, read from the intent extra "data"; it switches submit to 2 and
     * changes the author and the loading text.
     */
    private FansEventDetail.EventDetail mData;

    /**
     * Handles send, preview and the time fields, hiding the soft keyboard first on every click;
     * each time field passes itself to the shared time dialog as its target.
     */
    @Override
    public void onClick(View v) {
        CommonUtil.hideSoftInput(v);
        switch (v.getId()) {
            case R.id.btn_event_send:
                if (justify()) {
                    launchEvent();
                }
                break;

            case R.id.btn_event_preview:
                if (justify()) {
                    // Preview gets the form as plain strings; the address is a fixed online or
                    // other-address label rather than the typed site, and with self checked the
                    // contact is nickname plus mobile.
                    String start = mTvStartTime.getText().toString();
                    String end = mTvEndTime.getText().toString();
                    Intent intent = new Intent(context, FansNormalEventPreviewActivity.class);
                    intent.putExtra("title", mEtTitle.getText().toString());
                    intent.putExtra("startTime", start + "-" + end);
                    intent.putExtra("address", mCbOnline.isChecked() ? "线上" : "其他地址");
                    intent.putExtra("jieshao", mEtDescription.getText().toString());
                    intent.putExtra("baomingTime", mTvApplyStartTime.getText().toString() + "-" + mTvApplyEndTime.getText().toString());
                    intent.putExtra("jiheTime", mTvGatherTime.getText().toString());
                    intent.putExtra("contact", mCbSelf.isChecked() ? mInfo.getNickname() + " " + mInfo.getMobile() : mEtContact.getText().toString());
                    // An edited event keeps its original author's name instead of the current
                    // user's.
                    if (mData == null) {
                        intent.putExtra("author", mInfo.getNickname());
                    } else {
                        intent.putExtra("author", mData.getUsername());
                    }
                    // The list goes to the preview unchanged, so it mixes local paths and remote
                    // URLs.
                    intent.putExtra("img", mImages);
                    startActivity(intent);
                }
                break;

            case R.id.tv_starttime://活动的开始时间
                DialogUtil.getInstance().showTimeDialog(context, (TextView) v);
                break;

            case R.id.tv_endtime://活动的结束时间
                DialogUtil.getInstance().showTimeDialog(context, (TextView) v);
                break;

            case R.id.tv_apply_starttime://报名的开始时间
                DialogUtil.getInstance().showTimeDialog(context, (TextView) v);
                break;

            case R.id.tv_apply_endtime://报名的结束时间
                DialogUtil.getInstance().showTimeDialog(context, (TextView) v);
                break;

            case R.id.tv_gatherTime://活动集合时间,必须确定报名的时间
                // The gather-time dialog opens only once both apply times are set; otherwise the
                // hint for the first missing one is shown.
                if (TextUtils.isEmpty(mTvApplyStartTime.getText().toString())) {
                    DialogUtil.getInstance().makeToast(context, R.string.fans_event_apply_start_time_hint);
                } else if (TextUtils.isEmpty(mTvApplyEndTime.getText().toString())) {
                    DialogUtil.getInstance().makeToast(context, R.string.fans_event_apply_end_time_hint);
                } else {
                    DialogUtil.getInstance().showTimeDialog(context, (TextView) v);
                }
                break;

            case R.id.tv_dingshitime://设置活动的定时发布时间
                // Picking a scheduled time also checks the timing box, so sendhuodong will send
                // istiming 1 and the timing value.
                mCbTime.setChecked(true);
                DialogUtil.getInstance().showTimeDialog(context, (TextView) v);
                break;
        }
    }

    /**
     * 判断活动的开始、结束时间和主题、地址信息是否齐全
     * 返回：true填写正确，false输入有误或者输入不全
     */
    public boolean justify() {
        // Checks run in order and only the first failure is shown; e.g. title filled but start
        // empty gives the start-time hint and end is not checked. Apply times, contact and images
        // are not required here.
        boolean result = false;
        String title = mEtTitle.getText().toString();
        String start = mTvStartTime.getText().toString();
        String end = mTvEndTime.getText().toString();
        if (TextUtils.isEmpty(title)) {
            DialogUtil.getInstance().makeToast(context, R.string.fans_topic_title_hint);
        } else if (TextUtils.isEmpty(start)) {
            DialogUtil.getInstance().makeToast(context, R.string.fans_event_start_time_hint);
        } else if (TextUtils.isEmpty(end)) {
            DialogUtil.getInstance().makeToast(context, R.string.fans_event_end_time_hint_hint);
        } else if (!mCbOnline.isChecked() && !mCbSite.isChecked()) {
            DialogUtil.getInstance().makeToast(context, R.string.fans_event_place_hint);
        } else if (mCbSite.isChecked() && TextUtils.isEmpty(mEtSite.getText().toString())) {
            DialogUtil.getInstance().makeToast(context, R.string.fans_event_place_hint);
        } else {
            result = true;
        }
        return result;
    }

    private void launchEvent() {
        // With no images the form posts at once; otherwise files are prepared and uploaded first,
        // and sendhuodong is reached from onImgUploaded.
        if (mImages.isEmpty()) {
            //未选择图片发送活动
            sendhuodong();
        } else {
            if (!mIsUpload) {
                mIsUpload = true;
                //需要先加载图片到本地后，才能发送活动
                showLoadingDialog(R.string.fans_img_uploading);
                for (int i = 0; i < mImages.size(); i++) {
                    // For a remote image, the Universal Image Loader disk cache file for that URL
                    // is reused and renamed with a ".jpg" suffix; the renamed file is uploaded and
                    // later deleted in onDestroy.
                    if (mImages.get(i).startsWith("http")) {
                        //如果是网络图片，获取它的缓存图片，重命名为.jpg
                        DiskCache diskCache = ImageLoader.getInstance().getDiskCache();
                        File file = diskCache.get(mImages.get(i));// 图片缓存文件
                        File newFile = new File(file.getParentFile().getPath(), file.getName() + ".jpg");
                        file.renameTo(newFile);
                        mImgFileList.add(newFile);
                    } else {
                        //本地图片文件，需要压缩后发送
                        String pathName = ImageUtils.
                                compressImage(context.getExternalFilesDir(Environment.DIRECTORY_PICTURES), 480, 800, mImages.get(i), 50);
                        mImgFileList.add(new File(pathName));
                    }
                    //所有图片加载到本地之后开始发送图片
                    if (i == mImages.size() - 1) {
                        sendHuoDongImg();
                    }
                }
            }
        }

    }

    //发活动
    private void sendhuodong() {
        // type is 3 for online and 2 for site; the check listener keeps these two exclusive and
        // justify needs one, so a validated form sends 2 or 3.
        int type = 0;
        if (mCbOnline.isChecked()) {
            type = 3;
        }
        if (mCbSite.isChecked()) {
            type = 2;
        }
        // scope is 0, 1 for members or 2 for knights, and is reused as smstype; timetype below is
        // 0, 1 for a day ahead or 3 for an hour ahead.
        int scope = 0;
        if (mCbMember.isChecked()) {
            scope = 1;
        }
        if (mCbKnight.isChecked()) {
            scope = 2;
        }
        int timetype = 0;
        if (mCbAheadDay.isChecked()) {
            timetype = 1;
        }
        if (mCbAheadHour.isChecked()) {
            timetype = 3;
        }
        // All times use the same pattern that getData writes, and are sent in seconds by dividing
        // by 1000, e.g. 1,700,000,000,000 ms becomes 1,700,000,000.
        long startTime = DateUtils.convertStringToMilliseconds(mTvStartTime.getText().toString(), "yyyy-MM-dd HH:mm");
        long endTime = DateUtils.convertStringToMilliseconds(mTvEndTime.getText().toString(), "yyyy-MM-dd HH:mm");
        long applyStartTime = DateUtils.convertStringToMilliseconds(mTvApplyStartTime.getText().toString(), "yyyy-MM-dd HH:mm");
        long applyEndTime = DateUtils.convertStringToMilliseconds(mTvApplyEndTime.getText().toString(), "yyyy-MM-dd HH:mm");
        long gatherTime = DateUtils.convertStringToMilliseconds(mTvGatherTime.getText().toString(), "yyyy-MM-dd HH:mm");
        RequestParams params = ApiClient.setSecDataToParams();
        params.put("groupid", ConstantValues.GROUPID);
        params.put("nums", "");
        params.put("scope", scope);//活动的参与范围
        params.put("isstick", mCbStick.isChecked() ? 1 : 0);//是否置顶
        params.put("istiming", mCbTime.isChecked() ? 1 : 0);//是否定时发布
        // The timing value is sent only when the timing box is checked.
        if (mCbTime.isChecked()) {
            params.put("timing", DateUtils.convertStringToMilliseconds(mTvDTime.getText().toString(), "yyyy-MM-dd HH:mm") / 1000);//定时发布时间
        }
        // A new event is sent under the current user; an edit keeps the original author and adds
        // activityid from the hosting activity's intent extra "id".
        if (mData == null) {
            params.put("username", mInfo.getNickname());//发活动者的昵称
            params.put("headface", mInfo.getImg());
            params.put("submit", "1");//1为新建，2为编辑
        } else {
            params.put("username", mData.getUsername());//发活动者的昵称
            params.put("headface", mData.getHeadface());
            params.put("submit", "2");//1为新建，2为编辑
            params.put("activityid", getActivity().getIntent().getStringExtra("id"));
        }
        params.put("type", type);
        if (mCbSite.isChecked()) {
            params.put("site", mEtSite.getText().toString().trim());//活动地址简要说明
        }
        params.put("title", mEtTitle.getText().toString());//标题
        params.put("content", mEtDescription.getText().toString());//介绍
        params.put("starttime", startTime / 1000);//开始时间
        params.put("endtime", endTime / 1000);//结束时间

        // Keys 0 to size-1 are joined in index order and empty entries are skipped, e.g. {0:"a",
        // 1:"", 2:"c"} gives "a,c"; the map is then emptied, and with no uploads "picture" is left
        // out.
        int size = mImgSparseArray.size();
        if (size != 0) {
            StringBuffer imgAddress = new StringBuffer();
            for (int i = 0; i < size; i++) {
                if (mImgSparseArray.indexOfKey(i) >= 0 && !TextUtils.isEmpty(mImgSparseArray.get(i))) {
                    if (imgAddress.length() > 0) {
                        imgAddress.append(",");
                    }
                    imgAddress.append(mImgSparseArray.get(i));
                }
            }
            params.put("picture", imgAddress.toString());//图片地址
            mImgSparseArray.clear();
        }
        params.put("isjoin", mCbSyncronize.isChecked() ? 1 : 0);//是否同步，0不同步，1同步
        params.put("name", mCbName.isChecked() ? 1 : 0);//是否需要用户名
        params.put("phone", mCbPhone.isChecked() ? 1 : 0);//是否需要提供号码
        params.put("sex", mCbSex.isChecked() ? 1 : 0);//是否需要提供性别
        params.put("email", mCbEmail.isChecked() ? 1 : 0);//是否需要提供邮箱
        params.put("apply_stime", applyStartTime / 1000);//报名开始时间
        params.put("apply_etime", applyEndTime / 1000);//报名结束时间
        params.put("gather_time", gatherTime / 1000);//集合时间
        // With self checked, the contact sent is only the nickname, while the preview also shows
        // the mobile.
        params.put("contact", mCbSelf.isChecked() ? mInfo.getNickname() : mEtContact.getText().toString());//联系人信息
        // SMS flag is 1 for send and 2 for no send, not 0.
        params.put("issend", mCbMsg.isChecked() ? 1 : 2);//是否需要发短信
        params.put("moduleid", "1");
        params.put("smstype", scope);//发送短信范围
        params.put("timetype", timetype);//短信发送时间

        // Loading text differs between posting a new event and modifying one.
        int resId = R.string.fans_event_post_ing;
        if (mData != null) {
            resId = R.string.fans_event_modify_ing;
        }
        // The upload guard is cleared here as the form post begins.
        mIsUpload = false;
        showLoadingDialog(resId);
        ApiClient.getClientInstance().post("http://api.example/activity-api_3_2_4-add_activity", params, new BaseHttpResponseHandler(context, "http://api.example/activity-api_3_2_4-add_activity", params) {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                // The dialog is dismissed first; a body that is not valid JSON leaves the screen
                // open. On result 1, edit mode sets RESULT_OK and an IFFansActEvent is posted on
                // EventBus. The activity then finishes whenever the body parses to a bean, even
                // when result is not 1.
                super.onSuccess(statusCode, headers, responseString);
                dismissLoadingDialog();
                if (GsonUtils.isLegal(responseString)) {
                    BaseBean infoRegister = GsonUtils.jsonToBean(responseString, BaseBean.class);
                    if (infoRegister != null) {
                        if (infoRegister.result == 1) {
                            if (mData != null && getActivity() != null) {
                                getActivity().setResult(Activity.RESULT_OK);
                            }
                            EventBus.getDefault().post(new IFEvent.IFFansActEvent());
                            DialogUtil.getInstance().makeToast(context, R.string.fans_event_post_success);
                        }
                        if (getActivity() != null) {
                            getActivity().finish();
                        }
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseBody, Throwable throwable) {
                super.onFailure(statusCode, headers, responseBody, throwable);
                // The activity finishes on failure as well; getActivity is checked because the
                // fragment may be detached when the response arrives.
                if (getActivity() != null) {
                    getActivity().finish();
                }
            }
        });
    }

    /**
     * Uploads run as three parallel chains starting at indexes 0, 1 and 2. Each finished upload continues
     * its own chain at i + 3, so chain 0 sends 0, 3, 6, chain 1 sends 1, 4, 7, and chain 2 sends
     * 2, 5, 8. With the nine-image grid limit, no chain sends more than three files. Indexes at or
     * past the file count are ignored.
     */
    private void sendHuoDongImg() {
        sendHuoDongImg(0);
        sendHuoDongImg(1);
        sendHuoDongImg(2);
    }

    // Entries stored as "" by a rejected or failed upload count toward this total, and are left
    // out of "picture". Every finished upload, successful or not, starts i + 3 in its chain.
    private void onImgUploaded(int i, String url) {
        mImgSparseArray.put(i, url);
        // Example with four files: chains start 0, 1 and 2; chain 0 then sends 3, while chains 1
        // and 2 call 4 and 5, which do nothing. The fourth stored result makes the size 4 and
        // posts the form.
        if (mImgSparseArray.size() == mImgFileList.size()) {
            dismissLoadingDialog();
            sendhuodong();
        } else {
            sendHuoDongImg(i + 3);
        }
    }

    private void sendHuoDongImg(final int i) {
        // The bounds check lets the fixed starts and the i + 3 steps go past the end without
        // effect; with two files, the call for index 2 sends nothing.
        if (i <= mImgFileList.size() - 1) {
            File file = mImgFileList.get(i);
            int join = 0;
            //是否同步的判断
            if (mCbSyncronize.isChecked()) {
                join = 1;
            }
            RequestParams params = ApiClient.setSecDataToParams();
            params.put("groupid", ConstantValues.GROUPID);
            params.put("filename", "content");
            // If the file cannot be opened, the exception is printed and the request is still
            // sent.
            try {
                params.put("content", file);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
            params.put("type", "2");//2为活动图片
            params.put("join", join);//是否同步
            // createtime is the scheduled time converted by DateUtils.formatStringTimeToDate when
            // timing is checked, otherwise the current time in seconds.
            if (mCbTime.isChecked()) {//定时发布时间
                String timging = DateUtils.formatStringTimeToDate(mTvDTime.getText().toString(), "yyyy-MM-dd HH:mm");//表示定时时间
                params.put("createtime", timging);//定时发布的时间
            } else {
                params.put("createtime", System.currentTimeMillis() / 1000);
            }
            ApiClient.getClientInstance().post("http://api.example/topic-api_3_2_4-upimg", params, new BaseHttpResponseHandler(context, "http://api.example/topic-api_3_2_4-upimg", params) {
                @Override
                public void onSuccess(int statusCode, Header[] headers, String responseString) {
                    super.onSuccess(statusCode, headers, responseString);
                    if (GsonUtils.isLegal(responseString)) {
                        GroupImg infoRegister = GsonUtils.jsonToBean(responseString, GroupImg.class);
                        if (infoRegister != null) {
                            if (infoRegister.result == 1) {
                                onImgUploaded(i, infoRegister.getUrl());
                            } else {
                                onImgUploaded(i, "");
                            }
                            // Returning here makes each response reach onImgUploaded exactly once:
                            // a URL on result 1, an empty string on any other result, and an empty
                            // string below for invalid JSON or a null bean.
                            return;
                        }
                    }
                    onImgUploaded(i, "");
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, String responseBody, Throwable throwable) {
                    super.onFailure(statusCode, headers, responseBody, throwable);
                    // A network failure also counts as a finished upload, so the chain and the
                    // total keep moving.
                    onImgUploaded(i, "");
                }
            });
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 0 comes from the grid's add cell, and the picked paths arrive under "DATA"
        // and are appended. The shared SELECT_IMG_SIZE is then set to the new count before the
        // grid refreshes, which drops the add cell at nine.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 0:
                    mImages.addAll(data.getStringArrayListExtra("DATA"));
                    break;
            }
            ConstantValues.SELECT_IMG_SIZE = mImages.size();
            mGridAdapter.notifyDataSetChanged();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onDestroy() {
        // Deletes every prepared file, both compressed copies and renamed cache files; any
        // exception is ignored so super.onDestroy still runs, and the shared image count is reset
        // to zero.
        try {
            if (!mImgFileList.isEmpty()) {
                for (File file : mImgFileList) {
                    file.delete();
                }
            }
        } catch (Exception e) {
        }
        ConstantValues.SELECT_IMG_SIZE = 0;
        super.onDestroy();
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Apply times are read up front for the four info boxes below.
        String start = mTvApplyStartTime.getText().toString();
        String end = mTvApplyEndTime.getText().toString();
        switch (buttonView.getId()) {
            // Online/site, self/contact, member/knight and day/hour are exclusive pairs;
            // unchecking the partner calls this method again with isChecked false, which these
            // cases ignore.
            case R.id.cb_online://线上活动
                if (isChecked) {
                    mCbSite.setChecked(false);
                    mTvSite.setText(R.string.fans_event_online);
                }
                break;

            case R.id.cb_site://线下地址
                if (isChecked) {
                    mCbOnline.setChecked(false);
                    mEtSite.requestFocus();
                    CommonUtil.showSoftInput(mEtSite);
                    mTvSite.setText(R.string.fans_event_other_site);
                }
                break;

            case R.id.cb_name://姓名
            case R.id.cb_phone://电话
            case R.id.cb_sex://性别
            case R.id.cb_email://邮箱
                // The info boxes need both apply times; without them the box is unchecked again
                // with the hint for the missing time.
                if (TextUtils.isEmpty(start)) {
                    DialogUtil.getInstance().makeToast(context, R.string.fans_event_apply_start_time_hint);
                    buttonView.setChecked(false);
                } else if (TextUtils.isEmpty(end)) {
                    DialogUtil.getInstance().makeToast(context, R.string.fans_event_apply_end_time_hint);
                    buttonView.setChecked(false);
                } else {
                    // The summary lists the checked items, e.g. name and email give "姓名，邮箱".
                    String xinxi1 = (mCbName.isChecked() ? "姓名" : "") + (mCbPhone.isChecked() ? "，电话" : "")
                            + (mCbSex.isChecked() ? "，性别" : "") + (mCbEmail.isChecked() ? "，邮箱" : "");
                    mTvApplyInfo.setText("报名需要提交的信息: " + xinxi1);
                }
                break;

            case R.id.cb_self://自己
                if (isChecked) {
                    mCbContact.setChecked(false);
                }
                break;

            case R.id.cb_contact://不是自己
                if (isChecked) {
                    mCbSelf.setChecked(false);
                    mEtContact.requestFocus();
                    CommonUtil.showSoftInput(mEtContact);
                }
                break;
            case R.id.cb_member:
                if (isChecked) {
                    mCbKnight.setChecked(false);
                }
                break;
            case R.id.cb_knight:
                if (isChecked) {
                    mCbMember.setChecked(false);
                }
                break;
            case R.id.cb_senMessage:
                // Turning SMS off clears both timing boxes, and checking a timing box turns SMS
                // on; the calls stop there because the SMS case acts only on false.
                if (!isChecked) {
                    mCbAheadDay.setChecked(false);
                    mCbAheadHour.setChecked(false);
                }
                break;
            case R.id.cb_aheadDay:
                if (isChecked) {
                    mCbAheadHour.setChecked(false);
                    mCbMsg.setChecked(true);
                }
                break;
            case R.id.cb_aheadHour:
                if (isChecked) {
                    mCbAheadDay.setChecked(false);
                    mCbMsg.setChecked(true);
                }
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_fans_post_event_normal;
    }

    @Override
    public void initView() {
        // The context is the hosting activity; the two buttons are looked up in the activity's
        // layout, not in the fragment's view.
        context = getActivity();
        mBtnPreview = (Button) getActivity().findViewById(R.id.btn_event_preview);
        mBtnSend = (Button) getActivity().findViewById(R.id.btn_event_send);
        mEtTitle = (EditText) view.findViewById(R.id.et_title);
        mEtSite = (EditText) view.findViewById(R.id.et_site);
        mEtDescription = (EditText) view.findViewById(R.id.et_description);
        mGridView = (GridView) view.findViewById(R.id.gv_event_photo);
        mCbSyncronize = (CheckBox) view.findViewById(R.id.cb_photo);
        mCbOnline = (CheckBox) view.findViewById(R.id.cb_online);
        mCbSite = (CheckBox) view.findViewById(R.id.cb_site);
        mCbName = (CheckBox) view.findViewById(R.id.cb_name);
        mCbPhone = (CheckBox) view.findViewById(R.id.cb_phone);
        mCbSex = (CheckBox) view.findViewById(R.id.cb_sex);
        mCbEmail = (CheckBox) view.findViewById(R.id.cb_email);
        mCbSelf = (CheckBox) view.findViewById(R.id.cb_self);
        mCbContact = (CheckBox) view.findViewById(R.id.cb_contact);
        mEtContact = (EditText) view.findViewById(R.id.et_contact);
        mCbMember = (CheckBox) view.findViewById(R.id.cb_member);
        mCbKnight = (CheckBox) view.findViewById(R.id.cb_knight);
        mCbStick = (CheckBox) view.findViewById(R.id.cb_stick);
        mCbTime = (CheckBox) view.findViewById(R.id.cb_time);

        mCbMsg = (CheckBox) view.findViewById(R.id.cb_senMessage);
        mCbAheadDay = (CheckBox) view.findViewById(R.id.cb_aheadDay);
        mCbAheadHour = (CheckBox) view.findViewById(R.id.cb_aheadHour);

        mTvStartTime = (TextView) view.findViewById(R.id.tv_starttime);
        mTvDTime = (TextView) view.findViewById(R.id.tv_dingshitime);
        mTvTitle = (TextView) view.findViewById(R.id.tv_activityTitle);
        mTvApplyInfo = (TextView) view.findViewById(R.id.tv_activityApplyInfo);
        mTvSite = (TextView) view.findViewById(R.id.tv_activitySite);
        // The site summary label starts as online until a place box is checked.
        mTvSite.setText(R.string.fans_event_online);
        mTvApplyTime = (TextView) view.findViewById(R.id.tv_activityApplyTime);
        mTvTime = (TextView) view.findViewById(R.id.tv_activityTime);
        mTvEndTime = (TextView) view.findViewById(R.id.tv_endtime);
        mTvApplyStartTime = (TextView) view.findViewById(R.id.tv_apply_starttime);
        mTvApplyEndTime = (TextView) view.findViewById(R.id.tv_apply_endtime);
        mTvGatherTime = (TextView) view.findViewById(R.id.tv_gatherTime);

        mGridAdapter = new GridAdapter();
        mGridView.setAdapter(mGridAdapter);

    }

    @Override
    public void setListener() {
        // The fragment handles both clicks and checks; only the boxes registered here reach
        // onCheckedChanged, so sync, stick and timing have no check handling.
        mBtnPreview.setOnClickListener(this);
        mBtnSend.setOnClickListener(this);

        mCbOnline.setOnCheckedChangeListener(this);
        mCbSite.setOnCheckedChangeListener(this);
        mCbName.setOnCheckedChangeListener(this);
        mCbPhone.setOnCheckedChangeListener(this);
        mCbSex.setOnCheckedChangeListener(this);
        mCbEmail.setOnCheckedChangeListener(this);
        mCbSelf.setOnCheckedChangeListener(this);
        mCbContact.setOnCheckedChangeListener(this);
        mCbMember.setOnCheckedChangeListener(this);
        mCbKnight.setOnCheckedChangeListener(this);
        mCbMsg.setOnCheckedChangeListener(this);
        mCbAheadDay.setOnCheckedChangeListener(this);
        mCbAheadHour.setOnCheckedChangeListener(this);

        mTvStartTime.setOnClickListener(this);
        mTvDTime.setOnClickListener(this);
        mTvEndTime.setOnClickListener(this);
        mTvApplyStartTime.setOnClickListener(this);
        mTvApplyEndTime.setOnClickListener(this);
        mTvGatherTime.setOnClickListener(this);
        // Touching the contact field checks the contact box, which unchecks self; returning false
        // leaves the touch to the EditText so it still gets focus and the cursor.
        mEtContact.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    mCbContact.setChecked(true);
                }
                return false;
            }
        });
        // Touching the site field checks the site box in the same way, which unchecks online.
        mEtSite.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    mCbSite.setChecked(true);
                }
                return false;
            }
        });
        // Watchers copy the title, start time and apply start time into the summary labels as they
        // change; end times are not copied.
        mEtTitle.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                mTvTitle.setText("标题: " + s);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        mTvStartTime.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                mTvTime.setText("活动时间: " + s);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        mTvApplyStartTime.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                mTvApplyTime.setText("报名时间: " + s);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * Shows the chosen images plus one trailing add cell; tapping an image asks to remove it, and
     * tapping the add cell opens the multi-image picker.
     */
    class GridAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            // The add cell appears only below nine images, e.g. 3 images give 4 cells and 9 images
            // give 9.
            return mImages.size() < 9 ? mImages.size() + 1 : mImages.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @SuppressLint("NewApi")
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final int pos = position;
            // A new item view is inflated on every call and convertView is not reused.
            View view = LayoutInflater.from(context).inflate(R.layout.vw_item_post_topic_grid, parent, false);
            final ImageView ivAdd = ((ImageView) view.findViewById(R.id.iv_item_grid));
            // For the add cell, mImages.get throws IndexOutOfBoundsException and the add drawable
            // is shown instead.
            try {
                String url = mImages.get(position);
                if (!url.startsWith("http")) {
                    url = "file://" + url;
                }
                ImageLoader.getInstance().displayImage(url, ivAdd, DisplayOptionsUtil.getMultiImgOptions());
            } catch (IndexOutOfBoundsException e) {
                ivAdd.setImageDrawable(getResources().getDrawable(R.drawable.vw_fans_post_add_pic));
            }
            ivAdd.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A position past the last image is the add cell, and its result returns to
                    // onActivityResult with request code 0.
                    if (pos > mImages.size() - 1) {
                        Intent intent = new Intent(context, MultiImgActivity.class);
                        startActivityForResult(intent, 0);
                    } else {
                        DialogUtil.getInstance().showRemoveImgDialog(context, new IOnClickOkListener() {
                            @Override
                            public void onClickOk() {
                                // The image is removed only after the dialog is confirmed, then
                                // the grid and the shared count are updated.
                                mImages.remove(pos);
                                GridAdapter.this.notifyDataSetChanged();
                                ConstantValues.SELECT_IMG_SIZE = mImages.size();
                            }

                            @Override
                            public void onFailed() {

                            }
                        });
                    }

                }
            });
            return view;
        }
    }

    @Override
    public void getData() {
        // Edit mode is decided by the "data" extra on the hosting activity's intent; without it
        // the form stays blank.
        mData = (FansEventDetail.EventDetail) getActivity().getIntent().getSerializableExtra("data");
        // mInfo is created in both modes, because preview and send read it.
        mInfo = new UserInfo(context);
        if (mData != null) {
            mEtTitle.setText(mData.getTitle());
            // Stored times are seconds; multiplying by 1000L keeps the product a long.
            mTvStartTime.setText(DateUtils.formatTimeToString(mData.getStarttime() * 1000L, "yyyy-MM-dd HH:mm"));
            mTvEndTime.setText(DateUtils.formatTimeToString(mData.getEndtime() * 1000L, "yyyy-MM-dd HH:mm"));
            mEtDescription.setText(mData.getContent());
            FansEventDetail.Ext ext = mData.getExt1();
            // An empty site means the event was online.
            if (TextUtils.isEmpty(ext.site)) {
                mCbOnline.setChecked(true);
            } else {
                mCbSite.setChecked(true);
                mEtSite.setText(ext.site);
            }
            String contact = ext.contact;
            // A contact equal to the user's nickname restores the self box; any other value fills
            // the contact field.
            if (!TextUtils.isEmpty(contact)) {
                if (contact.equals(mInfo.getNickname())) {
                    mCbSelf.setChecked(true);
                } else {
                    mCbContact.setChecked(true);
                    mEtContact.setText(contact);
                }
            }
            long stime = mData.getApply_stime();
            long etime = mData.getApply_etime();
            long gtime = ext.getGather_time();
            // Zero or negative times leave their fields empty.
            if (stime > 0) {
                mTvApplyStartTime.setText(DateUtils.formatTimeToString(1000L * stime, "yyyy-MM-dd HH:mm"));
            }
            if (etime > 0) {
                mTvApplyEndTime.setText(DateUtils.formatTimeToString(1000L * etime, "yyyy-MM-dd HH:mm"));
            }
            if (gtime > 0) {
                mTvGatherTime.setText(DateUtils.formatTimeToString(1000L * gtime, "yyyy-MM-dd HH:mm"));
            }
            mCbStick.setChecked(mData.getIsstick() == 1);
            mCbTime.setChecked(mData.getIstiming() == 1);
            if (mCbTime.isChecked()) {
                mTvDTime.setText(DateUtils.formatTimeToString(mData.getTiming() * 1000L, "yyyy-MM-dd HH:mm"));
            }
            mCbSyncronize.setChecked(mData.getIsjoin() == 1);
            // Only scope 2 restores knights; any other scope, including 0, checks members.
            if (mData.getScope() == 2) {
                mCbKnight.setChecked(true);
            } else {
                mCbMember.setChecked(true);
            }
            ArrayList<GroupImg> pictures = mData.getPicture();
            // Image state is reset, and existing pictures enter as remote URLs, which launchEvent
            // later reads from the image cache.
            mImages.clear();
            mImgSparseArray.clear();
            mImgFileList.clear();
            if (pictures != null && !pictures.isEmpty()) {
                for (GroupImg picture : pictures) {
                    mImages.add(picture.getUrl());
                }
                ConstantValues.SELECT_IMG_SIZE = mImages.size();
            }
        }
    }
}
