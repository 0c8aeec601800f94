/*
 * Shows a fan group's card for the "groupid" intent extra, lets the user join the group, and then
 * offers share buttons. getData fetches the group info, and paseInitIDoData fills in the name, the
 * head image and a blurred cover. It also stores name, thumb and cover in fields that the join
 * response and the share handlers read later. Tapping the confirm image calls addNetWork. When
 * that returns result 1, it posts an IFFansEvent on the EventBus, sets the check flag and swaps
 * the card to a thank-you text with the arc menu of share targets. The close and back views finish
 * the activity.
 */
package com.peldaro.ifensiapp.ui.fans;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.peldaro.fansheadlines.R;
import com.peldaro.ifensiapp.api.ApiClient;
import com.peldaro.ifensiapp.api.BaseHttpResponseHandler;
import com.peldaro.ifensiapp.bean.BaseBean;
import com.peldaro.ifensiapp.bean.FansTuanBean;
import com.peldaro.ifensiapp.bean.FansTuanResult;
import com.peldaro.ifensiapp.common.ConstantValues;
import com.peldaro.ifensiapp.event.IFEvent;
import com.peldaro.ifensiapp.ui.IFBaseActivity;
import com.peldaro.ifensiapp.util.DisplayOptionsUtil;
import com.peldaro.ifensiapp.util.GsonUtils;
import com.peldaro.ifensiapp.util.ShareUtil;
import com.peldaro.ifensiapp.view.arc.ArcMenu;
import com.peldaro.ifensiapp.view.roundedimageview.RoundedImageView;
import com.loopj.android.http.RequestParams;
import com.mob.tools.utils.BitmapHelper;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import de.greenrobot.event.EventBus;

import org.apache.http.Header;

public class IDoActivity extends IFBaseActivity {
    private RoundedImageView mIvSure, mIvHeadface;
    private TextView mTvDesc, mTvName;
    private ImageView mIvBg, mIvBack;
    private ImageButton mIbClose;
    private ArcMenu arcMenu;

    /**
     * groupid is set from the intent in getData; the other three stay null until the group-info
     * response is parsed.
     */
    private String name, thumb, cover, groupid;

