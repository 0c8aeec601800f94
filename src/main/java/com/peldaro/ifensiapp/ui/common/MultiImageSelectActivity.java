/*
 * Lets the user pick up to a set number of jpg and png images from external storage, browsing
 * either all images or one folder at a time. getData scans MediaStore on a worker thread and
 * groups image paths by parent folder. filterImg lists each folder's files on disk, and the scan
 * then posts to mHandler. On the main thread, mHandler builds the grid adapter and the folder
 * popup. Choosing a popup entry refills the grid, and the grid adapter reports selections back
 * through onImageSelect. Submit returns the chosen paths as a string list under "INTENT_BEAN",
 * while back returns a cancelled result.
 */
package com.peldaro.ifensiapp.ui.common;

import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.peldaro.fansheadlines.R;
import com.peldaro.ifensiapp.app.AppContext;
import com.peldaro.ifensiapp.bean.ImageFloder;
import com.peldaro.ifensiapp.ui.IFBaseActivity;
import com.peldaro.ifensiapp.util.GlideUtils;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;

/**
 *
 * 支持多图片选择界面
 *
 */
public class MultiImageSelectActivity extends IFBaseActivity implements MultiImageSelectAdapter.OnImageSelectListener { 
    private RelativeLayout mBottomLy;
    private TextView mChooseDir;
    private TextView mImageCount;

    private GridView mGirdView;

    private MultiImageSelectAdapter mAdapter;

    private Button btn_submit;
    /**
     * Used only during the scan, so each folder is handled once.
     */
    private HashSet<String> mDirPaths = new HashSet<String>();

    private List<ImageFloder> mImgDir = new ArrayList<ImageFloder>(); // 当前选中文件夹的照片
    /**
     * Every image of every folder, grouped in the order the folders were found, and
     * newest-modified first within each folder.
     */
    private List<ImageFloder> mTotalImgs = new ArrayList<>();
    /**
     * Entry 0 is the synthetic "all" entry added after the scan; each later entry stands for one
     * folder.
     */
    private List<ImageFloder> mPopFloders = new ArrayList<ImageFloder>();// 文件夹选择列表

    /**
     * The sum of the per-folder file counts, which is also the count shown on the "all" entry.
     */
    private int totalCount = 0;

    private PopupWindow mPopWindow;

    private int mScreenHeight;

    /**
     * The largest number of images that may be picked. initView replaces it with the intent's
     * "INTENT_BEAN" int, which defaults to 1.
     */
    private int mSize = 9;

    @Override
    protected int getLayoutId() {
        return R.layout.a_multi;
    }

    @Override
    public void initView() {
        mSize = getIntent().getIntExtra("INTENT_BEAN",1);
        mScreenHeight = AppContext.height;
        findViewById(R.id.rl_back).setOnClickListener(this);
        mGirdView = (GridView) findViewById(R.id.id_gridView);
        mChooseDir = (TextView) findViewById(R.id.id_choose_dir);
        mImageCount = (TextView) findViewById(R.id.id_total_count);
        btn_submit = (Button) findViewById(R.id.btn_submit);
        mBottomLy = (RelativeLayout) findViewById(R.id.id_bottom_ly);
        mBottomLy.setOnClickListener(this);
        btn_submit.setOnClickListener(this);
    }

    @Override
    public void setListener() {
    }


