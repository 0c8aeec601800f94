/*
 * Lets a user compose or edit an activity post with a title, a time window, a reply keyword, a
 * prize, images and a set of floor numbers, then submits it to the server. Edit mode applies when
 * the host activity's intent carries a "data" extra, which getData uses to prefill the form; mData
 * stays null for a new post. Picking floors calls the rand_floor API and keeps the result both as
 * chips in mFlowLayout and as a "|"-joined string in mFloor. Sending runs justify, then
 * launchEvent turns the chosen images into files, the upload methods send them in three chained
 * lanes, and onImgUploaded gathers the returned URLs until the last one triggers sendhuodong.
 * getData reads context, which setListener assigns, so setListener must run first.
 */
package com.peldaro.ifensiapp.ui.fans;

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
import com.peldaro.ifensiapp.bean.RandomFloor;
import com.peldaro.ifensiapp.bean.UserInfo;
import com.peldaro.ifensiapp.callback.IOnClickOkListener;
import com.peldaro.ifensiapp.common.ConstantValues;
import com.peldaro.ifensiapp.event.IFEvent;
import com.peldaro.ifensiapp.ui.IFBaseFragment;
import com.peldaro.ifensiapp.ui.fans.multiimg.MultiImgActivity;
import com.peldaro.ifensiapp.util.CommonUtil;
import com.peldaro.ifensiapp.util.DateUtils;
import com.peldaro.ifensiapp.util.DialogUtil;
import com.peldaro.ifensiapp.util.GsonUtils;
import com.peldaro.ifensiapp.util.ImageUtils;
import com.peldaro.ifensiapp.view.CustomFlowLayout;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.cache.disc.DiskCache;
import com.nostra13.universalimageloader.core.ImageLoader;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

// 粉丝帮-粉时抢不抢
public class PostRobEventFragment extends IFBaseFragment implements CompoundButton.OnCheckedChangeListener {

    // 日历开始事件
    private TextView mTvStartTime;
    // 结束事件
    private TextView mTvEndTime;
    // 定时事件
    private TextView mTvDingTime;
    // 上传的图片
    private GridView mGridView;
    /**
     * Shows every entry of mImgList plus a trailing add tile, and is refreshed after images are
     * picked or removed.
     */
    private GridAdapter mGridAdapter;
    /**
     * Holds local file paths returned by the picker and http URLs loaded from an edited post;
     * launchEvent and GridAdapter.getView each treat the two forms differently by checking the
     * "http" prefix.
     */
    private ArrayList<String> mImgList = new ArrayList<String>();
    private Button mBtnPreview; // 预览发布的话题
    private TextView mTvTitle; // 主题贴标题
    private EditText mEtDescription;  // 主题帖内容
    private TextView mTvActivityTime; // 活动时间
    private EditText mEtTitle; // 标题
    private EditText mEtPrize; // 奖品
    private EditText mEtReply; // 回复

    private Context context; // 上下文
    private CheckBox mCbTen; // 10楼
    private CheckBox mCbTwenty; // 20楼
    private CheckBox mCbNum; // 自定义楼层
    private EditText mEtNum; // 楼层数
    private CheckBox mCbMembers;
    private CheckBox mCbKnight;
    private CheckBox mCbMsg; // 发送短信
    private CheckBox mCbAheadDay; // 提前24小时
    private CheckBox mCbAheadHour;// 提前1小时
    private CheckBox mCbStick;// 是否置顶
    private CheckBox mCbTime; // 是否定时
    private Button mBtnRandom; // 随机楼层
    private CustomFlowLayout mFlowLayout; // 流式布局用来展示楼层数
    private StringBuffer mFloor; // 楼层号码 以 "|"分割
    private Button mBtnSend; // 发送

    // 用于点击修改传递过来的数据
    private FansEventDetail.EventDetail mData;
    /**
     * Current user's profile, used for the author name and avatar only when posting a new activity
     * (mData == null).
     */
    private UserInfo mInfo;
    /**
     * Set true while launchEvent prepares files, so a second send tap cannot start a parallel
     * upload; sendhuodong sets it back to false before posting.
     */
    private boolean mIsUpload;
    // 要上传的图片数据
    private List<File> mImgFiles = new ArrayList<File>();
    /**
     * Maps an index in mImgFiles to the URL the server returned for it, with an empty string for a
     * failed upload; onImgUploaded compares its size with mImgFiles to detect that every upload
     * has finished.
     */
    private SparseArray<String> mImgArray = new SparseArray<String>();

