/*
 * Shows a pull-to-refresh grid of album images fetched 15 at a time, lets the user select up to 20
 * of them to download to external storage, and lets the user pick local images to compress and
 * upload. getData builds the adapter over mSource and issues the first request; initData posts the
 * paging offset, and parseInitData appends the results. When action is 1 and
 * ConstantValues.ISCHECK is set, an empty GroupImg placeholder sits at index 0, and tapping any
 * item with an empty id opens the image picker. The download button steps through curStatus 1, 2
 * and 3. Uploads run one file at a time, each success starting the next, and the last success
 * resets paging and reloads.
 */
package com.peldaro.ifensiapp.ui.fans;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.peldaro.fansheadlines.R;
import com.peldaro.ifensiapp.adapter.AlbumListAdapter;
import com.peldaro.ifensiapp.adapter.IFRecyViewHolder;
import com.peldaro.ifensiapp.api.ApiClient;
import com.peldaro.ifensiapp.api.BaseHttpResponseHandler;
import com.peldaro.ifensiapp.bean.AlbumListResult;
import com.peldaro.ifensiapp.bean.BaseBean;
import com.peldaro.ifensiapp.bean.GroupImg;
import com.peldaro.ifensiapp.bean.UserInfo;
import com.peldaro.ifensiapp.common.ConstantValues;
import com.peldaro.ifensiapp.event.IFEvent;
import com.peldaro.ifensiapp.ui.IFBaseActivity;
import com.peldaro.ifensiapp.ui.fans.multiimg.MultiImgActivity;
import com.peldaro.ifensiapp.util.CommonUtil;
import com.peldaro.ifensiapp.util.FileUtil;
import com.peldaro.ifensiapp.util.GsonUtils;
import com.peldaro.ifensiapp.util.ImageUtils;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

public class AlbumListActivity extends IFBaseActivity {

    /**
     * Backs the adapter and holds the fetched images plus the optional placeholder at index 0, so
     * grid positions index straight into it.
     */
    private List<GroupImg> mSource = new ArrayList<>();

    private PullToRefreshGridView mGridView;
    private AlbumListAdapter adapter;
    private TextView mTvTitle;
    private Button mBtnDownload;
    private ImageButton mIbBack;

    /**
     * Capped at 20 by the item click handler and emptied by canceLoad.
     */
    private List<GroupImg> mSelected = new ArrayList<>();// 下载选中集合
    /**
     * Downloads that finished; when its size equals mSelected's size, the whole batch is done.
     */
    private List<GroupImg> mSuccess = new ArrayList<>();// 下载成功集合
    private String groupid, albumid;
    /**
     * Paging offset sent as "start". It grows by 15 on pull-up and shrinks by 15 when a request
     * fails.
     */
    private int start = 0;
    private int action = 0;//1是团图相册，其他是专属相册
    /**
     * Position in ImgFilelist of the file currently being uploaded.
     */
    private int index = 0;//上传图片的下标

    /**
     * clickLoad moves 1 to 2, 2 to 3 and 3 to 1. Pull-down, a finished download batch and a
     * finished upload all set it back to 1.
     */
    private int curStatus = 1; //(1ITEM点击入列表，2全选点击右侧按钮，3 取消点击右侧按钮)

    /**
     * images holds the picked paths, ImgFilelist the compressed copies, and imglist the URLs the
     * server returns; imglist reaching ImgFilelist's size marks the end of an upload run.
     */
    private ArrayList<String> images = new ArrayList<>();
    private List<File> ImgFilelist = new ArrayList<>();
    private List<String> imglist = new ArrayList<>();// 保存添加图片信息