    /**
     * Created while the activity is constructed on the main thread, so handleMessage runs there.
     * That lets the scan thread hand its results to the UI. The message code is ignored.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            data2View();
            initListDirPopupWindw();
        }
    };


    private void data2View() {
        // When the scan finds no image, mAdapter stays null, and onImageDirSelect checks for that.
        if (totalCount == 0) {
            return;
        }
        mAdapter = new MultiImageSelectAdapter(this, mTotalImgs,mSize,this);
        mGirdView.setAdapter(mAdapter);
        mChooseDir.setText(R.string.all);
        mImageCount.setText(totalCount + "");
    }


    private void initListDirPopupWindw() {
        View contentView = getLayoutInflater().inflate(R.layout.layout_popup_multi, null);
        // Full width and 70% of the screen height; a height of 1920 px gives a 1344 px popup. The
        // final true makes the popup focusable.
        mPopWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, (int) (mScreenHeight * 0.7), true);
        mPopWindow.setBackgroundDrawable(new ColorDrawable());
        mPopWindow.setTouchable(true);
        mPopWindow.setOutsideTouchable(true);
        mPopWindow.setAnimationStyle(R.style.BottomDialogAnimation);
        ListView mListDir = (ListView) contentView.findViewById(R.id.id_list_dir);
        mListDir.setAdapter(new ListImgPopAdapter());
        mListDir.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                onImageDirSelect(i);
            }
        });
        // Restores the full window alpha that the bottom-bar click dims to 0.3.
        mPopWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams lp = getWindow().getAttributes();
                lp.alpha = 1.0f;
                getWindow().setAttributes(lp);
            }
        });
    }


    @Override
    public void getData() {
        // Without mounted storage, nothing is scanned. mPopWindow then stays null, and tapping the
        // bottom bar does nothing.
        if (!Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                mTotalImgs.clear();
                Uri mImageUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                ContentResolver mContentResolver = MultiImageSelectActivity.this
                        .getContentResolver();
                // Asks only for the file path column, limited to three MIME types, with the most
                // recently added images first.
                Cursor mCursor = mContentResolver.query(mImageUri, new String[]{MediaStore.Images.Media.DATA}, MediaStore.Images.Media.MIME_TYPE + "=? or " + MediaStore.Images.Media.MIME_TYPE + "=? or " + MediaStore.Images.Media.MIME_TYPE + "=?", new String[]{"image/jpeg", "image/png", "image/jpg"}, MediaStore.Images.Media.DATE_ADDED + " DESC");
                while (mCursor.moveToNext()) {
                    String path = mCursor.getString(0);
                    File parentFile = new File(path).getParentFile();
                    // Paths with no parent folder cannot be grouped and are skipped.
                    if (parentFile == null) {
                        continue;
                    }
                    String dirPath = parentFile.getAbsolutePath();
                    ImageFloder imageFloder;
                    // Because rows come newest-added first, the first image met in a folder
                    // becomes its cover, and later rows from that folder are skipped.
                    if (mDirPaths.contains(dirPath)) {
                        continue;
                    } else {
                        mDirPaths.add(dirPath);
                        imageFloder = new ImageFloder();
                        imageFloder.setDir(dirPath);
                        imageFloder.setFirstImagePath(path);
                    }
                    // The folder is listed from disk rather than from MediaStore rows, so its
                    // count is the number of matching, non-empty files present now. A folder with
                    // none is dropped and adds nothing to totalCount.
                    List<ImageFloder> picSize = filterImg(parentFile);
                    if (picSize.isEmpty()) {
                        continue;
                    }
                    int picCount = picSize.size();
                    totalCount += picCount;
                    if (picCount > 0) {
                        imageFloder.setCount(picCount);
                        mPopFloders.add(imageFloder);
                        mTotalImgs.addAll(picSize);
                    }
                }
                // The "all" entry starts chosen. For folders holding 3 and 5 files, it shows 8.
                // Its cover is the cursor's first row, the most recently added image overall.
                ImageFloder imageFloder = new ImageFloder();
                imageFloder.setChoose(true);
                imageFloder.setDir(getResources().getString(R.string.all));
                imageFloder.setCount(totalCount);
                if (totalCount > 0) {
                    mCursor.moveToFirst(); // 游标移到第一项
                    imageFloder.setFirstImagePath(mCursor.getString(0)); // 获得第一项
                }
                mPopFloders.add(0, imageFloder);
                mCursor.close();
                mDirPaths = null;
                // Runs data2View and the popup setup on the main thread.
                mHandler.sendEmptyMessage(0x110);
            }
        }).start();
    }

    /**
     * Sorts newest first. For files modified at 100 and 200, compare(100, 200) returns 1, so the
     * 200 file goes ahead.
     */
    private class FileComparator implements Comparator<ImageFloder> {

        public int compare(ImageFloder f1, ImageFloder f2) {
            if (f1.getModified() == f2.getModified()) {
                return 0;
            } else if (f1.getModified() < f2.getModified()) {
                return 1;
            } else {
                return -1;
            }
        }

    }

    /**
     * Builds the entries as a side effect of the filter, and the array returned by list() is
     * unused. Zero-length files are skipped. The suffix test is case-sensitive, so a name ending
     * ".JPG" is left out. The result is sorted newest-modified first.
     */
    private List<ImageFloder> filterImg(File parentFile) {
        List<ImageFloder> mFloders = new ArrayList<ImageFloder>();
        parentFile.list(new FilenameFilter() {

            @Override
            public boolean accept(File dir, String filename) {
                File file = new File(dir, filename);
                if (file.length() <= 0) {
                    return false;
                }
                if (filename.endsWith(".jpg") || filename.endsWith(".png")
                        || filename.endsWith(".jpeg")) {
                    ImageFloder image = new ImageFloder();
                    image.setDir(dir.getAbsolutePath());
                    image.setName(filename);
                    image.setModified(file.lastModified());
                    mFloders.add(image);
                    return true;
                }
                return false;
            }
        });
        Collections.sort(mFloders, new FileComparator());
        return mFloders;
    }