    /**
     * Position matters: each index becomes its menu item's tag and picks the platform in the click
     * switch (0 QQ, 1 WechatMoments, 2 SinaWeibo, 3 Wechat, 4 QZone), so reordering icons without
     * the switch shares to the wrong site.
     */
    private static final int[] ITEM_DRAWABLES = {R.drawable.share_qq, R.drawable.share_py,
            R.drawable.share_sina, R.drawable.share_wechat, R.drawable.share_qzone};


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fans_ido);

        // Initialises ShareSDK with this activity as context; the share items below call
        // ShareUtil.showShare and depend on it.
        ShareSDK.initSDK(this);
    }

    @Override
    public void initView() {
        mIvSure = (RoundedImageView) findViewById(R.id.iv_ido_sure);
        mIvHeadface = (RoundedImageView) findViewById(R.id.iv_ido_headface);
        mTvDesc = (TextView) findViewById(R.id.tv_ido_desc);
        mTvName = (TextView) findViewById(R.id.tv_ido_name);
        mIvBg = (ImageView) findViewById(R.id.iv_ido_bg);
        mIvBack = (ImageView) findViewById(R.id.iv_ido_back);
        mIbClose = (ImageButton) findViewById(R.id.ib_ido_close);

        arcMenu = (ArcMenu) findViewById(R.id.am_ido_pathmenu);

        // One ImageView per drawable is added to the arc menu; addNetWork makes the menu visible
        // once a join succeeds.
        int itemCount = ITEM_DRAWABLES.length;
        for (int i = 0; i < itemCount; i++) {
            ImageView item = new ImageView(this);
            item.setImageResource(ITEM_DRAWABLES[i]);
            // The boxed index is stored because the anonymous listener cannot read the non-final
            // loop variable.
            item.setTag(i);
            arcMenu.addItem(item, new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // the tag holds the item's index in ITEM_DRAWABLES
                    String mTitle = "窝加入了" + name + "粉团～新地盘霸气侧漏一起玩！";
                    String mText = "有基友有福利有活动有话题，一起疯一起耍一起八卦组团刷爱豆，好鸡冻！！！";
                    // Link built from the group id, e.g. groupid "42" gives SHARE_PREFIX followed
                    // by "g_42.html".
                    String mSiteUrl = ConstantValues.SHARE_PREFIX + "g_" + groupid + ".html";
                    String mSite = "";
                    // The group's thumb URL doubles as the share picture.
                    String imageUrl = thumb;

                    int i = (int) v.getTag();
                    switch (i) {
                        case 0:
                            mSite = QQ.NAME;
                            break;
                        case 1:
                            mSite = WechatMoments.NAME;
                            break;
                        case 2:
                            mSite = SinaWeibo.NAME;
                            break;
                        case 3:
                            mSite = Wechat.NAME;
                            break;
                        case 4:
                            mSite = QZone.NAME;
                            break;
                    }
                    // Hands the chosen platform name, texts, link and image to the ShareUtil
                    // singleton with this activity as context.
                    ShareUtil.getInstance().showShare(IDoActivity.this, mSite, mTitle, mText, mSiteUrl, imageUrl, null,"");

                }
            });


        }

    }

    /**
     * Parses the group-info JSON into FansTuanBean. A null bean is ignored, result 1 fills the
     * views, and any other result toasts the server's errmsg. This writes to mTvName, mIvHeadface
     * and mIvBg, so initView must have run first.
     */
    private void paseInitIDoData(String json) {
        FansTuanBean baseBean = GsonUtils.jsonToBean(json, FansTuanBean.class);
        if (baseBean != null) {
            if (baseBean.result == 1) {
                final FansTuanResult mResult = baseBean.data;
                if (mResult != null) {
                    thumb = mResult.getThumb();
                    name = mResult.getName();
                    cover = mResult.getIndexcover();

                    // An "action" extra of -1 wraps the name in a join prompt. A missing extra
                    // defaults to 0 and shows the bare name.
                    int intExtra = getIntent().getIntExtra("action", 0);
                    if (intExtra == -1) {
                        mTvName.setText("加入" + name + "参加活动");
                    } else {
                        mTvName.setText(name);
                    }

                    ImageLoader.getInstance().displayImage(thumb, mIvHeadface, DisplayOptionsUtil.getDefaultOptions());

                    // The background is loaded only when a cover URL is present.
                    if (cover != null) {
                        ImageLoader.getInstance().displayImage(cover, mIvBg, new SimpleImageLoadingListener() {
                            @Override
                            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                                super.onLoadingComplete(imageUri, view, loadedImage);
                                // The loaded cover is replaced by a blurred copy from
                                // BitmapHelper.blur. If loading yields no bitmap, nothing is set
                                // here.
                                if (loadedImage != null) {
                                    mIvBg.setImageBitmap(BitmapHelper.blur(loadedImage, 20, 8));
                                }
                            }
                        });
                    }
                }
            } else {
                showToast(baseBean.errmsg);
            }
        }

    }

    @Override
    public void setListener() {
        // All three views route to this activity's onClick.
        mIbClose.setOnClickListener(this);
        mIvBack.setOnClickListener(this);
        mIvSure.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        // Close and back both just finish; only the confirm image starts the join request.
        if (v.getId() == R.id.ib_ido_close || v.getId() == R.id.iv_ido_back) {
            finish();
        } else if (v.getId() == R.id.iv_ido_sure) {
            addNetWork();
        }

    }

    /**
     * Posts the join request with the base params from ApiClient.setSecDataToParams plus groupid.
     * A response that fails GsonUtils.isLegal is dropped. On result 1 it notifies EventBus
     * subscribers, sets the check flag to "1", and shows the thank-you text and share menu while
     * hiding the confirm, back and name views. Otherwise it toasts errmsg.
     */
    private void addNetWork() {
        String mUrl = "http://member.app.fanclub.example/fansorg-api_3_2_4-add_fans";
        RequestParams mRequestParams = ApiClient.setSecDataToParams();
        mRequestParams.put("groupid", groupid);
        ApiClient.getClientInstance().post(mUrl, mRequestParams, new BaseHttpResponseHandler(this, mUrl, mRequestParams) {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String json) {
                super.onSuccess(statusCode, headers, json);
                if (GsonUtils.isLegal(json)) {
                    BaseBean baseBean = GsonUtils.jsonToBean(json, BaseBean.class);
                    if (baseBean.result == 1) {
                        EventBus.getDefault().post(new IFEvent.IFFansEvent());
                        ConstantValues.setCheck("1");
                        mTvDesc.setText("感谢你珍贵的守护~\n欢迎加入" + name);
                        mTvDesc.setGravity(Gravity.CENTER_HORIZONTAL);
                        arcMenu.setVisibility(View.VISIBLE);
                        mIvSure.setVisibility(View.GONE);
                        mIvBack.setVisibility(View.GONE);
                        mTvName.setVisibility(View.GONE);
                    } else {
                        showToast(baseBean.errmsg);
                    }
                }
            }

        });

    }

    /**
     * groupid is read here before the request because this call, the join request and the share
     * link all use it. The response reaches paseInitIDoData only if GsonUtils.isLegal accepts it.
     */
    @Override
    public void getData() {
        groupid = getIntent().getStringExtra("groupid");
        String mUrl = "http://mob.app.fanclub.example/fansorg-api_3_2_4-get_groupinfo";
        final RequestParams mRequestParams = ApiClient.setSecDataToParams();
        mRequestParams.put("groupid", groupid);
        ApiClient.getClientInstance().post(mUrl, mRequestParams, new BaseHttpResponseHandler(this, mUrl, mRequestParams) {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String json) {
                super.onSuccess(statusCode, headers, json);
                if (GsonUtils.isLegal(json)) {
                    paseInitIDoData(json);
                }
            }


        });
    }


}
