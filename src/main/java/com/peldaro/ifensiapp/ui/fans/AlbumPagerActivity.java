/*
 * Shows the pictures of a group album full-size in a swipeable pager and lets the user report,
 * share, download or (admins only) delete the picture on screen. Pictures come from the shared
 * list ConstantValues.TUANPICURL, copied into picList, which the pager adapter, the page labels
 * and every button action index into. selectorposition is the shared state that ties them
 * together: it is set from the intent, kept in sync by the page-change listener, and read by each
 * action. getData needs the views found in initView, and a successful delete writes picList back
 * to the shared list and posts an event.
 */
package com.peldaro.ifensiapp.ui.fans;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.peldaro.fansheadlines.R;
import com.peldaro.ifensiapp.api.ApiClient;
import com.peldaro.ifensiapp.api.BaseHttpResponseHandler;
import com.peldaro.ifensiapp.bean.BaseBean;
import com.peldaro.ifensiapp.bean.GroupImg;
import com.peldaro.ifensiapp.bean.UserInfo;
import com.peldaro.ifensiapp.common.ConstantValues;
import com.peldaro.ifensiapp.event.IFEvent;
import com.peldaro.ifensiapp.ui.IFBaseActivity;
import com.peldaro.ifensiapp.ui.user.login.LoginActivity;
import com.peldaro.ifensiapp.util.DateUtils;
import com.peldaro.ifensiapp.util.FileUtil;
import com.peldaro.ifensiapp.util.GsonUtils;
import com.peldaro.ifensiapp.util.ShareUtil;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

/**
 * Description:粉团相册大图
 */
