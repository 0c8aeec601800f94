/*
 * Lets a user write a topic with a title, body, optional images and, for admins, timing and stick
 * options, then posts it to the group's topic API. Images picked in MultiImgActivity are appended
 * to mImgUrl and shown in a grid whose last cell opens the picker. On send, each image is
 * compressed into the app's pictures folder, uploaded in three parallel chains, and its returned
 * URL is stored by index in mImgSparseArray. When every upload has reported back, sendHuaTi joins
 * those URLs into the topic request. On success it broadcasts IFFansTopicEvent before closing.
 * ConstantValues.SELECT_IMG_SIZE mirrors the selection count throughout, and onDestroy resets it
 * to 0.
 */
package com.peldaro.ifensiapp.ui.fans;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.peldaro.fansheadlines.R;
import com.peldaro.ifensiapp.api.ApiClient;
import com.peldaro.ifensiapp.api.BaseHttpResponseHandler;
import com.peldaro.ifensiapp.bean.BaseBean;
import com.peldaro.ifensiapp.bean.GroupImg;
import com.peldaro.ifensiapp.bean.UserInfo;
import com.peldaro.ifensiapp.callback.IOnClickOkListener;
import com.peldaro.ifensiapp.common.ConstantValues;
import com.peldaro.ifensiapp.event.IFEvent;
import com.peldaro.ifensiapp.ui.IFBaseActivity;
import com.peldaro.ifensiapp.ui.fans.multiimg.MultiImgActivity;
import com.peldaro.ifensiapp.util.DateUtils;
import com.peldaro.ifensiapp.util.DialogUtil;
import com.peldaro.ifensiapp.util.DisplayOptionsUtil;
import com.peldaro.ifensiapp.util.GsonUtils;
import com.peldaro.ifensiapp.util.ImageUtils;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

/**
 * 发话题
 */
public class PostTopicActivity extends IFBaseActivity {
    private Context context;
    private TextView mTvTime;  // 时间
    private EditText mEtTitle;  // 标题输入
    private EditText mEtContent;  // 内容输入
    private GridView mGvImg;  // 图片列表
    private CheckBox mCbTiming;  // 定时时间
    private CheckBox mCbStick;  // 置顶
    private CheckBox mCbUploadImg;  // 跟上一条同步
    private ImageButton mIbBack;  // 返回键
    private TextView mTvSend;  // 发送
    private RelativeLayout mRlTiming;  // 定时