    @Override
    public void onClick(View v) {
        // The fragment is the click listener for both buttons, the three time fields and the
        // random-floor button, all registered in setListener.
        switch (v.getId()) {
            case R.id.btn_event_send: // 话题发送
                // Nothing is sent unless justify passes; launchEvent then either posts at once or
                // uploads the images first.
                if (justify()) {
                    launchEvent();
                }
                break;

            case R.id.btn_event_preview: // 活动预览
                if (justify()) {
                    String start = mTvStartTime.getText().toString();
                    String end = mTvEndTime.getText().toString();
                    String huifu = mEtReply.getText().toString();
                    String jiangpin = mEtPrize.getText().toString();

                    Intent intent = new Intent(context, FansRobEventPreviewActivity.class);
                    intent.putExtra("title", mEtTitle.getText().toString());
                    // Preview receives one string such as "2024-01-01 10:00-2024-01-02 10:00",
                    // which joins start and end with a single '-'.
                    intent.putExtra("time", start + "-" + end);
                    intent.putExtra("description", mEtDescription.getText().toString());
                    intent.putExtra("reply", huifu);
                    // Counts the floor chips currently shown, which can differ from the
                    // 10/20/custom choice until random floors have been fetched again.
                    intent.putExtra("num", mFlowLayout.getChildCount());
                    intent.putExtra("prize", jiangpin);
                    // A new post shows the current user as author; an edited post keeps its
                    // original author name.
                    if (mData == null) {
                        intent.putExtra("author", mInfo.getNickname());
                    } else {
                        intent.putExtra("author", mData.getUsername());
                    }
                    intent.putExtra("floor", mFloor.toString());
                    intent.putExtra("img", mImgList);

                    startActivity(intent);
                }
                break;
            case R.id.tv_startTime: // 开始时间
            case R.id.tv_endTime: // 结束时间
                // 展示时间选择
                DialogUtil.getInstance().showTimeDialog(context, (TextView) v);
                break;
            case R.id.tv_dingshitime: // 定时时间
                // 设置为定时事件
                mCbTime.setChecked(true);
                DialogUtil.getInstance().showTimeDialog(context, (TextView) v);
                break;
            case R.id.btn_random: // 随机楼层
                // Later checks overwrite earlier ones, but onCheckedChanged keeps at most one of
                // the three boxes ticked. Example: custom ticked with "15" gives 15; custom ticked
                // with an empty field gives 0, and suiJiLouCeng then shows the count hint instead
                // of calling the server.
                int num = 0;
                if (mCbTen.isChecked()) {
                    num = 10;
                }
                if (mCbTwenty.isChecked()) {
                    num = 20;
                }
                if (mCbNum.isChecked()) {
                    String numOther = mEtNum.getText().toString().trim();
                    if (numOther.equals("")) {
                        num = 0;
                    } else {
                        try {
                            num = Integer.parseInt(numOther);
                        } catch (Exception e) {
                            DialogUtil.getInstance().makeToast(context, R.string.fans_event_floor_hint);
                        }
                    }
                }
                suiJiLouCeng(num);
                break;

        }
    }

