/*
 * Provides the shared base for activity detail screens: it finds their common views, handles their
 * clicks, fades the title bars while scrolling and fills them from a JsonActDetail.
 * findCommonWidget must run first, because it reads the Intent extras, sizes the top image and
 * creates the comment adapter that setCommonListeners and fillContent then use. fillContent fills
 * the title, top image, tags and inline comments in that order, and also sets isvip,
 * launchUniqueId and the share and link fields that the click handlers later read. Comment clicks
 * open CommentListActivity with the activity id, module id and VIP flag, and onStop sends a browse
 * pingback built from pageType, from and activityid.
 */
package com.peldaro.ifensiapp.ui.campaign;

import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.peldaro.fansheadlines.R;
import com.peldaro.ifensiapp.adapter.CommentListAdapter;
import com.peldaro.ifensiapp.app.AppContext;
import com.peldaro.ifensiapp.bean.CommentResult;
import com.peldaro.ifensiapp.bean.JsonActDetail;
import com.peldaro.ifensiapp.ui.IFBaseActivity;
import com.peldaro.ifensiapp.ui.user.liver.BroaderInfoActivity;
import com.peldaro.ifensiapp.util.CommonUtil;
import com.peldaro.ifensiapp.util.DateUtils;
import com.peldaro.ifensiapp.util.DisplayOptionsUtil;
import com.peldaro.ifensiapp.util.ShareUtil;
import com.peldaro.ifensiapp.view.CustomFlowLayout;
import com.peldaro.ifensiapp.view.ObservableScrollView;
import com.makeramen.roundedimageview.RoundedImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 活动
 */
public abstract class IFBaseActActivity extends IFBaseActivity {

    public CustomFlowLayout cflAct;//标签
    public RoundedImageView rivHeadface;//头像
    public TextView tvTitle;//简介中新闻标题
    public TextView tvContent;//简介中新闻内容
    public TextView tvName;//信息中发布者姓名
    public TextView tvTime;//信息中活动时间
    public TextView tvDays;//信息中活动距离
    public ObservableScrollView oslAct;//滑动监听
    public RelativeLayout rlUpTool;//最上方的工具栏
    public RelativeLayout rlTool;//第二层的包裹工具栏
    public RelativeLayout rlDownTool;//最下方的工具栏
    public RelativeLayout rlLabel;//标签
    public TextView tvActTitle;//上方的标题
    public int width;//设备的宽
    /**
     * Set in findCommonWidget to width * 79 / 128, and used both as the top image height and as
     * the span of the scroll fade.
     */
    public int height;//按比例计算的图片高度
    public int acttype;//代表模块id
    public String activityid;//当前的活动id
    public ImageView ivImg;//活动顶部图片
    /**
     * Stays null until fillTitleAndImg runs, so clicking the broadcaster row before the content
     * loads passes a null unique_id.
     */
    public String launchUniqueId;
    public Button btnComments;
    private ListView lvComments;
    private CommentListAdapter mCommentAdapter;
    /**
     * Remains 0 until fillTitleAndImg copies is_vip, and write forwards it to CommentListActivity
     * as "isvip".
     */
    public int isvip = 0;
    private List<CommentResult.EventCommentData> mSource = new ArrayList<CommentResult.EventCommentData>();//活动评论列表
    public String title;//当前活动标题,供分享出去
    public String imgurl;//当前活动的顶部图片
    public String shareImgUrl;//当前活动的分享图片
    public String sharetitle;//分享的标题
    public String sharecontent;//分享的内容
    public String linkurl;//当前活动的地址
    public int pageType = 0;//页面类型
    private int from = 0;//来源
    /**
     * pageType, from and shareType are sent along with both the browse pingback in onStop and the
     * share call.
     */
    public int shareType = 0;//分享类型

    @Override
    protected void onStop() {
        // The pingback is sent before super.onStop, each time the screen stops being visible.
        setPingBackBrowse(pageType, from, activityid);
        super.onStop();
    }