    private Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Kept so the anonymous listeners and handlers can reach the activity, since this there
        // means the inner object.
        context = this;
        setContentView(R.layout.activity_fans_album_list);
    }

    @Override
    public void initView() {
        mGridView = (PullToRefreshGridView) findViewById(R.id.gv_piclist);
        mTvTitle = (TextView) findViewById(R.id.tv_title);
        mBtnDownload = (Button) findViewById(R.id.btn_download);
        mIbBack = (ImageButton) findViewById(R.id.ib_back);

        //防抖动
        mGridView.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), false, true));
    }

    @Override
    public void setListener() {
        // Needed for onEventMainThread to receive delete events; onDestroy unregisters it.
        EventBus.getDefault().register(this);

        mGridView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
                // Restarts at the first page. The list is cleared first because parseInitData
                // appends, and the placeholder is re-added so the upload tile stays first.
                start = 0;
                mSource.clear();
                if (action == 1 && ConstantValues.ISCHECK) {
                    mSource.add(0, new GroupImg());
                }
                mSelected.clear();
                mSuccess.clear();
                mTvTitle.setText(R.string.fans_group_album);
                mBtnDownload.setTextColor(Color.BLACK);
                mBtnDownload.setText(R.string.fans_download);
                curStatus = 1;
                initData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
                // Moves on by one page of 15; for example, after two pull-ups start is 30.
                // initData's failure handler moves it back.
                start += 15;
                initData();
            }
        });

        mBtnDownload.setOnClickListener(this);
        mIbBack.setOnClickListener(this);

        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View view, int position, long arg3) {
                // The position counts the placeholder, so position 0 is the upload tile whenever
                // it is present.
                GroupImg groupalbum = mSource.get(position);

                // Only the placeholder is built without an id. Request code 0 is matched in
                // onActivityResult.
                if (TextUtils.isEmpty(groupalbum.getId())) {
                    //上传图片
                    Intent intent = new Intent(context, MultiImgActivity.class);
                    startActivityForResult(intent, 0);
                } else {
                    if (curStatus == 1) {
                        //点击item
                        ConstantValues.TUANPICURL = mSource;
                        Intent intent = new Intent();
                        intent.putExtra("position", position);
                        intent.putExtra("ACTION", action);
                        openActivity(AlbumPagerActivity.class, intent);
                    } else if (curStatus == 2) {
                        //点击全选
                        IFRecyViewHolder holder = (IFRecyViewHolder) view.getTag();
                        if (groupalbum.isSelected()) {
                            //取消选择
                            holder.setVisible(R.id.rl_item_album_select, false);
                            mSelected.remove(groupalbum);
                            groupalbum.setSelected(false);
                        } else {
                            // With 20 already chosen, a 21st tap shows the hint and leaves the
                            // item unselected.
                            if (mSelected.size() >= 20) {// 多选最多二十张
                                showToast(R.string.fans_download_num_hint);
                                groupalbum.setSelected(false);
                            } else {// 反之，添加选择
                                holder.setVisible(R.id.rl_item_album_select, true);
                                mSelected.add(groupalbum);
                                groupalbum.setSelected(true);
                            }
                        }
                        // For example, three picks show "3/20". The gray text marks that clickLoad
                        // will ignore a press while nothing is selected.
                        mTvTitle.setText(mSelected.size() + "/20");
                        if (mSelected.size() > 0) {
                            mBtnDownload.setTextColor(Color.BLACK);
                        } else {
                            mBtnDownload.setTextColor(Color.GRAY);
                        }
                    }
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ib_back://返回
                finish();
                break;
            case R.id.btn_download:
                // Without membership, a press only shows a hint and curStatus does not change.
                if (!ConstantValues.ISCHECK) {
                    //还未加入
                    showToast(R.string.fans_download_unjoin_hint);
                } else {
                    clickLoad();
                }
                break;
        }
    }

    /**
     * 完成,取消,下载
     */
    private void clickLoad() {

        // State 1 enters selection mode with a gray "complete" label. In state 2 an empty
        // selection leaves everything as it is; otherwise downloads start and the label becomes
        // cancel. State 3 clears all marks.
        if (curStatus == 1) {//完成
            mBtnDownload.setText(R.string.fans_complete);
            mBtnDownload.setTextColor(Color.GRAY);
            curStatus = 2;
        } else if (curStatus == 2) {//下载
            if (!mSelected.isEmpty()) {
                downLoadPic();
                mBtnDownload.setText(R.string.fans_cancel);
                curStatus = 3;
            }
        } else if (curStatus == 3) {//取消
            mBtnDownload.setText(R.string.fans_download);
            canceLoad();
            curStatus = 1;
        }
    }

    /**
     * 取消下载
     */
    private void canceLoad() {
        //清除状态和集合
        if (!mSelected.isEmpty()) {
            // Every source item is reset, not only the selected ones, so the redraw drops both the
            // overlays and the progress marks.
            for (GroupImg mImg : mSource) {
                mImg.setSelected(false);
                mImg.setStatus(0);
            }
            adapter.notifyDataSetChanged();
        }
        mSelected.clear();
        mSuccess.clear();
    }

    private void downLoadPic() {
        // 多个下载
        if (!mSelected.isEmpty()) {

            // Needs mounted external storage; otherwise only a toast is shown and no request
            // starts.
            if (!Environment.getExternalStorageState().equals(
                    Environment.MEDIA_MOUNTED)) {
                showToast(R.string.fans_sdcard_hint);
                return;
            }
            for (int i = 0; i < mSelected.size(); i++) {
                final GroupImg groupalbum = mSelected.get(i);
                final String url = groupalbum.getUrl();
                // An empty URL returns from the method, so selections after it in the list are not
                // requested.
                if (TextUtils.isEmpty(url)) {
                    return;
                }

                File file = new File(Environment.getExternalStorageDirectory(),
                        "/FensiDownLoad");
                // The current time plus the loop index keeps names distinct within one pass, such
                // as IMG<millis>_0.jpg and IMG<millis>_1.jpg. Errors while creating the folder or
                // file are only printed.
                final File tempFile = new File(file.getPath(), "IMG"
                        + System.currentTimeMillis() + "_" + i + ".jpg");
                try {
                    file.mkdir();
                    if (!tempFile.exists()) {
                        tempFile.createNewFile();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                AsyncHttpClient mHttpClient = ApiClient.getClientInstance();
                // Each request gets its own handler over its own groupalbum and tempFile. Status 1
                // marks downloading, 0 idle or failed, and 2 done, and the adapter redraws on each
                // change.
                mHttpClient.get(url, new BaseHttpResponseHandler(this, "", (RequestParams) null) {
                    @Override
                    public void onStart() {
                        super.onStart();
                        groupalbum.setStatus(1);
                        adapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, byte[] binaryData, Throwable error) {
                        groupalbum.setStatus(0);
                        adapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
                        FileUtil.writeToFile(tempFile.getPath(), arg2);
                        groupalbum.setStatus(2);
                        mSuccess.add(groupalbum);
                        adapter.notifyDataSetChanged();
                        showToast(R.string.fans_download_success);

                        // 通知图库更新
                        Intent scanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                        // The media scanner broadcast makes the saved file appear in the gallery.
                        scanIntent.setData(Uri.fromFile(tempFile));
                        sendBroadcast(scanIntent);

                        // With three selected, the third success resets the button and title and
                        // clears the selection. Failed downloads are never added to mSuccess, so
                        // one failure keeps this reset from running.
                        if (mSuccess.size() == mSelected.size()) {
                            // 重新初始化一次
                            mBtnDownload.setText(R.string.fans_download);
                            curStatus = 1;
                            mTvTitle.setText("0/20");
                            canceLoad();
                        }
                    }
                });
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Pairs with the register call in setListener.
        EventBus.getDefault().unregister(this);
        try {
            // The static picker count is zeroed on exit, and the empty catch swallows any error.
            ConstantValues.SELECT_IMG_SIZE = 0;
        } catch (Exception e) {
        }
        super.onDestroy();
    }

    public void onEventMainThread(IFEvent.IFFansAlbumDeleteEvent event) {
        // The list is rebuilt from the shared static list that was handed to the pager.
        mSource.clear();
        for (GroupImg groupalbum : ConstantValues.TUANPICURL) {
            mSource.add(groupalbum);
        }

        // Re-adds the placeholder so the list has the same shape that getData and pull-down build.
        if (action == 1 && ConstantValues.ISCHECK) {
            mSource.add(0, new GroupImg());
        }
        adapter.resetData(mSource);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK goes on. The three lists are cleared for any request code, and only code
        // 0 fills images from the "DATA" extra.
        if (resultCode == Activity.RESULT_OK) {
            images.clear();
            ImgFilelist.clear();
            imglist.clear();
            switch (requestCode) {
                case 0:
                    images.addAll(data.getStringArrayListExtra("DATA"));
                    break;
            }

            // Upload state is reset, and the loading dialog stays up until an upload response
            // dismisses it.
            ConstantValues.SELECT_IMG_SIZE = 0;
            showLoadingDialog(R.string.fans_img_uploading);

            for (int i = 0; i < images.size(); i++) {
                // Each picked image is compressed into the app's external pictures folder using
                // ImageUtils with the arguments 480, 800 and 50, and the returned path is kept.
                String path = ImageUtils.compressImage(getExternalFilesDir(Environment.DIRECTORY_PICTURES), 480, 800, images.get(i), 50);
                ImgFilelist.add(new File(path));

                // Uploading starts once, after the last image is compressed, from index 0.
                if (i == images.size() - 1) {
                    // 压缩完成后依次上传
                    index = 0;
                    uploadImg();
                }
            }
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    private void uploadImg() {
        // Ends the chain once index passes the last file.
        if (index <= ImgFilelist.size() - 1) {
            final File file = ImgFilelist.get(index);
            RequestParams params = ApiClient.setSecDataToParams();
            params.put("username", new UserInfo(this).getNickname());
            params.put("groupid", groupid);
            params.put("albumid", albumid);
            params.put("filename", "content");

            try {
                // A missing file is only printed, and the request is still sent with the other
                // fields.
                params.put("content", file);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
            params.put("type", "5");

            AsyncHttpClient mAsyncHttpClient = ApiClient.getClientInstance();
            mAsyncHttpClient.post("http://api.example/topic-api_3_2_4-upimg", params, new BaseHttpResponseHandler(this, "http://api.example/topic-api_3_2_4-upimg", params) {
                @Override
                public void onSuccess(int arg0, Header[] arg1, String arg2) {
                    // The dialog is dismissed on every response, even though later files are still
                    // to come.
                    dismissLoadingDialog();
                    GroupImg infoRegister = GsonUtils.jsonToBean(arg2, GroupImg.class);
                    if (infoRegister != null) {
                        // With three files, the first two successes advance index to 1 and then 2,
                        // and the third fires the add event, deletes the temp folder and reloads.
                        // A result other than 1 shows errmsg and stops the chain.
                        if (infoRegister.result == 1) {
                            imglist.add(infoRegister.getUrl());
                            if (imglist.size() == ImgFilelist.size()) {
                                // 通知刷新数据和删除选择数据
                                EventBus.getDefault().post(new IFEvent.IFFansAlbumAddEvent());

                                showToast(R.string.fans_upload_success);

                                // 上传成功后删除临时文件夹
                                deleteFile();

                                // Same reset as pull-down, so the reload shows the new images from
                                // the first page.
                                start = 0;
                                mSource.clear();
                                if (action == 1 && ConstantValues.ISCHECK) {
                                    mSource.add(0, new GroupImg());
                                }

                                mSelected.clear();
                                mSuccess.clear();
                                mTvTitle.setText(R.string.fans_group_album);
                                mBtnDownload.setTextColor(Color.BLACK);
                                mBtnDownload.setText(R.string.fans_download);
                                curStatus = 1;
                                initData();
                            } else {
                                // The next file is sent only after this one succeeds, which keeps
                                // one upload in flight and preserves order.
                                index++;
                                uploadImg();// 递归调用上传;同步
                            }
                        } else {
                            showToast(infoRegister.errmsg);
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

    /**
     * Deletes the parent folder of the first compressed file, which is the folder compressImage
     * wrote into, and swallows any error.
     */
    private void deleteFile() {
        try {
            if (!ImgFilelist.isEmpty()) {
                File file = ImgFilelist.get(0);
                if (file != null) {
                    File parent = file.getParentFile();
                    if (parent != null) {
                        FileUtil.deleteFile(parent);
                    }
                }
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void getData() {
        // groupid comes from a static value, while albumid and ACTION come from the intent. An
        // ACTION other than 1 shows the exclusive-album title.
        groupid = ConstantValues.GROUPID;
        albumid = getIntent().getStringExtra("albumid");
        action = getIntent().getIntExtra("ACTION", 0);

        if (action == 1) {
            if (ConstantValues.ISCHECK) {
                mSource.add(0, new GroupImg());
            }
            mTvTitle.setText(R.string.fans_group_album);
        } else {
            mTvTitle.setText(R.string.fans_album_exclusive);
        }

        // The adapter must exist before initData, because parseInitData and the listeners call it.
        adapter = new AlbumListAdapter(AlbumListActivity.this, mSource);

        mGridView.setAdapter(adapter);
        initData();
    }

    private void initData() {
        RequestParams params = ApiClient.setSecDataToParams();
        params.put("groupid", groupid);
        params.put("albumid", albumid);
        // Offset for the page; page size 15 matches the step used by pull-up and by the failure
        // rollback.
        params.put("start", start);
        params.put("order", "1");

        AsyncHttpClient mAsyncHttpClient = ApiClient.getClientInstance();
        mAsyncHttpClient.post("http://api.example/topic-api_3_2_4-groupalbum", params, new BaseHttpResponseHandler(context, "http://api.example/topic-api_3_2_4-groupalbum", params) {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                super.onSuccess(statusCode, headers, responseString);
                parseInitData(responseString);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseBody, Throwable throwable) {
                super.onFailure(statusCode, headers, responseBody, throwable);
                // Undoes the pull-up step without going below zero: 30 becomes 15, and 0 stays 0.
                start = (start > 0) ? start - 15 : start;
                mGridView.onRefreshComplete();
            }
        });
    }

    private void parseInitData(String result) {
        AlbumListResult mResult = GsonUtils.jsonToBean(result, AlbumListResult.class);

        if (mResult != null) {
            if (mResult.result == 1) {
                // New items are appended, and the deduplicated result replaces mSource and is
                // handed to the adapter, so later clicks index that list.
                mSource.addAll(mResult.data);
                mSource = CommonUtil.removeDuplicationWithList(mSource);
                adapter.resetData(mSource);
                // The download button is shown only after a load succeeds.
                mBtnDownload.setVisibility(View.VISIBLE);
            } else {
                showToast(R.string.fans_no_data);
            }
        }
        // Ends the refresh animation whether or not the response parsed; non-1 results also show a
        // no-data hint.
        mGridView.onRefreshComplete();
    }

}