    private ImageLoader imageLoader;
    private Gridadapter mGridAdapter;
    /**
     * Maps each compressed image's index in mImgFilelist to the URL the server returned, or to ""
     * when that upload failed. Its size reaching mImgFilelist.size() is the signal that all
     * uploads are done, and sendHuaTi clears it after reading it.
     */
    private SparseArray<String> mImgSparseArray = new SparseArray<>();
    private ArrayList<String> mImgUrl = new ArrayList<>();   // 本地图片路径
    private String mGroupId;
    /**
     * Filled by sendToServer in the same order as mImgUrl, so index i here and in mImgSparseArray
     * refer to the same picture; onDestroy deletes these files.
     */
    private List<File> mImgFilelist = new ArrayList<File>();   // 压缩后的图片
    private UserInfo mInfo;
    /**
     * Set when an image upload round starts so a second tap on send does nothing until sendHuaTi
     * resets it.
     */
    private boolean mIsUpload = false;
    private long mCreateTime;
    private String mTitle;
    private String mContent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        setContentView(R.layout.activity_fans_post_topic);
        imageLoader = ImageLoader.getInstance();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            // Request code 0 is the one the grid's add cell uses to start MultiImgActivity; the
            // returned "DATA" paths are appended, not substituted, so earlier picks remain.
            switch (requestCode) {
                case 0:
                    mImgUrl.addAll(data.getStringArrayListExtra("DATA"));
                    break;
            }
            // Kept in step with mImgUrl on every add and remove, and reset to 0 in onDestroy.
            ConstantValues.SELECT_IMG_SIZE = mImgUrl.size();
            mGridAdapter.notifyDataSetChanged();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * position is an index into mImgUrl; once the removal is confirmed the grid is redrawn and the
     * shared count updated.
     */
    protected void dialog(final int position) {

        DialogUtil.getInstance().showRemoveImgDialog(this, new IOnClickOkListener() {
            @Override
            public void onClickOk() {
                //删除选择列表中的当前图片
                mImgUrl.remove(position);
                mGridAdapter.notifyDataSetChanged();
                ConstantValues.SELECT_IMG_SIZE = mImgUrl.size();
            }

            @Override
            public void onFailed() {

            }
        });

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_time:  // 时间
                // Choosing a time also ticks the timing box, so sendHuaTi will read mTvTime and
                // send it as createtime.
                DialogUtil.getInstance().showTimeDialog(this, (TextView) v);
                mCbTiming.setChecked(true);
                break;
            case R.id.ib_back:  // 返回键
                finish();
                break;
            case R.id.tv_send:  // 发送
                mTitle = mEtTitle.getText().toString();
                mContent = mEtContent.getText().toString();
                // Title is checked before content, so only the first empty field is reported and
                // nothing is sent.
                if (TextUtils.isEmpty(mTitle)) {
                    showToast(R.string.fans_topic_title_hint);
                    return;
                }
                if (TextUtils.isEmpty(mContent)) {
                    showToast(R.string.fans_topic_content_hint);
                    return;
                }
                sendToServer();
                break;
        }
    }

    private void sendToServer() {
        // With no images the topic goes out directly; otherwise images are compressed and uploaded
        // first, and sendHuaTi is reached from onImgUploaded.
        if (mImgUrl.isEmpty()) {
            sendHuaTi();
        } else if (!mIsUpload) {
            mIsUpload = true;
            showLoadingDialog(R.string.fans_img_uploading);
            for (int i = 0; i < mImgUrl.size(); i++) {
                // Each selected path is compressed into the app's external pictures directory, and
                // the returned path becomes the file that is uploaded.
                String path = ImageUtils.compressImage(getExternalFilesDir(Environment.DIRECTORY_PICTURES), 480, 800, mImgUrl.get(i), 50);
                mImgFilelist.add(new File(path));
                // Uploads start only after the last image has been compressed, so all three chains
                // see the complete mImgFilelist.
                if (i == mImgUrl.size() - 1) {
                    sendHuaTiImg();
                }
            }
        }
    }

    // Stores the upload's URL ("" when it failed); the last one sends the topic, any other goes on
    // with the next image of its chain.
    private void onImgUploaded(int i, String url) {
        mImgSparseArray.put(i, url);
        // Completion is counted by distinct indices stored, so a failed upload (stored as "")
        // still counts and the topic is sent without that image.
        if ( mImgSparseArray.size() == mImgFilelist.size() ) {
            dismissLoadingDialog();
            sendHuaTi();
        } else {
            // 本路继续上传下一张
            sendHuaTiImg( i+3 );
        }
    }

    // 上传图片
    private void sendHuaTiImg() {
        // With fewer than three files the extra starts fall outside the list and return at once.
        sendHuaTiImg(0);   //启动 3次 并发
        sendHuaTiImg(1);
        sendHuaTiImg(2);
    }

    /**
     * 上传图片
     * @param i  第i张 图片
     */
    private void sendHuaTiImg(final int i) {
        // The bounds check ends a chain: an index past the last file sends nothing and starts no
        // further upload.
        if ( i <= mImgFilelist.size() - 1 ) {
            File file = mImgFilelist.get(i);
            RequestParams params = ApiClient.setSecDataToParams();
            params.put("groupid", mGroupId);
            params.put("filename", "content");
            try {
                params.put("content", file);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
            params.put("username", mInfo.getNickname());   // 用户名称
            params.put("type", 1);
            params.put("nick", mInfo.getNickname());   // 用户名称
            params.put("headface", mInfo.getImg());  // 用户头像
            AsyncHttpClient mAsyncHttpClient = ApiClient.getClientInstance();

            mAsyncHttpClient.post("http://api.fanapp.example/topic-api_3_2_4-upimg", params, new BaseHttpResponseHandler(context, "http://api.fanapp.example/topic-api_3_2_4-upimg", params) {

                @Override
                public void onSuccess(int statusCode, Header[] headers, String responseString) {
                    super.onSuccess(statusCode, headers, responseString);
                    GroupImg infoRegister = GsonUtils.jsonToBean(responseString, GroupImg.class);
                    // result 1 means the upload succeeded and its URL is kept; any other result
                    // records "" so the count in onImgUploaded still advances.
                    if (infoRegister != null) {
                        if (infoRegister.result == 1) {
                            onImgUploaded(i, infoRegister.getUrl());   //保存已返回图片路径
                        } else {
                            onImgUploaded(i, "");
                        }
                    }
                }

                @Override
                public void onFailure(int i1, Header[] headers, String s, Throwable throwable) {
                    super.onFailure(i1, headers, s, throwable);
                    // A network failure also records "" for this index, so the chain moves on and
                    // the topic can still be posted.
                    onImgUploaded(i, "");
                }
            });
        }

    }

    private void sendHuaTi() {
        RequestParams params = ApiClient.setSecDataToParams();
        params.put("isds", mCbTiming.isChecked() ? "1" : "0");  // 是否是定时发送
        params.put("groupid", mGroupId); // 圈子id
        if(mCbTiming.isChecked()){
            // The picked time text is parsed with the "yyyy-MM-dd HH:mm" pattern into
            // milliseconds, then divided by 1000 so createtime is sent in seconds.
            mCreateTime = DateUtils.convertStringToMilliseconds(mTvTime.getText().toString().trim(), "yyyy-MM-dd HH:mm") / 1000;// 定时时间
            params.put("createtime", mCreateTime);
        }
        params.put("title", mTitle);    //　标题
        params.put("content", mContent);    //　内容
        params.put("position", mCbStick.isChecked() ? "1" : "0");// 是否是置顶发送
        params.put("isimg", mCbUploadImg.isChecked() ? "1" : "0");// 是否选中 " 同步上一条 "
        params.put("join", mCbUploadImg.isChecked() ? "1" : "0");// 是否选中 " 同步上一条 "
        params.put("nick", mInfo.getNickname());    // 用户名称
        params.put("headface", mInfo.getImg());     // 用户头像
        // URLs are collected in index order, which is also selection order, and empty entries are
        // skipped. Keys 0, 1 and 2 holding "a", "" and "c" give imglist "a,c".
        int size = mImgSparseArray.size();
        if (size != 0) {
            StringBuffer sb = new StringBuffer ();
            for (int i = 0; i < size; i++) {
                if(mImgSparseArray.indexOfKey(i) >= 0 && !TextUtils.isEmpty(mImgSparseArray.get(i))) {
                    if (sb.length() > 0)
                        sb.append(",");
                    sb.append(mImgSparseArray.get(i));
                }
            }
            params.put("imglist", sb.toString());

        }
        // Cleared after use so a later send begins with no leftover URLs.
        mImgSparseArray.clear();
        showLoadingDialog( R.string.fans_topic_post_ing );
        mIsUpload = false;
        AsyncHttpClient mAsyncHttpClient = ApiClient.getClientInstance();

        mAsyncHttpClient.post("http://api.fanapp.example/topic-api_3_2_4-add_topic", params, new BaseHttpResponseHandler(context, "http://api.fanapp.example/topic-api_3_2_4-add_topic", params) {
            @Override
            public void onSuccess(int i, Header[] headers, String string) {
                super.onSuccess(i, headers, string);
                dismissLoadingDialog();
                BaseBean baseBean = GsonUtils.jsonToBean(string, BaseBean.class);
                if (baseBean != null) {
                    if (baseBean.result == 1) {
                        EventBus.getDefault().post(new IFEvent.IFFansTopicEvent());
                        showToast( R.string.fans_post_success );
                    } else {
                        showToast(baseBean.errmsg);
                    }
                }
                // The screen closes after any reply that reaches onSuccess, including a server
                // error result, once the toast is shown.
                finish();
            }

            @Override
            public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
                super.onFailure(i, headers, s, throwable);
                finish();
            }
        });
    }

    @Override
    protected void onDestroy() {
        try {
            // Deletes the compressed copies made for upload; the files the user picked are not
            // touched.
            if ( !mImgFilelist.isEmpty() ) {
                for (File file : mImgFilelist) {
                    file.delete();
                }
            }
        } catch (Exception error) {
        }
        ConstantValues.SELECT_IMG_SIZE = 0 ;
        super.onDestroy();
    }

    @Override
    public void initView() {
        mTvSend = (TextView) findViewById(R.id.tv_send);
        mEtTitle = (EditText) findViewById(R.id.et_topic_title);
        mEtContent = (EditText) findViewById(R.id.et_topic_content);
        mTvTime = (TextView) findViewById(R.id.tv_time);
        mIbBack = (ImageButton) findViewById(R.id.ib_back);
        mRlTiming = (RelativeLayout) findViewById(R.id.rl_timing);
        // The timing row is shown only when ConstantValues.ISADMIN is set; otherwise the timing
        // box stays unticked and no createtime is sent.
        mRlTiming.setVisibility( ConstantValues.ISADMIN ? View.VISIBLE : View.GONE );
        mCbUploadImg = (CheckBox) findViewById(R.id.cb_syncronize);
        mCbStick = (CheckBox) findViewById(R.id.cb_stick);
        mCbTiming = (CheckBox) findViewById(R.id.cb_time);
        mGvImg = (GridView) findViewById(R.id.gv_senhuati);
        mGridAdapter = new Gridadapter();
        mGvImg.setAdapter(mGridAdapter);
    }

    @Override
    public void setListener() {
        mTvSend.setOnClickListener(this);
        mTvTime.setOnClickListener(this);
        mIbBack.setOnClickListener(this);
    }

    @Override
    public void getData() {
        mInfo = new UserInfo(context);
        mGroupId = getIntent().getStringExtra("groupid");
    }

    class Gridadapter extends BaseAdapter {

        @Override
        public int getCount() {
            // One extra cell is the "add picture" tile until nine images are chosen. For example,
            // 3 images give 4 cells with the tile last, while 9 images give 9 cells and no tile.
            return mImgUrl.size() < 9 ? mImgUrl.size() + 1 : mImgUrl.size();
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
            // A new view is inflated for every cell, ignoring convertView, so no recycled state
            // carries over between cells.
            convertView = LayoutInflater.from(context).inflate(R.layout.vw_item_post_topic_grid, parent, false);
            ImageView ivAdd = (ImageView) convertView.findViewById(R.id.iv_item_grid);

            // The add-tile position is one past the end of mImgUrl, so get throws and the catch
            // shows the add drawable instead of a photo.
            try {
                String url = mImgUrl.get(position);
                imageLoader.displayImage("file://" + url, ivAdd, DisplayOptionsUtil.getMultiImgOptions());
            } catch (IndexOutOfBoundsException error) {
                ivAdd.setImageDrawable(getResources().getDrawable(R.drawable.vw_fans_post_add_pic));
            }

            ivAdd.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A tap past the last image opens the picker (request code 0); a tap on an
                    // image asks whether to remove it.
                    if (pos > mImgUrl.size() - 1) {
                        Intent intent = new Intent(context, MultiImgActivity.class);
                        startActivityForResult(intent, 0);
                    } else {
                        dialog(pos);
                    }
                }
            });
            return convertView;
        }

    }
}