    public void findCommonWidget() {
        width = AppContext.width;
        // Integer math truncates the result; for example, a width of 1080 gives 1080 * 79 = 85320,
        // and 85320 / 128 = 666.
        height = width * 79 / 128;

        acttype = getIntent().getIntExtra("acttype", -1);
        activityid = getIntent().getStringExtra("activityid");
        // The "action" extra falls back to 2 when it is absent.
        from = getIntent().getIntExtra("action", 2);

        rlLabel = (RelativeLayout) findViewById(R.id.rl_act_label);
        cflAct = (CustomFlowLayout) findViewById(R.id.cfl_act_label);
        rivHeadface = (RoundedImageView) findViewById(R.id.riv_act_headface);
        tvTitle = (TextView) findViewById(R.id.tv_act_title);
        tvContent = (TextView) findViewById(R.id.tv_act_content);
        tvName = (TextView) findViewById(R.id.tv_act_name);
        tvTime = (TextView) findViewById(R.id.tv_act_time);
        tvDays = (TextView) findViewById(R.id.tv_act_days);
        oslAct = (ObservableScrollView) findViewById(R.id.osl_act);
        rlUpTool = (RelativeLayout) findViewById(R.id.rl_act_uptool);
        rlTool = (RelativeLayout) findViewById(R.id.rl_act_tool);
        rlDownTool = (RelativeLayout) findViewById(R.id.rl_act_downtool);
        tvActTitle = (TextView) findViewById(R.id.tv_title);
        ivImg = (ImageView) findViewById(R.id.iv_act_img);

        //增加评论功能
        btnComments = (Button) findViewById(R.id.btn_act_comments);
        lvComments = (ListView) findViewById(R.id.lv_act_comments);

        // The inline comment list is optional in the subclass layouts; without it no adapter is
        // created here.
        if (lvComments != null) {
            lvComments.setEmptyView(findViewById(R.id.tv_act_nocomments));
            mCommentAdapter = new CommentListAdapter(IFBaseActActivity.this, mSource, acttype);
            lvComments.setAdapter(mCommentAdapter);
        }

        ////////////////ImageView的属性//////////////////
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) ivImg.getLayoutParams();
        // The image is resized here before any content arrives, and fillTitleAndImg shrinks it to
        // 48dp if the activity has no image.
        layoutParams.height = height;
        ivImg.setLayoutParams(layoutParams);
    }

    public void setCommonListeners() {
        // Views bound directly must exist in every subclass layout, while views passed to
        // setListenerIfNotNull may be absent.
        findViewById(R.id.rl_act_broader).setOnClickListener(this);//主播信息
        setListenerIfNotNull(findViewById(R.id.rl_act_write));//参与活动
        setListenerIfNotNull(findViewById(R.id.rl_bottom_share));//底部分享
        findViewById(R.id.iv_act_back).setOnClickListener(this);//返回按钮
        findViewById(R.id.iv_act_share).setOnClickListener(this);//分享按钮
        findViewById(R.id.rl_act_back).setOnClickListener(this);//返回按钮
        findViewById(R.id.rl_act_share).setOnClickListener(this);//分享按钮

        setListenerIfNotNull(btnComments);//跳转活动评论，参与活动
        //监听滑动的距离
        oslAct.setScrollViewListener(new ObservableScrollView.ScrollViewListener() {
            @Override
            public void onScrollChanged(ObservableScrollView scrollView, int x, int y, int oldx, int oldy) {
                // The fade runs only when a top image exists; without one, fillTitleAndImg has
                // already shown the fully opaque bars.
                if (!TextUtils.isEmpty(imgurl)) {
                    // f is the fraction of the fade range scrolled. With image height 666 and 48dp =
                    // 144px, y = 261 gives 261 / 522 = 0.5: both bars at alpha 0.5 and background
                    // alpha 127.
                    float f = (float) y / (height - CommonUtil.dip2px(IFBaseActActivity.this, 48));
                    // Once the scroll passes the image height minus 48dp, f reaches 1 and the bars
                    // are drawn fully opaque instead.
                    if (f < 1) {
                        rlDownTool.setAlpha(1 - f);
                        rlUpTool.setAlpha(f);
                        tvActTitle.setAlpha(f);
                        int a = (int) (255 * f);
                        rlTool.setBackgroundColor(Color.argb(a, 54, 53, 72));//54 53 72 363548
                    } else {
                        showFullColorTitle();
                    }
                }
            }
        });
    }

    /**
     * Lets layouts without a given button share this setup without failing.
     */
    private void setListenerIfNotNull(View v) {
        if (v != null) {
            v.setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_act_write://参与活动
                write();
                break;
            case R.id.rl_bottom_share://底部分享
            case R.id.iv_act_share://分享
            case R.id.rl_act_share://分享
                share();
                break;
            case R.id.rl_act_broader://主播信息
                // 主播信息跳转
                Intent intent01 = new Intent();
                intent01.putExtra("unique_id", launchUniqueId);
                intent01.putExtra("broader_type", 1);
                openActivity(BroaderInfoActivity.class, intent01);
                break;
            // The comments button opens the same comment screen as the join button.
            case R.id.btn_act_comments://活动评论
                write();
                break;
            case R.id.iv_act_back://返回
            case R.id.rl_act_back:
                finish();
                break;
        }
    }

    /**
     * 参与评论
     */
    public void write() {
        // These three extras are the ones CommentListActivity.getData reads; acttype is forwarded
        // as the module id.
        Intent intent = new Intent();
        intent.putExtra("activityid", activityid);
        intent.putExtra("acttype", acttype);
        intent.putExtra("isvip", isvip);
        openActivity(CommentListActivity.class, intent);
    }

    /**
     * 分享
     */
    public void share() {
        // Share does nothing until fillTitleAndImg has set a non-empty link.
        if (!TextUtils.isEmpty(linkurl)) {
            ShareUtil.getInstance().showShareByPingback(IFBaseActActivity.this, pageType, from, activityid, shareType, "", sharetitle, sharecontent, linkurl, shareImgUrl, null, "");// 自定义分享
        }
    }


    /**
     * 显示完全不透明的标题栏
     */
    public void showFullColorTitle() {
        // Sets the end state of the scroll fade: the background fully opaque, the top bar and
        // title fully visible and the bottom bar hidden.
        rlTool.setBackgroundColor(Color.argb(255, 54, 53, 72));
        rlUpTool.setAlpha(1);
        tvActTitle.setAlpha(1);
        rlDownTool.setAlpha(0);
    }

    /**
     * 共有的填充内容所包含的方法
     */
    public void fillContent(JsonActDetail mDetail) {
        // Each step reads its own part of mDetail; they are independent except that all of them
        // need the views found by findCommonWidget.
        fillTitleAndImg(mDetail);//填充标题与图片
        fillTags(mDetail);//填充标签
        fillComments(mDetail);//填充评论
    }

    /**
     * 填充顶部图片与主标题
     *
     * @param mDetail
     */
    public void fillTitleAndImg(JsonActDetail mDetail) {
        isvip = mDetail.getIs_vip();
        launchUniqueId = mDetail.getUnique_id();
        String time_type = getString(R.string.time_full);
        title = mDetail.getTitle();
        // imgurl and shareImgUrl both start from img_inshow; only shareImgUrl gets a fallback
        // below, so imgurl stays empty and the scroll fade stays off.
        shareImgUrl = imgurl = mDetail.getImg_inshow();
        linkurl = mDetail.getLinkurl();

        // With no image the image view is shrunk to 48dp and the title bar is shown fully opaque
        // at once, and sharing falls back to img_outshow.
        if (TextUtils.isEmpty(shareImgUrl)) {
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) ivImg.getLayoutParams();
            layoutParams.height = CommonUtil.dip2px(IFBaseActActivity.this, 48);
            ivImg.setLayoutParams(layoutParams);
            shareImgUrl = mDetail.getImg_outshow();
            showFullColorTitle();
        } else {
            ImageLoader.getInstance().displayImage(imgurl, ivImg, DisplayOptionsUtil.getDefaultOptionsList());
        }
        ImageLoader.getInstance().displayImage(mDetail.getHeadface(), rivHeadface, DisplayOptionsUtil.getDefaultOptions());
        tvTitle.setText(title);
        tvName.setText(mDetail.getUsername());
        // The time line reads as the start time, the symbol_line string, then the end time, both
        // formatted with the time_full pattern.
        tvTime.setText(DateUtils.formatStringTimeToDate(mDetail.getStarttime(), time_type) + getString(R.string.symbol_line) + DateUtils.formatStringTimeToDate(mDetail.getEndtime(), time_type));
        tvDays.setText(mDetail.getTime());
    }

    /**
     * 填充标签
     *
     * @param mDetail
     */
    public void fillTags(JsonActDetail mDetail) {
        List<String> list = mDetail.getStarid();
        // An empty or missing tag list hides the whole label row and leaves old tag views in
        // place.
        if (list == null || list.isEmpty()) {
            rlLabel.setVisibility(View.GONE);//后台没有标签时，隐藏标签条目
        } else {
            // One layout-params object is shared by every tag view added below.
            ViewGroup.MarginLayoutParams mMarLP = new ViewGroup.MarginLayoutParams(ViewGroup.MarginLayoutParams.WRAP_CONTENT, ViewGroup.MarginLayoutParams.WRAP_CONTENT);
            // Views are cleared first so that calling fillTags again does not duplicate tags.
            cflAct.removeAllViews();//清空旧标签，避免重复添加
            rlLabel.setVisibility(View.VISIBLE);
            int size = list.size();
            for (int i = 0; i < size; i++) {
                String label = list.get(i);
                if (!TextUtils.isEmpty(label)) {
                    View view = getLayoutInflater().inflate(R.layout.item_zc_label, null);//活动标签使用的是专栏的标签样式
                    TextView tv = (TextView) view.findViewById(R.id.tv_label);
                    // The separator is appended to every label except the one at the last index;
                    // for example, A, B and C become "A、", "B、" and "C". Empty labels are skipped.
                    if (i == size - 1) {
                        tv.setText(label);
                    } else {
                        tv.setText(label + "、");
                    }
                    cflAct.addView(view, mMarLP);
                }
            }
        }
    }

    /**
     * 填充评论
     *
     * @param mDetail
     */
    public void fillComments(JsonActDetail mDetail) {
        CommentResult mComments = mDetail.getComment();
        // The comments button is hidden when there is no comment block or when its count is 0; in
        // both cases the inline list is left unchanged.
        if (mComments == null) {
            btnComments.setVisibility(View.GONE);//没有评论数据时隐藏评论按钮
        } else {
            int count = mComments.count;
            if (count == 0) {
                btnComments.setVisibility(View.GONE);//总条数为0让评论按钮的部分消失
            } else {
                // With 1 or 2 comments the list is filled but the button stays hidden; with 3 or
                // more, for example 5, the button is shown as well.
                if (count <= 2) {
                    btnComments.setVisibility(View.GONE);//不多于两条时隐藏评论按钮
                } else {
                    btnComments.setVisibility(View.VISIBLE);//多于两条即显示参与评论
                }
                // mSource now refers to the response's own list, which is then handed to the
                // adapter.
                mSource = mComments.data;
                mCommentAdapter.resetData(mSource);
            }
        }
    }

}