public class AlbumPagerActivity extends IFBaseActivity {
    private ViewPager vp_tuanlist_pager;
    private ImageButton ibt_tuanpiclist_back;
    private ImageButton ibt_tuanpic_report;
    private ImageButton ibt_tuanpic_share;
    private ImageButton ibt_tuanpic_download;
    private ImageButton ibt_tuanpic_delete;
    private ImageLoader imageLoader;
    private DisplayImageOptions options;
    private TextView tv_picpager_creatname;
    private TextView tv_picpager_date;
    private TextView tv_picpager_nums;
    /**
     * Local working list of pictures; after a successful delete it becomes the shared
     * ConstantValues.TUANPICURL itself.
     */
    private List<GroupImg> picList = new ArrayList();
    private ProgressBar progressBar;
    /**
     * Index into picList of the page on screen; every button action reads it.
     */
    private int selectorposition;
    /**
     * Copied from ConstantValues.GROUPID in getData and sent with the delete request.
     */
    private String groupid;//粉团id
    private MyViewPagerAdapter pagerAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fans_album_detail);
        imageLoader = ImageLoader.getInstance();
        // Disk and memory caching let a page that the pager rebuilds load from cache instead of
        // the network again.
        options = new DisplayImageOptions.Builder().cacheOnDisk(true).cacheInMemory(true).build();
    }

    @Override
    public void onClick(View v) {
        // Every action below works on the picture at selectorposition.
        switch (v.getId()) {
            case R.id.ib_back://返回
                finish();
                break;
            case R.id.ibt_tuanpic_report://举报
                //检查是否登录
                if (!new UserInfo(this).isLogin()) {
                    openActivity(LoginActivity.class, null);
                    return;
                }
                netReport();
                break;
            case R.id.ibt_tuanpic_share://分享
                // The same picture URL is passed to ShareUtil twice, for both of those argument
                // slots.
                String url = picList.get(selectorposition).getUrl();
                ShareUtil.getInstance().showShare(this, "", "分享图片", "分享图片", url, url, null, "");
                break;
            case R.id.ibt_tuanpic_download://下载
                //检查是否登录, 检查是否已经加入
                if (!new UserInfo(this).isLogin()) {
                    openActivity(LoginActivity.class, null);
                    return;
                }
                // ISCHECK is a global flag; when false the user is told to join the group first
                // and nothing is downloaded.
                if (!ConstantValues.ISCHECK) {
                    showToast(R.string.fans_download_unjoin_hint);
                    return;
                }
                netDownload();
                break;
            // The delete button is made visible only in getData, for admins in mode 1.
            case R.id.ibt_tuanpic_delete://删除
                delete();
                break;
        }
    }

    /**
     * 删除图片
     */
    private void delete() {
        // The loading dialog is dismissed on both success and failure; only a successful response
        // goes on to parseDelete.
        showLoadingDialog(R.string.fans_delete_ing);
        String photoid = picList.get(selectorposition).getId();
        // Starts from ApiClient's base parameters, then adds the group and the id of the picture
        // on screen.
        RequestParams params = ApiClient.setSecDataToParams();
        params.put("groupid", groupid);
        params.put("photoid", photoid);
        ApiClient.getClientInstance().post("http://mob.app.example/topic-api_3_2_4-del_photo", params,
                new BaseHttpResponseHandler(this, "http://mob.app.example/topic-api_3_2_4-del_photo", params) {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, String responseString) {
                        super.onSuccess(statusCode, headers, responseString);
                        dismissLoadingDialog();
                        parseDelete(responseString);
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, String responseBody, Throwable throwable) {
                        super.onFailure(statusCode, headers, responseBody, throwable);
                        dismissLoadingDialog();
                    }
                });
    }

    /**
     * 举报
     */
    private void netReport() {
        // Sends report type "4" with the id of the current picture; the request itself is made by
        // ApiClient.report.
        String contentid = picList.get(selectorposition).getId();
        ApiClient.getInstance().report("4", "图片举报", contentid, this);
    }

    @Override
    public void initView() {
        // These lookups must run before setListener and getData, which use the buttons and the
        // pager.
        progressBar = (ProgressBar) findViewById(R.id.pb_progress);
        vp_tuanlist_pager = (ViewPager) findViewById(R.id.vp_album_pager);
        tv_picpager_creatname = (TextView) findViewById(R.id.tv_picpager_creatname);
        tv_picpager_date = (TextView) findViewById(R.id.tv_picpager_date);
        tv_picpager_nums = (TextView) findViewById(R.id.tv_picpager_nums);
        ibt_tuanpiclist_back = (ImageButton) findViewById(R.id.ib_back);
        ibt_tuanpic_report = (ImageButton) findViewById(R.id.ibt_tuanpic_report);
        ibt_tuanpic_share = (ImageButton) findViewById(R.id.ibt_tuanpic_share);
        ibt_tuanpic_download = (ImageButton) findViewById(R.id.ibt_tuanpic_download);
        ibt_tuanpic_delete = (ImageButton) findViewById(R.id.ibt_tuanpic_delete);
    }

    @Override
    public void setListener() {
        ibt_tuanpiclist_back.setOnClickListener(this);
        ibt_tuanpic_report.setOnClickListener(this);
        ibt_tuanpic_share.setOnClickListener(this);
        ibt_tuanpic_download.setOnClickListener(this);
        ibt_tuanpic_delete.setOnClickListener(this);
        // Keeps selectorposition and the three labels in step with swiping; the counter is
        // 1-based, so page index 2 of 5 shows "3/5".
        vp_tuanlist_pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                selectorposition = position;
                tv_picpager_nums.setText((position + 1) + "/" + picList.size());
                tv_picpager_creatname.setText(picList.get(position).getUsername());
                tv_picpager_date.setText(DateUtils.formatStringTimeToDate(picList.get(position).getCreatetime(), "yyyy-MM-dd"));
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int position) {

            }
        });
    }

    @Override
    public void getData() {
        // Copies the elements, so removing from picList below leaves the shared list unchanged.
        for (GroupImg groupalbum : ConstantValues.TUANPICURL) {
            picList.add(groupalbum);
        }
        /**
         * 接收参数: action 与当前图片位置
         */
        int action = getIntent().getIntExtra("ACTION", 0);
        selectorposition = getIntent().getIntExtra("position", 0);

        // Only action 1 changes anything here; action 0 and any other value keep the full list and
        // hide nothing.
        if (action == 0 || action == 1) {
            if (action == 1) {
                //已加入时去掉列表中的第一张
                if (ConstantValues.ISCHECK) {
                    // Shifts the index along with the removal below, so the same picture stays
                    // selected: position 3 becomes 2 once entry 0 is gone.
                    selectorposition -= 1;
                    picList.remove(0);
                }
                //如果是管理员,可以删除图片
                if (ConstantValues.ISADMIN) {
                    ibt_tuanpic_delete.setVisibility(View.VISIBLE);
                }
            }
        }

        // The adapter is set before setCurrentItem, so the pager has pages to jump to.
        pagerAdapter = new MyViewPagerAdapter();
        vp_tuanlist_pager.setAdapter(pagerAdapter);

        groupid = ConstantValues.GROUPID;
        vp_tuanlist_pager.setCurrentItem(selectorposition);
        // The labels are filled here directly rather than left to the page-change listener.
        GroupImg groupalbum = picList.get(selectorposition);
        tv_picpager_creatname.setText(groupalbum.getUsername());
        tv_picpager_date.setText(DateUtils.formatStringTimeToDate(groupalbum.getCreatetime(), "yyyy-MM-dd"));
        tv_picpager_nums.setText((selectorposition + 1) + "/" + picList.size());
    }

    /**
     * 解析删除返回
     *
     * @param responseString
     */
    private void parseDelete(String responseString) {
        // Only result 1 counts as success; an unparseable response (null bean) or any other result
        // changes nothing and shows no message.
        BaseBean baseBean = GsonUtils.jsonToBean(responseString, BaseBean.class);
        if (baseBean != null && baseBean.result == 1) {
            showToast(R.string.fans_delete_success);

            // The same index now holds the image that followed the deleted one, so
            // selectorposition is left as is and the labels are refreshed below.
            picList.remove(selectorposition);
            // Together with getItemPosition returning POSITION_NONE, this makes the pager rebuild
            // its pages so the removed picture disappears.
            pagerAdapter.notifyDataSetChanged();
            // Hands the shortened list back to the shared field and notifies EventBus subscribers
            // that an album picture was deleted.
            ConstantValues.TUANPICURL = picList;

            EventBus.getDefault().post(new IFEvent.IFFansAlbumDeleteEvent());

            // Deleting the last remaining picture closes the screen.
            if (picList.isEmpty()) {
                finish();
            } else {
                tv_picpager_nums.setText((selectorposition + 1) + "/" + picList.size());
                tv_picpager_creatname.setText(picList.get(selectorposition).getUsername());
                tv_picpager_date.setText(DateUtils.formatStringTimeToDate(picList.get(selectorposition).getCreatetime(), "yyyy-MM-dd"));
            }
        }
    }

    /**
     * 下载图片
     */
    private void netDownload() {
        // An empty or null URL makes the download do nothing, with no message.
        String url = picList.get(selectorposition).getUrl();
        if (!TextUtils.isEmpty(url)) {
            // Downloads need mounted external storage; otherwise a hint is shown and nothing is
            // created.
            if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                //SD卡路径有问题,阻止.
                showToast(R.string.fans_sdcard_hint);
                return;
            }
            //建立下载文件夹
            File file = new File(Environment.getExternalStorageDirectory(), "/FensiDownLoad");
            final File tempFile = new File(file.getPath(), "IMG" + System.currentTimeMillis() + ".jpg");
            try {
                // Errors from creating the folder or file are only printed; the request is still
                // sent.
                file.mkdir();
                if (!tempFile.exists()) {
                    tempFile.createNewFile();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            final AsyncHttpClient mHttpClient = ApiClient.getClientInstance();
            // The picture URL is fetched as is; the base handler gets an empty URL and null
            // params.
            mHttpClient.get(url, new BaseHttpResponseHandler(this, "", (RequestParams) null) {
                @Override
                public void onStart() {
                    //显示进度条
                    progressBar.setProgress(0);
                    progressBar.setVisibility(View.VISIBLE);
                    super.onStart();
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] binaryData) {
                    // Writes the bytes into the prepared file, then sends a media-scanner
                    // broadcast so the system gallery lists the new file.
                    FileUtil.writeToFile(tempFile.getPath(), binaryData);
                    showToast(R.string.fans_download_success);
                    progressBar.setVisibility(View.GONE);
                    /** 通知图库更新 */
                    Intent scanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                    Uri uri = Uri.fromFile(tempFile);
                    scanIntent.setData(uri);
                    sendBroadcast(scanIntent);
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] binaryData, Throwable error) {
                    showToast(R.string.fans_download_fail);
                    progressBar.setVisibility(View.GONE);
                }

                @Override
                public void onProgress(long bytesWritten, long totalSize) {
                    super.onProgress(bytesWritten, totalSize);
                    // Converts bytes to a percentage, e.g. 512 of 2048 bytes gives 25.
                    progressBar.setProgress(Math.round(100.0F * (float) bytesWritten / totalSize));
                }
            });
        }
    }

    /**
     * Builds one ImageView per page on demand, reading picList at the time each page is created.
     */
    public class MyViewPagerAdapter extends PagerAdapter {

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ImageView iv = new ImageView(AlbumPagerActivity.this);
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            iv.setLayoutParams(params);

            String url = picList.get(position).getUrl();
            // Loads the picture asynchronously with the caching options set in onCreate.
            imageLoader.displayImage(url, iv, options);
            // The view is added to the container and also returned as the page's key, which
            // isViewFromObject relies on.
            container.addView(iv);
            return iv;
        }

        @Override
        public int getCount() {
            // Reads picList live, so removals show up after notifyDataSetChanged.
            return picList.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Each page's key object is its own ImageView, so identity comparison is enough.
            return view == object;
        }

        @Override
        public int getItemPosition(Object object) {
            // Marks every page as changed, so after a deletion the pager recreates all pages
            // instead of keeping views at shifted positions.
            return POSITION_NONE;
        }

    }
}