    // 发送活动到服务器
    private void sendhuodong() {
        // 推送设置
        // 1, 面向所有成员
        // 2, 面向骑士会员
        int scope = 0;
        // Scope is 0 when neither box is ticked, 1 for all members and 2 for knight members; the
        // knight check runs last and wins if both are ticked.
        if (mCbMembers.isChecked()) {
            scope = 1;
        }
        if (mCbKnight.isChecked()) {
            scope = 2;
        }

        // 时间设置
        // 1. 提前24小时
        // 3. 提前1小时
        int timetype = 0;
        // timetype is 0 with no advance notice, 1 for 24 hours ahead and 3 for 1 hour ahead; 2 is
        // never produced here.
        if (mCbAheadDay.isChecked()) {
            timetype = 1;
        }
        if (mCbAheadHour.isChecked()) {
            timetype = 3;
        }

        // Both times are parsed from the "yyyy-MM-dd HH:mm" text the time dialog writes, then sent
        // below in seconds, e.g. 1,700,000,000,000 ms becomes 1,700,000,000.
        long startTime = DateUtils.convertStringToMilliseconds(mTvStartTime.getText().toString(), "yyyy-MM-dd HH:mm");
        long endTime = DateUtils.convertStringToMilliseconds(mTvEndTime.getText().toString(), "yyyy-MM-dd HH:mm");

        RequestParams params = ApiClient.setSecDataToParams();
        params.put("groupid", ConstantValues.GROUPID);
        params.put("nums", mFlowLayout.getChildCount());
        params.put("scope", scope);// 推送
        params.put("isstick", mCbStick.isChecked() ? "1" : "0");// 是否置顶
        params.put("istiming", mCbTime.isChecked() ? "1" : "0");// 是否定时
        // The timing field is only added for timed posts, and like the start and end times it is
        // sent in seconds.
        if (mCbTime.isChecked()) {
            params.put("timing", DateUtils.convertStringToMilliseconds(mTvDingTime.getText().toString(), "yyyy-MM-dd HH:mm") / 1000);
        }
        params.put("type", "1"); // 活动
        params.put("title", mEtTitle.getText().toString());
        params.put("content", mEtDescription.getText().toString());
        params.put("starttime", startTime / 1000);// 开始时间
        params.put("endtime", endTime / 1000);// 结束时间
        // 关键字
        params.put("keyword", mEtReply.getText().toString());
        // Joins URLs in index order and skips failed uploads, e.g. {0:"a", 1:"", 2:"c"} becomes
        // "a,c". Indexes run from 0 to size-1, matching the keys onImgUploaded stores.
        int size = mImgArray.size();
        if (size != 0) {
            StringBuffer imgAddress = new StringBuffer();
            for (int i = 0; i < size; i++) {
                if (mImgArray.indexOfKey(i) >= 0 && !TextUtils.isEmpty(mImgArray.get(i))) {
                    if (imgAddress.length() > 0) {
                        imgAddress.append(",");
                    }
                    imgAddress.append(mImgArray.get(i));
                }
            }
            params.put("picture", imgAddress.toString()); // 话题封面
            // Cleared after joining, so a later send collects a fresh set of URLs.
            mImgArray.clear();
        }

        params.put("isjoin", "0"); // 是否直接参与
        // 发布还是修改
        if (mData == null) {
            params.put("username", mInfo.getNickname()); // 发布人昵称
            params.put("headface", mInfo.getImg()); // 发布人头像
            params.put("submit", "1"); // 表示发布
        } else {
            params.put("submit", "2"); // 表示修改
            params.put("activityid", getActivity().getIntent().getStringExtra("id")); // 活动id
            params.put("username", mData.getUsername()); // 发布人昵称
            params.put("headface", mData.getHeadface()); // 发布人头像
        }

        params.put("prize", mEtPrize.getText().toString());// 奖品
        params.put("issend", mCbMsg.isChecked() ? "1" : "0"); // 是否需要发推送消息
        params.put("moduleid", "1"); // 1代表粉时
        params.put("smstype", scope); // 发送类型 1面向所有人 2面向骑士
        params.put("timetype", timetype);// 消息推送时间
        params.put("floor", mFloor.toString());// 楼层数
        int loadingMsg = R.string.fans_modify_ing;
        if (mData == null) {
            loadingMsg = R.string.fans_event_post_ing;
        }
        // Reset before the request so a send after a failure can run the image upload again.
        mIsUpload = false;
        showLoadingDialog(loadingMsg);
        ApiClient.getClientInstance().post("https://api.fanclub.example/activity-api_3_2_4-add_activity", params, new BaseHttpResponseHandler(context, "https://api.fanclub.example/activity-api_3_2_4-add_activity", params) {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                super.onSuccess(statusCode, headers, responseString);
                dismissLoadingDialog();
                // If the response is not valid JSON or does not parse, only the loading dialog is
                // dismissed and the page stays open.
                if (GsonUtils.isLegal(responseString)) {
                    BaseBean infoRegister = GsonUtils.jsonToBean(responseString, BaseBean.class);
                    if (infoRegister != null) {
                        if (infoRegister.result == 1) {
                            // 关闭页面
                            if (mData != null) {
                                // RESULT_OK is set only in edit mode, for the screen that opened
                                // the editor.
                                getActivity().setResult(Activity.RESULT_OK);
                            }
                            // Broadcast over EventBus so subscribers can refresh after a post or
                            // edit succeeds.
                            EventBus.getDefault().post(new IFEvent.IFFansActEvent());
                            DialogUtil.getInstance().makeToast(context, R.string.fans_event_post_success);
                            getActivity().finish();
                        } else {
                            DialogUtil.getInstance().makeToast(context, R.string.fans_event_post_fail);
                        }
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseBody, Throwable throwable) {
                super.onFailure(statusCode, headers, responseBody, throwable);
                dismissLoadingDialog();
                // This handler shows no message of its own on failure; it just closes the page.
                getActivity().finish();
            }
        });
    }

    // 标记的图片用来上传
    private void launchEvent() {
        // With no images the activity is posted directly; otherwise every image is turned into a
        // File in mImgFiles before any upload starts.
        if (mImgList.isEmpty()) {
            sendhuodong();
        } else {
            // Ignores repeat taps while files are already being prepared or uploaded.
            if (!mIsUpload) {
                mIsUpload = true;
                showLoadingDialog(R.string.fans_img_uploading);
                // 1. 上传话题 封面对应的图片
                for (int i = 0; i < mImgList.size(); i++) {
                    // Remote images from an edited post are not downloaded again; the file is
                    // taken from ImageLoader's disk cache, where the URL is the key.
                    if (mImgList.get(i).startsWith("http")) {
                        // 从磁盘缓存获得图片文件的路径
                        DiskCache diskCache = ImageLoader.getInstance().getDiskCache();
                        File file = diskCache.get(mImgList.get(i));
                        // The cached file is renamed with a ".jpg" suffix in the same directory,
                        // and the renamed file is the one uploaded.
                        File newFile = new File(file.getParentFile().getPath(), file.getName() + ".jpg");
                        file.renameTo(newFile);
                        mImgFiles.add(newFile);
                    } else {
                        // 压缩的图片对象
                        String path = ImageUtils.compressImage(context.getExternalFilesDir(Environment.DIRECTORY_PICTURES), 480, 800, mImgList.get(i), 50);
                        mImgFiles.add(new File(path));
                    }
                    // Uploads begin only once the last image has been added, so mImgFiles.size()
                    // is final before onImgUploaded compares against it.
                    if (i == mImgList.size() - 1) {
                        sendHuoDongImg();
                    }
                }
            }
        }

    }

    // 添加楼层
    private void addFloor(String str) {
        // Inflates one floor chip with a 5dp left and top margin and appends it to the flow
        // layout.
        View view = View.inflate(context, R.layout.vw_item_fans_floor, null);
        ((TextView) view.findViewById(R.id.tv_item_floor)).setText(str);
        ViewGroup.MarginLayoutParams textParams = new ViewGroup.MarginLayoutParams(ViewGroup.MarginLayoutParams.WRAP_CONTENT,
                ViewGroup.MarginLayoutParams.WRAP_CONTENT);
        textParams.setMargins(CommonUtil.dip2px(context, 5), CommonUtil.dip2px(context, 5), 0, 0);
        mFlowLayout.addView(view, textParams);
    }

    // 随机楼层
    private void suiJiLouCeng(int num) {
        // A count of 0 means no valid floor count was chosen, so only a hint toast is shown.
        if (num == 0) {
            DialogUtil.getInstance().makeToast(context, R.string.fans_event_rob_nums_hint);
        } else {
            showLoadingDialog(0);
            RequestParams params = ApiClient.setSecDataToParams();
            params.put("nums", num);
            params.put("groupid", ConstantValues.GROUPID);
            ApiClient.getClientInstance().post("https://api.fanclub.example/activity-api_3_2_4-rand_floor", params, new BaseHttpResponseHandler(context, "https://api.fanclub.example/activity-api_3_2_4-rand_floor", params) {
                @Override
                public void onSuccess(int statusCode, Header[] headers, String responseString) {
                    super.onSuccess(statusCode, headers, responseString);
                    dismissLoadingDialog();

                    if (GsonUtils.isLegal(responseString)) {
                        RandomFloor mResult = GsonUtils.jsonToBean(responseString, RandomFloor.class);

                        if (mResult != null) {
                            if (mResult.result == 1) {
                                // On success, mFloor and the chips are rebuilt from scratch; data
                                // [3, 17, 25] gives mFloor "3|17|25" and three chips. A non-1
                                // result leaves the previous floors in place.
                                mFloor = new StringBuffer();
                                // This local list hides the mData field inside the loop.
                                List<Integer> mData;
                                mFlowLayout.removeAllViews();
                                mData = mResult.data;
                                for (int i = 0; i < mData.size(); i++) {
                                    Integer value = mData.get(i);
                                    mFloor.append(value);
                                    if (i != mData.size() - 1) {
                                        mFloor.append("|");
                                    }
                                    // 添加楼层
                                    addFloor(value + "");
                                }

                            }
                        }
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, String responseBody, Throwable throwable) {
                    super.onFailure(statusCode, headers, responseBody, throwable);
                    dismissLoadingDialog();
                }
            });
        }

    }

    // 图片选择返回
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 相册选择成功时返回图片列表
        if (resultCode == getActivity().RESULT_OK) {
            // Request code 0 is the one GridAdapter uses to open MultiImgActivity; the "DATA"
            // paths are appended to the images already chosen.
            switch (requestCode) {
                case 0: // 多选图片
                    mImgList.addAll(data.getStringArrayListExtra("DATA"));
                    break;
            }
            // Keeps the shared static count in step with mImgList, both here and when an image is
            // removed.
            ConstantValues.SELECT_IMG_SIZE = mImgList.size();
            mGridAdapter.notifyDataSetChanged();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }


    //图片上传
    private void sendHuoDongImg() {
        // Starts three uploads at once. Each completed index i queues i+3, so the lanes cover
        // 0,3,6…, 1,4,7… and 2,5,8…; with 5 files, lane 2 ends after index 2 because index 5 is
        // out of range.
        sendHuoDongImg(0);
        sendHuoDongImg(1);
        sendHuoDongImg(2);
    }

    // An empty URL marks the index as done without a URL, and sendhuodong skips empty entries when
    // it joins the URLs. Keys are file indexes 0..size-1, so the sizes match only once every index
    // has an entry: whichever upload fills the last index sends the event.
    private void onImgUploaded(int i, String url) {
        mImgArray.put(i, url);
        if (mImgArray.size() == mImgFiles.size()) {
            dismissLoadingDialog();
            sendhuodong();
        } else {
            // Not all indexes have reported yet, so this lane moves on to its next file;
            // sendHuoDongImg ignores indexes past the end.
            sendHuoDongImg(i + 3);
        }
    }

    private void sendHuoDongImg(final int i) {
        // Out-of-range indexes are skipped without a request, which ends that lane.
        if (i <= mImgFiles.size() - 1) {
            File file = mImgFiles.get(i);
            RequestParams params = ApiClient.setSecDataToParams();
            params.put("groupid", ConstantValues.GROUPID);

            params.put("filename", "content");// name
            // If the file cannot be opened, the exception is only printed and the request is still
            // posted without the file.
            try {
                params.put("content", file);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
            params.put("type", "2");// 2发表

            // A timed post sends the scheduled time text run through formatStringTimeToDate as the
            // creation time; otherwise the current time in seconds is sent.
            String timing = mTvDingTime.getText().toString().trim();
            if(mCbTime.isChecked()){
                String timging = DateUtils.formatStringTimeToDate(timing,"yyyy-MM-dd HH:mm");
                params.put("createtime", timging);
            }else {
                params.put("createtime", System.currentTimeMillis() / 1000);
            }


            ApiClient.getClientInstance().post("https://api.fanclub.example/topic-api_3_2_4-upimg", params, new BaseHttpResponseHandler(context, "https://api.fanclub.example/topic-api_3_2_4-upimg", params) {
                @Override
                public void onSuccess(int statusCode, Header[] headers, String responseString) {
                    super.onSuccess(statusCode, headers, responseString);
                    if (GsonUtils.isLegal(responseString)) {
                        GroupImg infoRegister = GsonUtils.jsonToBean(responseString, GroupImg.class);
                        if (infoRegister != null) {
                            if (infoRegister.result == 1) {
                                // 赋值封面的拼接字符串
                                onImgUploaded(i, infoRegister.getUrl());
                            } else {
                                onImgUploaded(i, "");
                            }
                        }
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, String responseBody, Throwable throwable) {
                    super.onFailure(statusCode, headers, responseBody, throwable);
                    onImgUploaded(i, "");
                }
            });
        }
    }

    // 验证
    public boolean justify() {
        // Checks run in this order and stop at the first failure, which shows its hint and returns
        // false. The description is not required, and floors only need mFloor to be non-null.
        String title = mEtTitle.getText().toString();
        String huifu = mEtReply.getText().toString();
        String start = mTvStartTime.getText().toString();
        String end = mTvEndTime.getText().toString();
        String jiangpin = mEtPrize.getText().toString();

        // 标题不能为空
        if (TextUtils.isEmpty(title)) {
            DialogUtil.getInstance().makeToast(context, R.string.fans_topic_title_hint);
            // 开始时间不能为空
        } else if (TextUtils.isEmpty(start)) {
            DialogUtil.getInstance().makeToast(context, R.string.fans_event_start_time_hint);
            // 结束时间不能为空
        } else if (TextUtils.isEmpty(end)) {
            DialogUtil.getInstance().makeToast(context, R.string.fans_event_end_time_hint_hint);
            // 回复内容不能为空
        } else if (TextUtils.isEmpty(huifu)) {
            DialogUtil.getInstance().makeToast(context, R.string.fans_event_reply_hint);
            // 楼层号不能为空
        } else if (mFloor == null) {
            DialogUtil.getInstance().makeToast(context, R.string.fans_event_floor_hint_hint);
            // 奖品不能为空
        } else if (TextUtils.isEmpty(jiangpin)) {
            DialogUtil.getInstance().makeToast(context, R.string.fans_event_prize_hint);
        } else {
            return true;
        }
        return false;
    }

    @Override
    public void onDestroy() {
        //删除图片
        try {
            // Deletes the prepared upload files (renamed cache files and compressed copies); any
            // exception during deletion is ignored.
            if (!mImgFiles.isEmpty()) {
                for (File file : mImgFiles) {
                    file.delete();
                }
            }
        } catch (Exception e) {
        }
        // 重置已选图片数量
        ConstantValues.SELECT_IMG_SIZE = 0;
        super.onDestroy();
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Ticking a box clears the others in its group: 10 / 20 / custom floors, all members /
        // knight members, and 24 hours / 1 hour ahead. Unticking a box clears nothing except in
        // the send-message case.
        if (isChecked) {
            switch (buttonView.getId()) {
                case R.id.cb_ten:
                    mCbTwenty.setChecked(false);
                    mCbNum.setChecked(false);
                    break;
                case R.id.cb_twenty:
                    mCbTen.setChecked(false);
                    mCbNum.setChecked(false);
                    break;
                case R.id.cb_num:
                    // Choosing a custom floor count moves focus to the number field and opens the
                    // keyboard.
                    mEtNum.requestFocus();
                    CommonUtil.showSoftInput(mEtNum);
                    mCbTen.setChecked(false);
                    mCbTwenty.setChecked(false);
                    break;
                case R.id.cb_members:
                    mCbKnight.setChecked(false);
                    break;
                case R.id.cb_knight:
                    mCbMembers.setChecked(false);
                    break;

                case R.id.cb_aheadDay:
                    // An advance-notice choice needs a message, so the send-message box is ticked
                    // as well.
                    mCbMsg.setChecked(true);
                    mCbAheadHour.setChecked(false);
                    break;
                case R.id.cb_aheadHour:
                    mCbMsg.setChecked(true);
                    mCbAheadDay.setChecked(false);
                    break;
            }
        } else {
            switch (buttonView.getId()) {
                // Turning off the send-message box clears both advance-notice options, since they
                // have no meaning without a message.
                case R.id.cb_sendMsm:
                    mCbAheadDay.setChecked(false);
                    mCbAheadHour.setChecked(false);
                    break;
            }
        }
    }

    // 上传图片的Adapter
    class GridAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // Adds one slot for the add tile while fewer than 9 images are chosen: 3 images give 4
            // cells, 9 images give 9.
            return mImgList.size() < 9 ? mImgList.size() + 1 : mImgList.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final int pos = position;
            // A new item view is inflated on every call; convertView is not reused.
            convertView = LayoutInflater.from(context).inflate(R.layout.vw_item_post_topic_grid, parent, false);
            ImageView ivAdd = (ImageView) convertView.findViewById(R.id.iv_item_grid);
            // For the add-tile position, mImgList.get throws IndexOutOfBoundsException and the
            // catch shows the add icon instead.
            try {

                // 设置图片的路径
                String url = mImgList.get(position);
                if (!url.startsWith("http")) {
                    url = "file://" + url;
                }
                // 加载图片
                ImageLoader.getInstance().displayImage(url, ivAdd);
            } catch (IndexOutOfBoundsException e) {
                //判断是否显示加号图标
                ivAdd.setImageDrawable(getResources().getDrawable(R.drawable.vw_fans_post_add_pic));
            }

            // 添加图片
            ivAdd.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A position past the last image is the add tile and opens the multi-image
                    // picker with request code 0; any other position asks before removing that
                    // image.
                    if (pos > mImgList.size() - 1) {
                        // 跳转到多图选择页面
                        Intent intent = new Intent(context, MultiImgActivity.class);
                        startActivityForResult(intent, 0);
                    } else {
                        // 删除图片
                        DialogUtil.getInstance().showRemoveImgDialog(context, new IOnClickOkListener() {
                            @Override
                            public void onClickOk() {
                                // Removing shifts later images down by one, so the grid is redrawn
                                // to give every tile its new position.
                                mImgList.remove(pos);
                                notifyDataSetChanged();
                                ConstantValues.SELECT_IMG_SIZE = mImgList.size();
                            }

                            @Override
                            public void onFailed() {
                            }
                        });
                    }
                }
            });
            return convertView;
        }
    }

    @Override
    public void initView() {
        // The preview and send buttons are found in the host activity's layout; every other view
        // comes from the fragment's own view.
        mBtnPreview = (Button) getActivity().findViewById(R.id.btn_event_preview);
        mBtnSend = (Button) getActivity().findViewById(R.id.btn_event_send);
        mGridView = (GridView) view.findViewById(R.id.gv_photo);
        mTvStartTime = (TextView) view.findViewById(R.id.tv_startTime);
        mTvEndTime = (TextView) view.findViewById(R.id.tv_endTime);
        mTvDingTime = (TextView) view.findViewById(R.id.tv_dingshitime);
        mTvTitle = (TextView) view.findViewById(R.id.tv_activityTitle);
        mTvActivityTime = (TextView) view.findViewById(R.id.tv_activityStartTime);
        mEtDescription = (EditText) view.findViewById(R.id.et_description);
        mEtTitle = (EditText) view.findViewById(R.id.et_title);
        mEtPrize = (EditText) view.findViewById(R.id.et_prize);
        mEtReply = (EditText) view.findViewById(R.id.et_reply);
        mEtNum = (EditText) view.findViewById(R.id.et_num);
        mCbTen = (CheckBox) view.findViewById(R.id.cb_ten);
        mCbTwenty = (CheckBox) view.findViewById(R.id.cb_twenty);
        mCbNum = (CheckBox) view.findViewById(R.id.cb_num);
        mCbMembers = (CheckBox) view.findViewById(R.id.cb_members);
        mCbKnight = (CheckBox) view.findViewById(R.id.cb_knight);
        mCbMsg = (CheckBox) view.findViewById(R.id.cb_sendMsm);
        mCbAheadDay = (CheckBox) view.findViewById(R.id.cb_aheadDay);
        mCbAheadHour = (CheckBox) view.findViewById(R.id.cb_aheadHour);
        mCbStick = (CheckBox) view.findViewById(R.id.cb_stick);
        mCbTime = (CheckBox) view.findViewById(R.id.cb_time);
        mBtnRandom = (Button) view.findViewById(R.id.btn_random);
        mFlowLayout = (CustomFlowLayout) view.findViewById(R.id.cfl_floor);
        mGridAdapter = new GridAdapter();
        mGridView.setAdapter(mGridAdapter);
    }

    @Override
    public void setListener() {
        // context is first assigned here, not in initView, so code that needs it must run after
        // setListener.
        context = getActivity();
        mBtnPreview.setOnClickListener(this);
        mBtnSend.setOnClickListener(this);
        mCbTen.setOnCheckedChangeListener(this);
        mCbTwenty.setOnCheckedChangeListener(this);
        mCbNum.setOnCheckedChangeListener(this);
        mCbMembers.setOnCheckedChangeListener(this);
        mCbKnight.setOnCheckedChangeListener(this);
        mCbMsg.setOnCheckedChangeListener(this);
        mCbAheadDay.setOnCheckedChangeListener(this);
        mCbAheadHour.setOnCheckedChangeListener(this);
        mBtnRandom.setOnClickListener(this);
        mTvStartTime.setOnClickListener(this);
        mTvEndTime.setOnClickListener(this);
        mTvDingTime.setOnClickListener(this);

        // 用户通过点击edittext事件选中checkbox
        mEtNum.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_UP:
                        // Touching the number field ticks the custom-floor box, which through
                        // onCheckedChanged clears the 10 and 20 boxes.
                        mCbNum.setChecked(true);
                        break;
                }
                // Returning false lets the EditText still handle the touch itself, so focus and
                // cursor work as usual.
                return false;
            }
        });

        mEtTitle.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Mirrors the title into the preview label on every keystroke; the start-time
                // watcher below does the same for the time text the dialog sets.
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
                mTvActivityTime.setText("活动时间: " + s);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Override
    public void getData() {
        // 取出修改的数据
        mData = (FansEventDetail.EventDetail) getActivity().getIntent().getSerializableExtra("data");
        // 用户信息
        mInfo = new UserInfo(context);
        // Edit mode: the form is filled from the stored activity. Times arrive in seconds and are
        // multiplied by 1000 to milliseconds before formatting.
        if (mData != null) {
            mEtTitle.setText(mData.getTitle());
            mTvStartTime.setText(DateUtils.formatTimeToString(mData.getStarttime() * 1000L, "yyyy-MM-dd HH:mm"));
            mTvEndTime.setText(DateUtils.formatTimeToString(mData.getEndtime() * 1000L, "yyyy-MM-dd HH:mm"));
            mEtDescription.setText(mData.getContent());
            mEtReply.setText(mData.getKeyword());
            // 楼层
            int num = mData.getNums();
            // Stored counts 10 and 20 tick their own boxes; any other value, 0 included, ticks the
            // custom box and shows the number.
            switch (num) {
                case 10:
                    mCbTen.setChecked(true);
                    break;
                case 20:
                    mCbTwenty.setChecked(true);
                    break;
                default:
                    mCbNum.setChecked(true);
                    mEtNum.setText(String.valueOf(num));
                    break;
            }

            mEtPrize.setText(mData.getPrize());
            try {
                // Rebuilds mFloor and the chips from the stored floors just as the random-floor
                // response does; any exception here, such as a missing ext1, leaves the floors
                // empty.
                String[] floors = mData.getExt1().floor;
                if (floors != null) {
                    mFloor = new StringBuffer();
                    for (int i = 0; i < floors.length; i++) {
                        mFloor.append(floors[i]);
                        if (i != floors.length - 1) {
                            mFloor.append("|");
                        }
                        // 添加楼层
                        addFloor(floors[i]);
                    }
                }
            } catch (Exception e) {
            }
            mCbStick.setChecked(mData.getIsstick() == 1);

            // Scope 2 ticks the knight box; any other value ticks the all-members box.
            if (mData.getScope() == 2) {
                mCbKnight.setChecked(true);
            } else {
                mCbMembers.setChecked(true);
            }

            if (mData.getIstiming() == 1) {
                mCbTime.setChecked(true);
                mTvDingTime.setText(DateUtils.formatTimeToString(mData.getTiming() * 1000L, "yyyy-MM-dd HH:mm"));
            }

            ArrayList<GroupImg> pictures = mData.getPicture();
            // The image state is reset, then the stored image URLs are loaded into mImgList; at
            // send time they are read back from the ImageLoader disk cache.
            mImgList.clear();
            mImgArray.clear();
            mImgFiles.clear();
            if (pictures != null && !pictures.isEmpty()) {
                for (GroupImg picture : pictures) {
                    mImgList.add(picture.getUrl());
                }
                ConstantValues.SELECT_IMG_SIZE = mImgList.size();
            }
        }

    }

    @Override
    public int getLayoutId() {
        // Layout inflated by the base fragment; the views found in initView come from it.
        return R.layout.fragment_fans_post_event_rob;
    }
}
