/*
 * Lets the user pick images from external storage and returns their paths. getData calls
 * getImages, which queries MediaStore on a background thread for jpeg and png paths, newest added
 * first, and rescans each parent directory on disk once. That scan fills mTotalImgs, mPopFloders
 * and totalCount. The thread then posts to mHandler, whose main-thread code builds the grid
 * adapter and the directory popup. Picking a popup entry swaps the grid's data, submit returns the
 * adapter's selection under the "DATA" extra, and a result for request code 1 returns the
 * adapter's temp file path instead.
 */
package com.peldaro.ifensiapp.ui.fans.multiimg;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.peldaro.fansheadlines.R;
import com.peldaro.ifensiapp.adapter.MultiImgGridAdapter;
import com.peldaro.ifensiapp.bean.ImageFloder;
import com.peldaro.ifensiapp.ui.IFBaseActivity;
import com.peldaro.ifensiapp.view.ListImageDirPopupWindow;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;

/**
 * 选择多个图片
 *
 * 传入参数: 图片数量 size
 * 返回集合: 路径列表 ArrayList<String> Extra : DATA
 */
public class MultiImgActivity extends IFBaseActivity implements
        ListImageDirPopupWindow.OnImageDirSelected, View.OnClickListener
{

    private GridView mGirdView;
    private TextView mChooseDir;
    private TextView mImageCount;
    private Button btn_submit;
    private LinearLayout ll_back;
    private ImageButton ib_back;
    private RelativeLayout mBottomLy;

    private ProgressDialog mProgressDialog;

    private int mScreenHeight;

    private ListImageDirPopupWindow mListImageDirPopupWindow;

    /**
     * Directories already scanned during getImages, so each folder is read from disk only once; it
     * is set to null when the scan ends.
     */
    private HashSet<String> mDirPaths = new HashSet<String>();

    private List<ImageFloder> mImgDir = new ArrayList<ImageFloder>();
    /**
     * Every image from every scanned directory, folders in the order first met in the query, each
     * folder's images newest modified first.
     */
    private List<ImageFloder> mTotalImgs = new ArrayList<ImageFloder>();
    /**
     * Entry 0 is the "all images" entry added after the scan; the others are one per directory
     * with its image count.
     */
    private List<ImageFloder> mPopFloders = new ArrayList<ImageFloder>();

    private int totalCount = 0;
    /**
     * Selection limit passed to the adapter, replaced in initView by the "size" extra.
     */
    private int mSize = 9;

    private MultiImgGridAdapter mAdapter;
    private ArrayList<String> mSelectImgs = new ArrayList<String>();

    /**
     * Created as an activity field, so it runs on the main thread; the message's what value is
     * ignored, and any message finishes the load.
     */
    private Handler mHandler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            mProgressDialog.dismiss();
            data2View();
            initListDirPopupWindw();
        }
    };

    private File mTempFile;

    private void data2View()
    {
        // With nothing found the grid and popup are still built, just on empty lists.
        if (totalCount == 0)
        {
            showToast("一张图片没扫描到");
        }

        // The adapter also gets the submit button, which initView disabled, along with the
        // selection limit.
        mAdapter = new MultiImgGridAdapter(this, mTotalImgs,
                btn_submit, mSize);
        mGirdView.setAdapter(mAdapter);
        // 滑动时暂停加载图片
        mGirdView.setOnScrollListener(new PauseOnScrollListener(ImageLoader
                .getInstance(), false, true));
        mChooseDir.setText("所有图片");
        mImageCount.setText(totalCount + "张");

    }

    private void initListDirPopupWindw()
    {
        mListImageDirPopupWindow = new ListImageDirPopupWindow(
                ViewGroup.LayoutParams.MATCH_PARENT, (int) (mScreenHeight * 0.7),
                mPopFloders, LayoutInflater.from(this).inflate(
                R.layout.vw_multi_pop, null));

        mListImageDirPopupWindow
                .setOnDismissListener(new PopupWindow.OnDismissListener()
                {

                    @Override
                    public void onDismiss()
                    {
                        // 恢复背景透明度
                        WindowManager.LayoutParams lp = getWindow()
                                .getAttributes();
                        // Undoes the 0.3 dimming applied when the popup is opened in onClick.
                        lp.alpha = 1.0f;
                        getWindow().setAttributes(lp);
                    }
                });
        // 设置选择文件夹的回调
        mListImageDirPopupWindow.setOnImageDirSelected(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_multiimg);

        DisplayMetrics outMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
        mScreenHeight = outMetrics.heightPixels;
    }

    private void getImages()
    {
        // Without mounted storage no scan runs and no popup is created, so the bottom bar click
        // does nothing.
        if (!Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED))
        {
            showToast("暂无外部存储");
            return;
        }
        // 显示进度条
        mProgressDialog = ProgressDialog.show(this, null, "正在加载...");
        mProgressDialog.setCancelable(true);
        new Thread(new Runnable()
        {
            @Override
            public void run()
            {
                mTotalImgs.clear();
                Uri mImageUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                ContentResolver mContentResolver = MultiImgActivity.this
                        .getContentResolver();

                // 只查询jpeg和png的图片
                Cursor mCursor = mContentResolver.query(mImageUri,
                        new String[]{MediaStore.Images.Media.DATA},
                        MediaStore.Images.Media.MIME_TYPE + "=? or "
                                + MediaStore.Images.Media.MIME_TYPE + "=? or "
                                + MediaStore.Images.Media.MIME_TYPE + "=?",
                        new String[]{"image/jpeg", "image/png", "image/jpg"},
                        MediaStore.Images.Media.DATE_ADDED + " DESC");

                while (mCursor.moveToNext())
                {
                    // 获取图片的路径
                    String path = mCursor.getString(0);
                    // 获取图片所在的文件夹
                    File mParentFile = new File(path).getParentFile();
                    // A path with no parent directory cannot be grouped, so it is skipped.
                    if (null == mParentFile)
                    {
                        continue;
                    }
                    String dirPath = mParentFile.getAbsolutePath();
                    // The first row seen for a directory is its newest added image, which becomes
                    // the folder's cover path.
                    if (mDirPaths.contains(dirPath))
                    {
                        continue;
                    }
                    else
                    {
                        mDirPaths.add(dirPath);
                    }
                    // 初始化图片文件夹的信息
                    ImageFloder mImageFloder = new ImageFloder();
                    mImageFloder.setDir(dirPath);
                    mImageFloder.setFirstImagePath(path);

                    // Counts come from the directory listing on disk, not from MediaStore rows, so
                    // any non-empty file with a matching extension is counted.
                    List<ImageFloder> imgNames = filterImg(mParentFile);

                    // Folders with no matching file are left out of the popup but stay in
                    // mDirPaths, so they are not rescanned.
                    if (imgNames.isEmpty())
                    {
                        continue;
                    }
                    int picSize = imgNames.size();
                    totalCount += picSize;
                    if (picSize > 0)
                    {
                        mImageFloder.setCount(picSize);
                        mPopFloders.add(mImageFloder);
                        mTotalImgs.addAll(imgNames);
                    }
                }

                // 初始化第一个选项“所有图片”
                ImageFloder floder = new ImageFloder();
                floder.setChoose(true);
                floder.setDir("/所有图片");
                floder.setCount(totalCount);
                if (totalCount > 0)
                {
                    // The cursor is ordered by DATE_ADDED descending, so its first row, the newest
                    // added image, covers the "all images" entry.
                    mCursor.moveToFirst();
                    String img = mCursor.getString(0);
                    floder.setFirstImagePath(img);
                }
                // Inserted at the front because selected treats position 0 as "all images".
                mPopFloders.add(0, floder);
                mCursor.close();
                mDirPaths = null;
                // Hands off to mHandler so views are only touched on the main thread.
                mHandler.sendEmptyMessage(0x110);
            }
        }).start();

    }

    /**
     * 单个文件夹中的图片扫描
     */
    private List<ImageFloder> filterImg(File mParentFile)
    {
        final List<ImageFloder> mFloders = new ArrayList<ImageFloder>();
        // The return value of list is ignored; the filter builds mFloders as it accepts each file.
        mParentFile.list(new FilenameFilter()
        {

            @Override
            public boolean accept(File dir, String filename)
            {
                File tempFile = new File(dir, filename);
                // Only non-empty files pass. Extension matching ignores case, so a name
                // ending ".JPG" is accepted.
                String lowerName = filename.toLowerCase();
                if (tempFile.length() > 0
                        && (lowerName.endsWith(".jpg")
                        || lowerName.endsWith(".png") || lowerName
                        .endsWith(".jpeg")))
                {
                    ImageFloder file = new ImageFloder();
                    // Directory and name are stored separately, so the adapter can rebuild each
                    // image's path.
                    file.setDir(dir.getAbsolutePath());
                    file.setName(filename);
                    file.setModified(tempFile.lastModified());
                    mFloders.add(file);
                    return true;
                }
                return false;
            }
        });
        // Sorted by FileComparator, newest modification time first.
        Collections.sort(mFloders, new FileComparator());
        return mFloders;
    }

    private class FileComparator implements Comparator<ImageFloder>
    {
        @Override
        public int compare(ImageFloder lhs, ImageFloder rhs)
        {
            // Equal times compare as 0; otherwise the larger time sorts first, e.g. lhs 100 and
            // rhs 200 returns 1, putting 100 after 200.
            if (lhs.getModified() == rhs.getModified())
            {
                return 0;
            }
            else
                // 降序
                return lhs.getModified() < rhs.getModified() ? 1 : -1;
        }
    }

    @Override
    public void selected(int position, ImageFloder floder)
    {
        // Clears every flag so only the tapped entry is marked chosen.
        for (ImageFloder f : mPopFloders)
        {
            f.setChoose(false);
        }
        floder.setChoose(true);
        mPopFloders.set(position, floder);// 确认哪一个选中，保证adaper的刷新
        mImgDir.clear();
        boolean isAll = false;
        // Position 0 reuses the cached mTotalImgs; any other entry rescans that directory from
        // disk on the main thread.
        if (position == 0)
        {
            mImgDir.addAll(mTotalImgs);
            isAll = true;
        }
        else
        {
            File mDirFile = new File(floder.getDir());
            List<ImageFloder> mImgs = filterImg(mDirFile);
            mImgDir.addAll(mImgs);
        }
        // 设置适配器数据源
        mAdapter.setSource(isAll, mImgDir);
        // The count shown is the one stored when the folder was scanned, not the size of the fresh
        // rescan.
        mImageCount.setText(floder.getCount() + "张");
        mChooseDir.setText(floder.getName());
        mListImageDirPopupWindow.dismiss();

    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.ll_back://返回按钮
            case R.id.ib_back://返回按钮
                setResult(Activity.RESULT_CANCELED);
                finish();
                break;
            case R.id.id_bottom_ly://弹出popupwindow
                // The popup is null until the background scan has finished, or for good if there
                // was no storage.
                if (mListImageDirPopupWindow == null)
                {
                    break;
                }
                mListImageDirPopupWindow.showAsDropDown(mBottomLy, 0, 0);
                WindowManager.LayoutParams lp = getWindow().getAttributes();
                // Dims the activity behind the popup; the popup's dismiss listener restores it.
                lp.alpha = 0.3f;
                getWindow().setAttributes(lp);
                break;
            case R.id.btn_submit:
                // Returns only what the adapter reports as selected.
                mSelectImgs = mAdapter.getSelectImgs();
                Intent i = new Intent();
                i.putStringArrayListExtra("DATA", mSelectImgs);
                setResult(Activity.RESULT_OK, i);
                finish();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        if (requestCode == 1)
        {
            // The adapter owns the temp file, so it is read from there whatever the result code.
            mTempFile = mAdapter.getTmpFile();
            if (resultCode == Activity.RESULT_OK)
            {
                if (null != mTempFile)
                {
                    // 通知媒体库扫描新拍摄的图片
                    Intent mediaScanIntent = new Intent(
                            Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                    mediaScanIntent.setData(Uri.fromFile(mTempFile));
                    // Asks the media scanner to index the new file so MediaStore queries can find
                    // it.
                    sendBroadcast(mediaScanIntent);
                    Intent i = new Intent();
                    // Submit finishes the activity, so mSelectImgs is still the initial empty list
                    // here and the result carries only this path.
                    mSelectImgs.add(mTempFile.getAbsolutePath());
                    i.putStringArrayListExtra("DATA", mSelectImgs);
                    setResult(Activity.RESULT_OK, i);
                    finish();
                }
            }
            else
            {
                // 点取消或者回退删除掉空文件
                if (null != mTempFile && mTempFile.exists())
                {
                    // On cancel the temp file is deleted.
                    mTempFile.delete();
                }
            }
        }
    }

    @Override
    public void initView()
    {
        mGirdView = (GridView) findViewById(R.id.id_gridView);
        mChooseDir = (TextView) findViewById(R.id.id_choose_dir);
        mImageCount = (TextView) findViewById(R.id.id_total_count);
        btn_submit = (Button) findViewById(R.id.btn_submit);
        mBottomLy = (RelativeLayout) findViewById(R.id.id_bottom_ly);
        ll_back = (LinearLayout) findViewById(R.id.ll_back);
        ib_back = (ImageButton) findViewById(R.id.ib_back);
        // Starts disabled; the adapter receives this button in data2View.
        btn_submit.setEnabled(false);

        // Falls back to 9 when the caller passes no "size" extra.
        mSize = getIntent().getIntExtra("size", 9);

    }

    @Override
    public void setListener()
    {
        ll_back.setOnClickListener(this);
        ib_back.setOnClickListener(this);
        mBottomLy.setOnClickListener(this);
        btn_submit.setOnClickListener(this);
    }

    @Override
    public void getData()
    {
        // Loading starts here; the popup and grid adapter exist only after the background scan
        // posts to mHandler.
        getImages();
    }

}
