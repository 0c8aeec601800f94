/*
 * Shows one fan group's profile page and lets members and admins act on it. getData reads province
 * and city lists from assets, then initFansData posts the group id, and paserFansResult copies the
 * reply into fields and ConstantValues globals before fillView draws it. onClick routes taps. Text
 * edits pass through the DIALOG field to updateInfo and parseModify. Image changes pass through
 * UPDATE_IMG, an image picker, a crop activity and then updatePic or updateBeiJing, which reload
 * the group on success. Sign-in, sharing, reporting and EventBus events each start their own
 * request or a fresh reload.
 */
package com.peldaro.ifensiapp.ui.fans;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.Html;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.peldaro.fansheadlines.R;
import com.peldaro.ifensiapp.adapter.WheelAdapter;
import com.peldaro.ifensiapp.api.ApiClient;
import com.peldaro.ifensiapp.api.BaseHttpResponseHandler;
import com.peldaro.ifensiapp.app.AppContext;
import com.peldaro.ifensiapp.bean.BaseBean;
import com.peldaro.ifensiapp.bean.ExchangeResult;
import com.peldaro.ifensiapp.bean.FansTuanBean;
import com.peldaro.ifensiapp.bean.FansTuanResult;
import com.peldaro.ifensiapp.bean.SignResult;
import com.peldaro.ifensiapp.bean.UserInfo;
import com.peldaro.ifensiapp.callback.IOnClickOkListener;
import com.peldaro.ifensiapp.common.ConstantValues;
import com.peldaro.ifensiapp.event.IFEvent;
import com.peldaro.ifensiapp.ui.IFBaseFragment;
import com.peldaro.ifensiapp.ui.fans.multiimg.MultiImgActivity;
import com.peldaro.ifensiapp.ui.user.login.LoginActivity;
import com.peldaro.ifensiapp.util.CommonUtil;
import com.peldaro.ifensiapp.util.DialogUtil;
import com.peldaro.ifensiapp.util.DisplayOptionsUtil;
import com.peldaro.ifensiapp.util.FileUtil;
import com.peldaro.ifensiapp.util.GsonUtils;
import com.peldaro.ifensiapp.util.ShareUtil;
import com.peldaro.ifensiapp.util.XmlParser;
import com.peldaro.ifensiapp.view.roundedimageview.RoundedImageView;
import com.peldaro.ifensiapp.view.wheelview.OnWheelScrollListener;
import com.peldaro.ifensiapp.view.wheelview.TimeWheelView;
import com.peldaro.ifensiapp.view.wheelview.WheelTextInfo;
import com.peldaro.ifensiapp.view.wheelview.WheelView;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.mob.tools.utils.BitmapHelper;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

/**
 * 团
 */
public class FansFragment extends IFBaseFragment implements OnWheelScrollListener, IOnClickOkListener {
    private RoundedImageView mIvGroupHeadface;
    private RoundedImageView mIvAdminHeadface;
    private ImageView mIvGroupBg;
    private ImageView mIvAlbumBg;
    private TextView mTvReport;
    private ImageButton mIbSign;
    private ImageButton mIbLaXin;
    private TextView mTvGroupName;
    private TextView mTvGroupScore;
    private TextView mTvGroupAddress;
    private TextView mTvPaiming;
    private TextView mTvAnnounce;
    private TextView mTvMembers;
    private TextView mTvAdminName;
    private TextView mTvAlbumNums;
    private TextView mTvManage;
    private LinearLayout mLlMembers;
    private RelativeLayout mRlAlbumBg;
    /**
     * Both dialogs are rebuilt on every open, so these fields hold the latest instance;
     * mManageDialog stays null until the manage button has been tapped once.
     */
    private Dialog mManageDialog;
    private Dialog mEditDialog;
    private RoundedImageView mRivManageHeadface;
    private TextView mTvManageName;
    private ImageView mIvManageMembers;
    private ImageView mIvManageAnnounce;
    private ImageView mIvManageHeadface;
    private ImageView mIvManageAddress;
    private ImageView mIvManageName;
    private ImageView mIvManageRank;
    private ImageView mIvManageAlbum;
    private ImageView mIvManageClose;
    /**
     * Bound only inside showXiuGaiDialog, so these stay null until the edit dialog has been shown
     * at least once.
     */
    private RoundedImageView mRivEditHeadface;
    private TextView mTvEditTitle;
    private EditText mEtEditContent;
    private ImageView mIvEditClose;
    private ImageView mIvEditOk;
    /**
     * mIvAdd, mIvBg, mTvHeader and mTvManage are looked up in the host activity's layout, not in
     * this fragment's view.
     */
    private ImageView mIvAdd;
    private ImageView mIvBg;
    private TextView mTvHeader;
    private LinearLayout mLlUsers;

    /**
     * Last successful group-info payload; fillView reads the cover and site straight from it, so
     * fillView must only run after paserFansResult has set it.
     */
    private FansTuanResult mResult;
    /**
     * Membership flag from the server: "0" makes onClick refuse sign-in and sharing, and "1" hides
     * the join icon. It starts at "0", so those actions are refused until the first load succeeds.
     */
    private String check = "0";
    private String announcement;
    private String indexcover;
    private String administer;
    private String admins;
    private String thumb;
    private String create_user_name;
    private String albumcover;
    private String score;
    private String user_num;
    /**
     * "1" means today's sign-in is done; null until the first load, then set to "1" locally by
     * parseSignResult after a successful sign-in.
     */
    private String sign;
    /**
     * Copied from ConstantValues.GROUPID in getData and sent with the sign, edit, upload, report
     * and info requests.
     */
    private String groupid;
    private String name;
    /**
     * Address chosen in the city dialog; null until a wheel first stops scrolling.
     */
    private String site;
    /**
     * Member avatar URLs from the group info; fillView shows at most the first four.
     */
    private List<String> users;
    private String starname;
    /**
     * Selects which field an edit targets: 2 announcement, 3 address, 4 name. The starting 1
     * matches none of them. showXiuGaiDialog, updateInfo and parseModify all branch on it, so it
     * must keep its value from the click until the edit reply is parsed.
     */
    private int DIALOG = 1;
    /**
     * Image kind chosen in onClick and sent as the upload's type parameter. It also picks the crop
     * size in startPhotoZoom, and in onActivityResult it decides whether updateBeiJing (1 or 2) or
     * updatePic (4 or 6) sends the file.
     */
    private int UPDATE_IMG = 1;
    /**
     * Album photo count parsed from the group info; fillView turns it into the short label.
     */
    private int photos = 0;
    /**
     * Set to the host activity in getData and used afterwards for dialogs, toasts and intents.
     */
    private Context context;
    private UserInfo mInfo;