    /**
     * getItem and getItemId return placeholders; the click handler works from the position alone.
     */
    class ListImgPopAdapter extends BaseAdapter {
        public int getCount() {
            return mPopFloders.size();
        }

        public Object getItem(int position) {
            return null;
        }

        public long getItemId(int position) {
            return 0;
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            // Inflates a row only when no recycled view is offered. A recycled row reuses its
            // holder from the view tag.
            if (convertView == null) {
                convertView = LayoutInflater.from(MultiImageSelectActivity.this).inflate(R.layout.item_multi_image_pop, parent, false);
                holder = new ViewHolder();
                convertView.setTag(holder);
                holder.tv_count = (TextView) convertView.findViewById(R.id.id_dir_item_count);
                holder.tv_name = (TextView) convertView.findViewById(R.id.id_dir_item_name);
                holder.iv_icon = (ImageView) convertView.findViewById(R.id.id_dir_item_image);
                holder.iv_select = (ImageView) convertView.findViewById(R.id.id_dir_item_choose);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            ImageFloder floder = mPopFloders.get(position);
            holder.tv_count.setText(floder.getCount() + "");
            holder.tv_name.setText(floder.getName());
            GlideUtils.loadImage(MultiImageSelectActivity.this, "file://"+floder.getFirstImagePath(), holder.iv_icon);
            // Only the chosen entry shows the tick. Other rows clear the image so a recycled row
            // does not keep a stale tick.
            if (floder.isChoose()){
                holder.iv_select.setImageResource(R.drawable.multi_ic_yes);
            } else {
                holder.iv_select.setImageBitmap(null);
            }
            return convertView;
        }

        class ViewHolder {
            private TextView tv_count;
            private TextView tv_name;
            private ImageView iv_icon;
            private ImageView iv_select;
        }


    }

    /**
     * Replaced by the adapter's list on each selection callback and returned as it stands on
     * submit.
     */
    private ArrayList<String> mSelectImgs = new ArrayList<>();

    @Override
    public void onImageSelect(ArrayList<String> selectImgs) {
        this.mSelectImgs = selectImgs;
        if (selectImgs.isEmpty()) {
            btn_submit.setEnabled(false);
            btn_submit.setText(R.string.done);
        } else {
            btn_submit.setEnabled(true);
            btn_submit.setText(getResources().getString(R.string.done)+"(" + selectImgs.size() + "/" + mSize+")");
        }
    }

    /**
     * Marks exactly one popup entry as chosen. Position 0 reuses the full scan result, while any
     * other position rescans that folder from disk. mImgDir is cleared and refilled in place and
     * handed to the adapter.
     */
    private void onImageDirSelect(int position) {
        for (int i = 0; i < mPopFloders.size(); i++) {
            if (i == position) {
                mPopFloders.get(i).setChoose(true);
            } else {
                mPopFloders.get(i).setChoose(false);
            }
        }
        ImageFloder dirSelect = mPopFloders.get(position);
        mImgDir.clear();
        if (position == 0) {
            mImgDir.addAll(mTotalImgs);
        } else {
            List<ImageFloder> p = filterImg(new File(dirSelect.getDir()));
            mImgDir.addAll(p);
        }
        if (mAdapter != null) {
            mAdapter.setSource(mImgDir);
        }
        // The count shown is the one stored at scan time, even though the grid comes from a fresh
        // listing.
        mImageCount.setText(dirSelect.getCount() + "");
        mChooseDir.setText(dirSelect.getName());
        mPopWindow.dismiss();
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_submit:
                Intent intent = new Intent();
                // The result reuses the request's extra key, but carries a string list of paths
                // instead of the int limit.
                intent.putStringArrayListExtra("INTENT_BEAN", mSelectImgs);
                setResult(RESULT_OK,intent);
                finish();
                break;
            case R.id.id_bottom_ly:
                if (mPopWindow == null) {
                    break;
                }
                // Opens the folder list below the bottom bar and dims the window to 30% alpha; the
                // dismiss listener undoes the dimming.
                mPopWindow.showAsDropDown(mBottomLy, 0, 0);
                // 设置背景颜色变暗
                WindowManager.LayoutParams lp = getWindow().getAttributes();
                lp.alpha = .3f;
                getWindow().setAttributes(lp);
                break;
            case R.id.rl_back:
                setResult(RESULT_CANCELED);
                finish();
                break;
        }
    }
}