    /**
     * Handles clicks from the views wired in setListener, showGuanLiDialog and showXiuGaiDialog.
     * The page actions send a logged-out user to LoginActivity before doing anything. The
     * manage-dialog branches do no login check of their own, because they are reachable only
     * through the dialog that showGuanLiDialog opens from mTvManage.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_fans_manage:
                showGuanLiDialog();
                break;
            //showGuanLiDialog
            case R.id.iv_fans_manage_members:
                // Each manage-dialog choice closes that dialog first, so the next screen or dialog
                // appears on its own.
                mManageDialog.dismiss();
                // TODO: 跳转团员
                startActivity(new Intent(context, FansMembersActivity.class));
                break;
            case R.id.iv_fans_manage_announce:
                mManageDialog.dismiss();
                // DIALOG is set before the edit dialog is built, because showXiuGaiDialog reads it
                // to prefill the text and pick the hint.
                DIALOG = 2;
                showXiuGaiDialog();
                break;
            case R.id.iv_fans_manage_headface:
                //更换团头像
                mManageDialog.dismiss();
                // Request code 0 sends the picked file to startPhotoZoom in onActivityResult. The
                // size extra of 1 goes to MultiImgActivity, and onActivityResult reads only the
                // first returned path.
                UPDATE_IMG = 4;
                Intent intent = new Intent(context, MultiImgActivity.class);
                intent.putExtra("size", 1);
                startActivityForResult(intent, 0);
                break;
            case R.id.iv_fans_manage_address:
                mManageDialog.dismiss();
                // The address picker submits through updateInfo with DIALOG 3, where the empty
                // check and the 12-character cap do not apply.
                DIALOG = 3;
                showCityDialog();
                break;
            case R.id.iv_fans_manage_name:
                // No dismiss here, because showXiuGaiDialog closes mManageDialog itself. The title
                // is set after the call because that call creates mTvEditTitle.
                DIALOG = 4;
                showXiuGaiDialog();
                mTvEditTitle.setText(R.string.fans_group_modify_name);
                break;
            case R.id.iv_fans_manage_rank:
                //更换品牌印记
                mManageDialog.dismiss();
                UPDATE_IMG = 6;
                Intent i = new Intent(context, MultiImgActivity.class);
                i.putExtra("size", 1);
                startActivityForResult(i, 0);
                break;
            case R.id.iv_fans_manage_album:
                //更换相册
                mManageDialog.dismiss();
                UPDATE_IMG = 2;
                Intent t = new Intent(context, MultiImgActivity.class);
                t.putExtra("size", 1);
                startActivityForResult(t, 0);
                break;
            case R.id.iv_fans_manage_close:
                mManageDialog.dismiss();
                break;
            case R.id.iv_fans_edit_close:
                mEditDialog.dismiss();
                break;
            case R.id.iv_fans_edit_ok:
                // updateInfo closes mEditDialog only once validation passes, so rejected input
                // leaves the dialog open for correction.
                updateInfo();
                break;
            case R.id.iv_fans_beijing:
                //更换团图
                if (!mInfo.isLogin()) {
                    context.startActivity(new Intent(context, LoginActivity.class));
                } else {
                    // Non-admins get no response from this tap; only ISADMIN starts the cover
                    // change.
                    if (ConstantValues.ISADMIN) {
                        UPDATE_IMG = 1;
                        Intent itt = new Intent(context, MultiImgActivity.class);
                        itt.putExtra("size", 1);
                        startActivityForResult(itt, 0);
                    }
                }
                break;
            case R.id.tv_fans_jubao:
                //举报
                if (!mInfo.isLogin()) {
                    context.startActivity(new Intent(context, LoginActivity.class));
                } else {
                    ApiClient.getInstance().report("1", "团举报", groupid, context);
                }
                break;
            case R.id.ib_fans_sign:
                //签到
                if (!mInfo.isLogin()) {
                    context.startActivity(new Intent(context, LoginActivity.class));
                } else {
                    // "0" in check means the user has not joined, so sign-in is refused with a
                    // toast; a sign value of "1" makes the tap do nothing.
                    if (check.equals("0")) {
                        DialogUtil.getInstance().makeToast(context, R.string.fans_group_unjoin_sign);
                        return;
                    }
                    if (!sign.equals("1")) {
                        sign();
                    }
                }
                break;
            case R.id.ib_fans_laxin:
                // TODO: 拉新
                if (!mInfo.isLogin()) {
                    context.startActivity(new Intent(context, LoginActivity.class));
                } else {
                    if (check.equals("0")) {
                        DialogUtil.getInstance().makeToast(context, R.string.fans_group_unjoin_laxin);
                        return;
                    }
                    // The share link uses ConstantValues.GROUPID rather than the groupid field;
                    // getData copies the same value into groupid.
                    String url = ConstantValues.SHARE_PREFIX + "g_" + ConstantValues.GROUPID + ".html";
                    // An empty thumb is replaced by a fixed default image, and the field keeps
                    // that image until the next reload overwrites thumb.
                    if (TextUtils.isEmpty(thumb)) {
                        thumb = "http://mob.app.fanhub.example/statics/images/share/default.png";
                    }
                    // Passing this as the listener lets the share flow call onClickOk, which
                    // reports the share through shareToServer.
                    ShareUtil.getInstance().showShare(context, "", "窝加入了" + starname + "的粉团～新地盘霸气侧漏一起玩！", "有基友有福利有活动有话题，一起疯一起耍一起八卦组团刷爱豆，好鸡冻！！！", url, thumb, this, "");
                }
                break;
            case R.id.ll_fans_list:
                if (!mInfo.isLogin()) {
                    context.startActivity(new Intent(context, LoginActivity.class));
                } else {
                    Intent it = new Intent(context, FansMembersActivity.class);
                    startActivity(it);
                }
                break;
            case R.id.rl_fans_pic:
                //粉团相册
                if (!mInfo.isLogin()) {
                    context.startActivity(new Intent(context, LoginActivity.class));
                } else {
                    startActivity(new Intent(context, FansAlbumActivity.class));
                }
                break;
        }
    }

    /*签到*/
    private void sign() {
        // Posts the sign-in for groupid with params from setSecDataToParams; on success
        // parseSignResult handles the body, and this handler adds nothing on failure.
        RequestParams params = ApiClient.setSecDataToParams();
        params.put("groupid", groupid);
        String url = "http://member.app.fanhub.example/fansorg-api_3_2_4-user_sign";
        mClient.post(url, params, new BaseHttpResponseHandler(context, url, params) {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                super.onSuccess(statusCode, headers, responseString);
                parseSignResult(responseString);
            }
        });
    }

    /*修改信息*/
    private void updateInfo() {
        // the address dialog can call this before the edit dialog was ever shown
        String content = mEtEditContent != null ? mEtEditContent.getText().toString() : "";
        // Validates and sends the one edit that DIALOG selects. Empty text is refused for
        // announcement (2) and name (4). The address case skips both the empty check and the
        // 12-character cap because it sends site, which the city dialog's confirm button has
        // already checked. For example, a 13-character name is rejected with a toast, while a
        // 12-character one is stored in name and posted.
        if (TextUtils.isEmpty(content)) {
            if (DIALOG == 2) {
                DialogUtil.getInstance().makeToast(context, R.string.fans_group_modify_announce_hint);
                return;
            }
            if (DIALOG == 4) {
                DialogUtil.getInstance().makeToast(context, R.string.fans_group_modify_name_hint);
                return;
            }
        }
        if (DIALOG != 3 && content.length() > 12) {
            DialogUtil.getInstance().makeToast(context, R.string.fans_group_modify_text_length_hint);
        } else {
            RequestParams params = ApiClient.setSecDataToParams();
            params.put("groupid", groupid);
            if (DIALOG == 2) {
                // announcement and name are assigned before the request is sent, so parseModify,
                // which runs when the reply arrives, can display them.
                announcement = content;
                params.put("announcement", announcement);
            } else if (DIALOG == 4) {
                name = content;
                params.put("name", name);
            } else if (DIALOG == 3) {
                params.put("site", site);
            }
            String url = "http://mob.app.fanhub.example/fansorg-api_3_2_4-group_edit";
            mClient.post(url, params, new BaseHttpResponseHandler(context, url, params) {
                @Override
                public void onSuccess(int statusCode, Header[] headers, String responseString) {
                    super.onSuccess(statusCode, headers, responseString);
                    parseModify(responseString);
                }
            });
            // The edit dialog closes as soon as the request is queued, without waiting for the
            // reply; it is null when the address picker calls in.
            if (mEditDialog != null) {
                mEditDialog.dismiss();
            }
        }
    }

    /*修改信息*/
    private void updatePic() {
        // Uploads the cropped zoomFile as the content part with type UPDATE_IMG, which is 4 or 6
        // on this path. On result 1 it reloads the group, shows a toast, deletes the temporary
        // file and, for type 4, posts IFFansInfoEvent. Other results show errmsg and keep the
        // file. The loading dialog is closed on every path.
        showLoadingDialog(R.string.fans_modify_ing);
        RequestParams params = ApiClient.setSecDataToParams();
        params.put("groupid", groupid);
        params.put("filename", "content");
        try {
            // Adding a File can throw FileNotFoundException when the crop output is missing; the
            // upload is then dropped after the loading dialog closes.
            params.put("content", zoomFile);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            dismissLoadingDialog();
            return;
        }
        params.put("type", UPDATE_IMG);
        final String url = "http://mob.app.fanhub.example/topic-api_3_2_4-upimg";
        mClient.post(url, params, new BaseHttpResponseHandler(context, url, params) {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                super.onSuccess(statusCode, headers, responseString);
                dismissLoadingDialog();
                BaseBean baseBean = GsonUtils.jsonToBean(responseString, BaseBean.class);
                if (baseBean != null) {
                    if (baseBean.result == 1) {
                        initFansData();
                        if (UPDATE_IMG == 4) {
                            //更新个人粉团头像
                            EventBus.getDefault().post(new IFEvent.IFFansInfoEvent());
                        }
                        DialogUtil.getInstance().makeToast(context, R.string.fans_modify_success);
                        zoomFile.delete();
                    } else {
                        DialogUtil.getInstance().makeToast(context, baseBean.errmsg);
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

    /**
     * Two-stage flow. Request 0 returns the picker's paths under DATA and passes the first one to
     * the crop screen. Request 4 is the crop result, uploaded by updateBeiJing for types 1 and 2
     * and by updatePic otherwise. Results that are not OK, such as a cancelled pick, only reach
     * the superclass.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 0:
                    ArrayList<String> result = data.getStringArrayListExtra("DATA");
                    File file = new File(result.get(0));
                    startPhotoZoom(Uri.fromFile(file));
                    break;
                case 4:
                    // zoomFile is created in startPhotoZoom before the crop starts; this check
                    // skips the upload if that step never ran.
                    if (zoomFile != null) {
                        if (UPDATE_IMG == 1 || UPDATE_IMG == 2) {
                            updateBeiJing();
                        } else {
                            updatePic();
                        }
                    }
                    break;
            }

        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Temporary file the crop activity writes into; replaced for each crop and deleted only after
     * a successful upload.
     */
    private File zoomFile;

    /**
     * Starts the system crop action on the picked image and has it write into a fresh temp file.
     * Output size and aspect come from UPDATE_IMG: 1 gives 620×496 at 5:4, 2 gives 620×413 at 3:2,
     * 4 gives 600×600 at 1:1, and any other value, such as 6, gives 640×800 at 4:5.
     */
    private void startPhotoZoom(Uri uri) {
        if (uri != null) {
            int width = 0;
            int height = 0;
            int optionX = 0;
            int optionY = 0;
            if (UPDATE_IMG == 1) {
                //更换团图
                width = 620;
                height = 496;
                optionX = 5;
                optionY = 4;
            } else if (UPDATE_IMG == 2) {
                width = 620;
                height = 413;
                optionX = 3;
                optionY = 2;
            } else if (UPDATE_IMG == 4) {
                width = height = 600;
                optionX = optionY = 1;
            } else {
                width = 640;
                height = 800;
                optionX = 4;
                optionY = 5;
            }
            zoomFile = FileUtil.createTmpFile(context);
            Intent intent = new Intent("com.android.camera.action.CROP");
            intent.setDataAndType(uri, "image/*");
            intent.putExtra("crop", "true");
            intent.putExtra("aspectX", optionX);
            intent.putExtra("aspectY", optionY);
            intent.putExtra("output", Uri.fromFile(zoomFile));
            intent.putExtra("outputX", width);
            intent.putExtra("outputY", height);
            intent.putExtra("scale", true);// 去黑边
            intent.putExtra("scaleUpIfNeeded", true);// 去黑边
            // The cropped image is expected in the output file rather than in the returned intent,
            // which is why onActivityResult uploads zoomFile and ignores the crop's data.
            intent.putExtra("return-data", false);
            // Request code 4 is what onActivityResult matches to start the upload.
            startActivityForResult(intent, 4);
        }
    }

    /**
     * Uploads zoomFile as coverimg to the cover-edit endpoint, with type 1 or 2. Unlike updatePic,
     * it shows no success toast and posts no event. On result 1 it reloads the group and deletes
     * the file; otherwise it shows errmsg.
     */
    private void updateBeiJing() {
        showLoadingDialog(R.string.fans_modify_ing);
        RequestParams params = ApiClient.setSecDataToParams();
        params.put("groupid", groupid);
        try {
            params.put("coverimg", zoomFile);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            dismissLoadingDialog();
            return;
        }
        params.put("type", UPDATE_IMG);
        final String url = "http://mob.app.fanhub.example/fansorg-api_3_2_4-group_coverimg_edit";
        mClient.post(url, params, new BaseHttpResponseHandler(context, url, params) {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                super.onSuccess(statusCode, headers, responseString);
                dismissLoadingDialog();
                BaseBean baseBean = GsonUtils.jsonToBean(responseString, BaseBean.class);
                if (baseBean != null) {
                    if (baseBean.result == 1) {
                        initFansData();
                        zoomFile.delete();
                    } else {
                        DialogUtil.getInstance().makeToast(context, baseBean.errmsg);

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

    /**
     * Builds a new edit dialog on every call and first closes the manage dialog, so mManageDialog
     * must already exist. It prefills the text box with the current announcement (DIALOG 2) or
     * name (DIALOG 4) and puts the cursor at the end of that text.
     */
    private void showXiuGaiDialog() {
        mManageDialog.dismiss();
        mEditDialog = new Dialog(context, R.style.ManageDialog);
        View mEditContentView = LayoutInflater.from(context).inflate(R.layout.dialog_fans_modify, null);
        // The minimum size is the app's stored screen width and height, so the dialog covers the
        // screen.
        mEditContentView.setMinimumWidth(AppContext.width);
        mEditContentView.setMinimumHeight(AppContext.height);

        mRivEditHeadface = (RoundedImageView) mEditContentView.findViewById(R.id.riv_fans_edit_headface);
        mLoader.displayImage(thumb, mRivEditHeadface, options);

        mTvEditTitle = (TextView) mEditContentView.findViewById(R.id.tv_fans_edit_title);
        mEtEditContent = (EditText) mEditContentView.findViewById(R.id.et_fans_edit_content);
        String content = "";
        if (DIALOG == 2) {
            content += announcement;
            mEtEditContent.setHint(R.string.fans_group_modify_announce);
        } else if (DIALOG == 4) {
            content += name;
            mEtEditContent.setHint(R.string.fans_group_modify_name_hint_hint);
        }
        mEtEditContent.setText(content);
        mEtEditContent.setSelection(content.length());
        mIvEditClose = (ImageView) mEditContentView.findViewById(R.id.iv_fans_edit_close);
        mIvEditOk = (ImageView) mEditContentView.findViewById(R.id.iv_fans_edit_ok);
        mIvEditClose.setOnClickListener(this);
        mIvEditOk.setOnClickListener(this);
        mEditDialog.setCanceledOnTouchOutside(true);
        mEditDialog.setContentView(mEditContentView);
        mEditDialog.show();
    }

    /**
     * Builds the admin menu anew on each tap of mTvManage, shows the group thumb and name, and
     * routes every item back to onClick. If an upload later reloads the group, fillView refreshes
     * mRivManageHeadface, because the field is set by then.
     */
    private void showGuanLiDialog() {
        mManageDialog = new Dialog(context, R.style.ManageDialog);
        View mManageContentView = LayoutInflater.from(context).inflate(R.layout.dialog_fans_manage, null);
        mRivManageHeadface = (RoundedImageView) mManageContentView.findViewById(R.id.riv_fans_manage_headface);//团头像
        mLoader.displayImage(thumb, mRivManageHeadface, options);
        mTvManageName = (TextView) mManageContentView.findViewById(R.id.tv_fans_manage_name);//群名称
        mTvManageName.setText(name);
        mIvManageMembers = (ImageView) mManageContentView.findViewById(R.id.iv_fans_manage_members);//团员
        mIvManageAnnounce = (ImageView) mManageContentView.findViewById(R.id.iv_fans_manage_announce);//团公告
        mIvManageHeadface = (ImageView) mManageContentView.findViewById(R.id.iv_fans_manage_headface);//团头像
        mIvManageAddress = (ImageView) mManageContentView.findViewById(R.id.iv_fans_manage_address);//团地址
        mIvManageName = (ImageView) mManageContentView.findViewById(R.id.iv_fans_manage_name);//团名称
        mIvManageRank = (ImageView) mManageContentView.findViewById(R.id.iv_fans_manage_rank);//品牌印记
        mIvManageAlbum = (ImageView) mManageContentView.findViewById(R.id.iv_fans_manage_album);//团相册
        mIvManageClose = (ImageView) mManageContentView.findViewById(R.id.iv_fans_manage_close);
        mIvManageClose.setOnClickListener(this);
        mIvManageMembers.setOnClickListener(this);
        mIvManageAnnounce.setOnClickListener(this);
        mIvManageHeadface.setOnClickListener(this);
        mIvManageAddress.setOnClickListener(this);
        mIvManageName.setOnClickListener(this);
        mIvManageRank.setOnClickListener(this);
        mIvManageAlbum.setOnClickListener(this);
        mManageDialog.setCanceledOnTouchOutside(true);
        mManageDialog.setContentView(mManageContentView);
        mManageDialog.show();
    }

    /**
     * Requests the group info for groupid and passes the body to paserFansResult. Both callbacks
     * close the loading dialog, which is how the dialog opened in getData gets closed.
     */
    private void initFansData() {
        RequestParams params = ApiClient.setSecDataToParams();
        params.put("groupid", groupid);
        final String url = "http://mob.app.fanhub.example/fansorg-api_3_2_4-get_groupinfo";
        mClient.post(url, params, new BaseHttpResponseHandler(context, url, params) {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                super.onSuccess(statusCode, headers, responseString);
                dismissLoadingDialog();
                paserFansResult(responseString);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseBody, Throwable throwable) {
                super.onFailure(statusCode, headers, responseBody, throwable);
                dismissLoadingDialog();
            }
        });
    }

    /**
     * Copies a result-1 payload into fields and ConstantValues globals, notifies a FansActivity
     * host through onClickOk, and then calls fillView. A null data object changes nothing, other
     * results show errmsg, and a null bean is ignored.
     */
    private void paserFansResult(String result) {
        FansTuanBean baseBean = GsonUtils.jsonToBean(result, FansTuanBean.class);
        if (baseBean != null) {
            if (baseBean.result == 1) {
                mResult = baseBean.data;
                if (mResult != null) {
                    // TODO: 保存全局信息
                    //保存团格局信息
                    thumb = mResult.getThumb();
                    name = mResult.getName();
                    indexcover = mResult.getIndexcover();
                    create_user_name = mResult.getCreate_user_name();
                    admins = mResult.getAdmins();
                    announcement = mResult.getAnnouncement();
                    check = mResult.getCheck();
                    administer = mResult.getAdminister();
                    albumcover = mResult.getAlbumcover();
                    score = mResult.getScore();
                    user_num = mResult.getUser_num();
                    starname = mResult.getStarname();
                    String smsnums = mResult.smsnums;
                    // The SMS total is clamped at zero: "-3" and "abc" both store 0, while "15"
                    // stores 15.
                    try {
                        int totalSms = Integer.parseInt(smsnums);
                        if (totalSms <= 0) {
                            ConstantValues.TOTALSMS = 0;
                        } else {
                            ConstantValues.TOTALSMS = totalSms;
                        }
                    } catch (Exception e) {
                        ConstantValues.TOTALSMS = 0;
                    }
                    // Score and photo count share one try block, so one failed parse resets both
                    // to 0. For example, a valid score "120" with a photo count "" first stores
                    // 120, then the catch sets TUANSCORE back to 0.
                    try {
                        ConstantValues.TUANSCORE = Integer.parseInt(score);
                        photos = Integer.parseInt(mResult.getPhotos());
                    } catch (Exception e) {
                        ConstantValues.TUANSCORE = 0;
                        photos = 0;
                    }
                    users = mResult.getUsers();
                    sign = mResult.getSign();
                    ConstantValues.setCheck(check);
                    ConstantValues.setAdmin(administer);
                    ConstantValues.GROUPNAME = name;
                    // A bad user count leaves the previous TUANUSER value in place instead of
                    // resetting it.
                    try {
                        ConstantValues.TUANUSER = Integer.parseInt(user_num);
                    } catch (Exception e) {}
                    ConstantValues.STARCOVER = mResult.getCover();
                    ConstantValues.THUMB = thumb;
                    // getActivity returns null once the fragment is detached, so the host callback
                    // runs only while the fragment is attached to a FansActivity.
                    FragmentActivity activity = getActivity();
                    if (activity != null) {
                        if (activity instanceof FansActivity) {
                            ((FansActivity) activity).onClickOk();
                        }
                    }

                    // fillView needs mResult and the fields just set, so it runs last.
                    fillView();
                }
            } else {
                DialogUtil.getInstance().makeToast(context, baseBean.errmsg);
            }
        }
    }

    /**
     * Writes the stored group data into the views. The header and the manage button belong to the
     * host activity and change only while the fragment is visible; mTvManage shows only when
     * ConstantValues.ISADMIN is true, and that value is read after paserFansResult has passed
     * administer to setAdmin.
     */
    private void fillView() {
        if (isVisible()) {
            mTvHeader.setText(name);
            mTvManage.setVisibility(ConstantValues.ISADMIN ? View.VISIBLE : View.GONE);
        }
        mTvGroupName.setText(name);
        mTvAdminName.setText(create_user_name);
        mTvGroupScore.setText(score + "积分");
        mTvGroupAddress.setText(mResult.getSite());
        mTvAnnounce.setText(announcement);
        mTvMembers.setText(user_num + "人");
        String text;
        // Photo count label: 57 gives "57张", 350 gives "350", 2345 gives 2.345 and "2.3k", 45678
        // gives 4.5678 and "4.6w", and 100000 or more gives "...".
        if (photos < 100) {
            text = photos + "张";
        } else if (photos < 1000) {
            text = String.valueOf(photos);
        } else if (photos < 10000) {
            float num = (float) photos / 1000;
            text = String.format("%.1f", num) + "k";
        } else if (photos < 100000) {
            float num = (float) photos / 10000;
            text = String.format("%.1f", num) + "w";
        } else {
            text = "...";
        }
        mTvAlbumNums.setText(text);

        if (mRivManageHeadface != null) {
            // This call still uses the options field, because the local options declared next
            // shadows it only from its declaration on.
            mLoader.displayImage(thumb, mRivManageHeadface, options);
        }
        // Disk-cached options for the cover, thumb, album and index images; the admin and member
        // avatars use headfaceOptions instead.
        DisplayImageOptions options = new DisplayImageOptions.Builder().cacheOnDisk(true).build();
        // The cover goes into the activity's background view and is replaced by a blurred copy
        // once loaded; a null bitmap leaves the unblurred image.
        mLoader.displayImage(mResult.getCover(), mIvBg, options, new SimpleImageLoadingListener() {
            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                super.onLoadingComplete(imageUri, view, loadedImage);
                if (loadedImage != null) {
                    mIvBg.setImageBitmap(BitmapHelper.blur(loadedImage, 20, 8));
                }
            }
        });
        mLoader.displayImage(thumb, mIvGroupHeadface, options);
        mLoader.displayImage(admins, mIvAdminHeadface, headfaceOptions);
        mLoader.displayImage(albumcover, mIvAlbumBg, options);
        mLoader.displayImage(indexcover, mIvGroupBg, options);
        // sign and check are called with equals, so both must be non-null; paserFansResult sets
        // them before it calls this method.
        if (sign.equals("1")) {
            mIbSign.setImageResource(R.drawable.vw_fans_signed);
        } else {
            mIbSign.setImageResource(R.drawable.vw_fans_sign);
        }
        if (check.equals("1")) {
            mIvAdd.setVisibility(View.INVISIBLE);
        } else {
            mIvAdd.setVisibility(View.VISIBLE);
        }
        // Old avatars are removed first, so a reload doesn't stack them. At most four are added,
        // each a 30dp oval with a 10dp left margin; with six users only the first four appear.
        mLlUsers.removeAllViews();
        if (users != null && users.size() > 0) {
            int count = 4;
            if (users.size() <= 4) {
                count = users.size();
            }
            for (int j = 0; j < count; j++) {
                String url = users.get(j);
                RoundedImageView roundImageView = new RoundedImageView(context);
                roundImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                roundImageView.setOval(true);
                int px = CommonUtil.dip2px(context, 30f);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(px, px);
                params.leftMargin = CommonUtil.dip2px(context, 10f);
                roundImageView.setLayoutParams(params);
                mLoader.displayImage(url, roundImageView, headfaceOptions);
                mLlUsers.addView(roundImageView);
            }
        }


    }

    /**
     * Binds the views and clears the admin and membership globals before this group's data is
     * loaded.
     */
    @Override
    public void initView() {
        ConstantValues.setAdmin("");
        ConstantValues.setCheck("");
        mIvGroupHeadface = (RoundedImageView) view.findViewById(R.id.iv_fans_tuantouxiang);
        mIvAdminHeadface = (RoundedImageView) view.findViewById(R.id.iv_fans_mime);
        mIvGroupBg = (ImageView) view.findViewById(R.id.iv_fans_beijing);
        mIvAlbumBg = (ImageView) view.findViewById(R.id.iv_fans_xiangceface);
        mTvReport = (TextView) view.findViewById(R.id.tv_fans_jubao);
        mIbSign = (ImageButton) view.findViewById(R.id.ib_fans_sign);
        mIbLaXin = (ImageButton) view.findViewById(R.id.ib_fans_laxin);
        mTvGroupName = (TextView) view.findViewById(R.id.tv_fans_name);
        mTvGroupScore = (TextView) view.findViewById(R.id.tv_fans_jifen);
        mTvGroupAddress = (TextView) view.findViewById(R.id.tv_fans_adress);
        mTvPaiming = (TextView) view.findViewById(R.id.tv_fans_paiming);
        mTvAnnounce = (TextView) view.findViewById(R.id.tv_fans_gonggao);
        mTvMembers = (TextView) view.findViewById(R.id.tv_fans_groupnums);
        // These four views are found through getActivity because they live in the host activity's
        // layout, so the activity must already have its content view set.
        mTvManage = (TextView) getActivity().findViewById(R.id.tv_fans_manage);

        mIvAdd = (ImageView) getActivity().findViewById(R.id.iv_fans_add);
        mTvHeader = (TextView) getActivity().findViewById(R.id.tv_fans_header);
        mIvBg = (ImageView) getActivity().findViewById(R.id.iv_fans_bg);

        mTvAdminName = (TextView) view.findViewById(R.id.tv_fans_tuanzhangname);
        mTvAlbumNums = (TextView) view.findViewById(R.id.tv_fans_xiangcenums);
        mLlMembers = (LinearLayout) view.findViewById(R.id.ll_fans_list);
        mRlAlbumBg = (RelativeLayout) view.findViewById(R.id.rl_fans_pic);
        mLlUsers = (LinearLayout) view.findViewById(R.id.ll_fans_user);
    }

    /**
     * Registers this fragment for the page's own clickable views; dialog buttons are registered
     * when each dialog is built.
     */
    @Override
    public void setListener() {
        mLlMembers.setOnClickListener(this);
        mRlAlbumBg.setOnClickListener(this);
        mTvManage.setOnClickListener(this);
        mIbSign.setOnClickListener(this);
        mIbLaXin.setOnClickListener(this);
        mIvGroupBg.setOnClickListener(this);
        mTvReport.setOnClickListener(this);
    }

    /**
     * Runs the startup load. It sets context, builds the province and city lists from the
     * Provinces.xml and Cities.xml assets, reads the group id and rank, then opens the loading
     * dialog and starts initFansData. An IOException while reading the assets leaves the lists
     * partly or fully empty, but the load still continues.
     */
    @Override
    public void getData() {
        context = getActivity();
        AssetManager asset = context.getAssets();
        try {
            InputStream input = asset.open("Provinces.xml");
            mProvinces = XmlParser.parseProvince(input);//得到省份的名称
            //获取城市的名称和所对应的省份id
            InputStream cityInput = asset.open("Cities.xml");
            List<WheelTextInfo> mCities = XmlParser.parseCity(cityInput);
            List<WheelTextInfo> mDatas = null;
            // Groups cities by province id. A new list starts when an id has not been seen;
            // otherwise the city joins the list made last, so each province's cities must be
            // consecutive in Cities.xml. For cities a, b, c with ids 1, 1, 2 the result is
            // {1:[a,b], 2:[c]}.
            for (int j = 0; j < mCities.size(); j++) {
                int pid = mCities.get(j).mIndex;
                if (mProvinceCityArray.indexOfKey(pid) < 0) {
                    mDatas = new ArrayList<>();
                }
                mDatas.add(mCities.get(j));
                mProvinceCityArray.put(pid, mDatas);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        mInfo = new UserInfo(context);
        groupid = ConstantValues.GROUPID;
        // RANK defaults to -1, which hides the rank label; a rank of 3 shows "第3名".
        int rank = getActivity().getIntent().getIntExtra("RANK", -1);
        if (rank == -1) {
            mTvPaiming.setVisibility(View.GONE);
        } else {
            mTvPaiming.setText("第" + rank + "名");
            mTvPaiming.setVisibility(View.VISIBLE);
        }
        showLoadingDialog(0);
        initFansData();
    }

    /**
     * Registers with EventBus here and unregisters in onDestroyView, so events reach the fragment
     * only while its view exists.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_fans_fans;
    }

    /**
     * Shows the score again from the global TUANSCORE, which paserFansResult and parseSignResult
     * keep current, so the label has the latest value when the page returns.
     */
    @Override
    public void onResume() {
        mTvGroupScore.setText(ConstantValues.TUANSCORE + "积分");
        super.onResume();
    }


    /**
     * EventBus delivers these on the main thread; an album add or delete, a group change or a
     * login each trigger a full reload of the group info.
     */
    public void onEventMainThread(IFEvent.IFFansAlbumDeleteEvent event) {
        initFansData();
    }

    public void onEventMainThread(IFEvent.IFFansAlbumAddEvent event) {
        initFansData();
    }

    public void onEventMainThread(IFEvent.IFFansEvent event) {
        initFansData();
    }

    public void onEventMainThread(IFEvent.IFLoginEvent event) {
        initFansData();
    }

    @Override
    public void onDestroyView() {
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    /**
     * On result 1, updates only the label for the field DIALOG names; a name change also updates
     * the activity header and posts IFFansInfoEvent with the new name. Other results show errmsg
     * and leave the labels as they were.
     */
    private void parseModify(String result) {
        BaseBean baseBean = GsonUtils.jsonToBean(result, BaseBean.class);
        if (baseBean != null) {
            if (baseBean.result == 1) {
                if (DIALOG == 2) {
                    mTvAnnounce.setText(announcement);
                } else if (DIALOG == 3) {//地址
                    mTvGroupAddress.setText(site);
                } else if (DIALOG == 4) {
                    mTvGroupName.setText(name);
                    mTvHeader.setText(name);
                    EventBus.getDefault().post(new IFEvent.IFFansInfoEvent(name));
                }
            } else {
                DialogUtil.getInstance().makeToast(context, baseBean.errmsg);
            }
        }
    }

    /**
     * On success, marks sign as done, shows and stores the new score, and switches the button to
     * its signed image. A fensicoin reward above 0 opens a hint dialog and adds the coins through
     * mInfo.addBill; a reward of 0 shows a plain toast instead.
     */
    private void parseSignResult(String result) {
        // This local mResult shadows the group-info field of the same name.
        SignResult mResult = GsonUtils.jsonToBean(result, SignResult.class);
        if (mResult != null) {
            if (mResult.result == 1) {
                sign = "1";
                String integral = mResult.data.score;
                mTvGroupScore.setText(integral + "积分");
                mIbSign.setImageResource(R.drawable.vw_fans_signed);
                ConstantValues.TUANSCORE = Integer.parseInt(integral);
                if (mResult.data.fensicoin > 0) {
                    DialogUtil.getInstance().showHintDialog(context, "粉币奖励", Html.fromHtml("签到成功，获得<font color=\'#FF9500\'>" + mResult.data.fensicoin + "</font>粉币"), "明天再来", null, true, true);
                    mInfo.addBill(mResult.data.fensicoin);
                } else {
                    DialogUtil.getInstance().makeToast(context, "签到成功");
                }
            } else {
                DialogUtil.getInstance().makeToast(context, mResult.errmsg);
            }
        }
    }

    /**
     * Both are filled once in getData: the province list, and each province's city list keyed by
     * province id. Together they back the wheels in showCityDialog.
     */
    private List<WheelTextInfo> mProvinces = new ArrayList<WheelTextInfo>();
    private SparseArray<List<WheelTextInfo>> mProvinceCityArray = new SparseArray<>();

    private WheelView mProvinceWheel;
    private WheelView mCityWheel;

    /**
     * Title of the city dialog, rewritten with the chosen place each time a wheel stops.
     */
    private TextView middleTv;

    /**
     * HTTP client, image loader and default display options, taken from their singleton accessors
     * when the fragment is created.
     */
    private AsyncHttpClient mClient = ApiClient.getClientInstance();
    private ImageLoader mLoader = ImageLoader.getInstance();
    private DisplayImageOptions options = DisplayOptionsUtil.getDefaultOptions();

    /**
     * Time-wheel callbacks are required by OnWheelScrollListener, but this fragment registers only
     * WheelView wheels.
     */
    @Override
    public void onScrollingStarted(TimeWheelView wheel) {
    }

    @Override
    public void onScrollingFinished(TimeWheelView wheel) {
    }

    @Override
    public void onScrollingStarted(WheelView wheel) {
    }

    /**
     * When the province wheel stops, the city wheel is loaded with that province's cities and
     * reset to the first. For either wheel, the current province and city texts are joined without
     * a separator into site and shown in the title; the confirm button sends that value.
     */
    @Override
    public void onScrollingFinished(WheelView wheel) {
        int current = wheel.getCurrentItem();
        if (wheel == mProvinceWheel) {
            int pid = mProvinces.get(current).mIndex;
            List<WheelTextInfo> mInfos = mProvinceCityArray.get(pid);
            ((WheelAdapter) mCityWheel.getViewAdapter()).setData(mInfos);
            mCityWheel.setCurrentItem(0);
        }
        int mPCurrent = mProvinceWheel.getCurrentItem();
        String province = mProvinces.get(mPCurrent).mText;
        List<WheelTextInfo> mCities = ((WheelAdapter) mCityWheel.getViewAdapter()).getData();
        String city = mCities.get(mCityWheel.getCurrentItem()).mText;
        site = province + city;
        middleTv.setText(site);
    }

    /**
     * Opens a bottom sheet with province and city wheels; the city wheel starts with the list
     * stored under province id 1. Only wheel scrolling sets site, so the confirm button refuses an
     * empty site. On confirm, updateInfo runs with DIALOG 3 and the sheet closes.
     */
    public void showCityDialog() {

        final Dialog mDialog = new Dialog(context, R.style.BottomDialogStyle);
        View contentView = LayoutInflater.from(context).inflate(R.layout.layout_fans_select_city, null);
        middleTv = (TextView) contentView.findViewById(R.id.title_middle_tv);

        Button left = (Button) contentView.findViewById(R.id.title_left_Btn);
        Button right = (Button) contentView.findViewById(R.id.title_right_Btn);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
            }
        });
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TextUtils.isEmpty(site)) {
                    DialogUtil.getInstance().makeToast(context, R.string.fans_group_modify_address);
                } else {
                    updateInfo();
                    mDialog.dismiss();
                }
            }
        });

        mProvinceWheel = (WheelView) contentView.findViewById(R.id.wl_province);
        mCityWheel = (WheelView) contentView.findViewById(R.id.wl_city);

        mProvinceWheel.setViewAdapter(new WheelAdapter(context, mProvinces));
        mCityWheel.setViewAdapter(new WheelAdapter(context, mProvinceCityArray.get(1)));
        mProvinceWheel.addScrollingListener(this);
        mCityWheel.addScrollingListener(this);

        mDialog.setCanceledOnTouchOutside(true);
        mDialog.setCancelable(true);
        mDialog.setContentView(contentView);
        mDialog.show();
        // Window settings are applied after show: the sheet is pinned to the bottom at full width,
        // with the decor padding removed.
        Window window = mDialog.getWindow();
        window.getDecorView().setPadding(0, 0, 0, 0);
        window.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);
    }

    /**
     * Called back through the listener passed to showShare; reports the share to the server.
     */
    @Override
    public void onClickOk() {
        shareToServer();
    }

    /**
     * Posts the share report; the request and the handler each get their own params from
     * setSecDataToParams. A positive fensicoin reward shows a dialog and credits mInfo; result 1
     * with no reward, or any other result, shows errmsg.
     */
    protected void shareToServer() {
        ApiClient.getClientInstance().post("http://mob.app.fanhub.example/fansorg-api_3_2_4-laxin", ApiClient.setSecDataToParams(), new BaseHttpResponseHandler(context, "http://mob.app.fanhub.example/fansorg-api_3_2_4-laxin", ApiClient.setSecDataToParams()) {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                super.onSuccess(statusCode, headers, responseString);
                ExchangeResult mResult = GsonUtils.jsonToBean(responseString, ExchangeResult.class);
                if (mResult != null) {
                    if (mResult.result == 1) {
                        if (mResult.data.fensicoin > 0) {
                            DialogUtil.getInstance().showHintDialog(context, "粉币奖励", Html.fromHtml("感谢您及贵友的莅临指导！奉上<font color=\'#FF9500\'>" + mResult.data.fensicoin + "</font>粉币"), "确定", null, true, true);
                            mInfo.addBill(mResult.data.fensicoin);
                        } else {
                            DialogUtil.getInstance().makeToast(context, mResult.errmsg);
                        }
                    } else {
                        DialogUtil.getInstance().makeToast(context, mResult.errmsg);
                    }
                }
            }
        });
    }
}
