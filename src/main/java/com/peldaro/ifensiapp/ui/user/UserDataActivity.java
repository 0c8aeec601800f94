/*
 * Displays and edits the signed-in user's profile (avatar, nickname, phone, email and ID), all
 * read from the shared mInfo object. Nickname and email go through a text dialog and then
 * modifyData, which posts one encrypted key/value pair and, on success, updates both the view and
 * mInfo. The avatar change spans several callbacks: the camera file arrives by EventBus,
 * onActivityResult starts cropping from the camera or gallery image, and modifyHeadface uploads
 * the crop result. The cropped file is deleted once the upload finishes, whether it succeeds or
 * fails.
 */
package com.peldaro.ifensiapp.ui.user;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.peldaro.fansheadlines.R;
import com.peldaro.ifensiapp.api.ApiClient;
import com.peldaro.ifensiapp.api.OkHttp;
import com.peldaro.ifensiapp.api.ResponseCallBack;
import com.peldaro.ifensiapp.bean.BaseBean;
import com.peldaro.ifensiapp.bean.HeaderBean;
import com.peldaro.ifensiapp.bean.UrlClass;
import com.peldaro.ifensiapp.callback.IOnClickOkWithParamsListener;
import com.peldaro.ifensiapp.common.AppConfig;
import com.peldaro.ifensiapp.event.IFEvent;
import com.peldaro.ifensiapp.ui.IFBaseActivity;
import com.peldaro.ifensiapp.ui.user.login.ModifyPhoneActivity;
import com.peldaro.ifensiapp.util.CameraUtils;
import com.peldaro.ifensiapp.util.DialogUtil;
import com.peldaro.ifensiapp.util.GlideUtils;
import com.peldaro.ifensiapp.util.GsonUtils;
import com.peldaro.ifensiapp.util.Logger;

import java.io.File;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class UserDataActivity extends IFBaseActivity implements View.OnLongClickListener {

    private ImageView rivUser;
    private TextView tvNick, tvPhone, tvEmail, tvId;
    /*选择图片相关*/
    private File tempFile;//相机拍照图片
    private File zoomFile;//待上传的已裁剪图片

    @Override
    public void initView() {
        setTitle("个人资料");
        rivUser = (ImageView) findViewById(R.id.riv_user);
        tvNick = (TextView) findViewById(R.id.tv_nick);
        tvPhone = (TextView) findViewById(R.id.tv_phone);
        tvEmail = (TextView) findViewById(R.id.tv_email);
        tvId = (TextView) findViewById(R.id.tv_id);
    }

    @Override
    public void setListener() {
        // Registering with EventBus lets the camera file event reach onEventMainThread. The
        // registration is undone in onDestroy.
        EventBus.getDefault().register(this);
        findViewById(R.id.rl_header).setOnClickListener(this);
        findViewById(R.id.rl_nick_name).setOnClickListener(this);
        findViewById(R.id.rl_phone).setOnClickListener(this);
        findViewById(R.id.rl_email).setOnClickListener(this);
        // A long press on the title bar is the only route to the developer dialog, which
        // onLongClick gates.
        findViewById(R.id.tv_title).setOnLongClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The text fields are refilled on every resume, so a number bound in ModifyPhoneActivity
        // shows up on return.
        tvPhone.setText(mInfo.getMobile());
        tvEmail.setText(mInfo.getEmail());
        tvNick.setText(mInfo.getNickname());
        tvId.setText(mInfo.getUniqueId());
    }

    @Override
    public void getData() {
        // Only the avatar is loaded here. onResume does not reload it, and a successful upload
        // reloads it directly.
        GlideUtils.loadUrlWithRoundZhanwei(rivUser, mInfo.getHeadface(), R.drawable.head1);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_user_data;
    }

    /**
     * 处理界面点击事件
     * 修改：头像、昵称、手机、邮箱
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.rl_header://点击修改头像
                DialogUtil.getInstance().showModifyHeadfaceDialog(this);
                break;
            case R.id.rl_nick_name://点击编辑昵称
                editNickName();
                break;
            case R.id.rl_phone://点击修改手机，仅在未绑定时
                // The phone row acts only while the phone text is empty, so once a number is
                // bound, taps do nothing.
                if (TextUtils.isEmpty(tvPhone.getText().toString())) {
                    openActivity(ModifyPhoneActivity.class, null);
                }
                break;
            case R.id.rl_email:
                editEmail();
                break;
        }
    }

    /*编辑昵称 && 修改到服务器*/
    private void editNickName() {
        Logger.i("点击编辑昵称");
        // The current text seeds the dialog, and the new value reaches the server only when the
        // dialog reports OK.
        DialogUtil.getInstance().showEditTextDialog(this, "编辑昵称", tvNick.getText().toString(), 0
                , new IOnClickOkWithParamsListener<String>() {
                    @Override
                    public void onClickOk(String name) {
                        Logger.i("编辑昵称 name = " + name);
                        modifyData(tvNick, "nick", name);
                    }
                });
    }

    /*编辑邮箱 && 修改到服务器*/
    private void editEmail() {
        Logger.i("点击编辑邮箱");
        DialogUtil.getInstance().showEditTextDialog(this, "编辑邮箱", tvEmail.getText().toString(), 1
                , new IOnClickOkWithParamsListener<String>() {
                    @Override
                    public void onClickOk(String mail) {
                        Logger.i("编辑昵称 email = " + mail);
                        modifyData(tvEmail, "email", mail);
                    }
                });
    }

    /**
     * 修改个人资料：更新到服务器
     */
    private void modifyData(final TextView tv, final String... strs) {
        showLoadingDialog(0);
        Map<String, String> params = ApiClient.getNewParamsMap();
        params.put(strs[0], strs[1]);
        // The field is added before encryption because the encrypted map replaces params.
        params = ApiClient.getRsaEncryption(params);
        String newChange = UrlClass.newInstance().memberChangeIntro();
        OkHttp.getInstance().requestPost(newChange, params, new ResponseCallBack(this, newChange, params) {
            @Override
            public void onFailure(int resultCode, String responseMessage, Exception exceptions, int id) {
                // On failure the dialog closes and the old text stays.
                dismissLoadingDialog();
            }

            @Override
            public void onSuccess(int resultCode, String result, int id) {
                dismissLoadingDialog();
                BaseBean baseBean = GsonUtils.jsonToBean(result, BaseBean.class);
                // The view changes only after the server accepts the value. A rejected or
                // unparsable reply leaves both the view and the stored profile unchanged.
                if (baseBean != null && baseBean.isSuccess()) {
                    tv.setText(strs[1]);
                    mInfo.saveUserValue(strs[0], strs[1]);//"nick","email"
                }
            }
        });
    }

    /*处理调用相机拍照、图库选择、裁剪的结果*/
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Intent intent;
        if (requestCode == 274) {// 相机拍照返回
            if (resultCode == RESULT_OK) {
                // tempFile is set by the event from the photo dialog. Without it there is nothing
                // to scan or crop.
                if (tempFile != null) {
                    // The media scan broadcast makes the new photo known to the system media store
                    // before cropping starts.
                    intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                    intent.setData(Uri.fromFile(tempFile));
                    this.sendBroadcast(intent);

                    // 系统裁剪图片
                    zoomFile = CameraUtils.startPhotoZoom(this, tempFile);
                }
            } else {
                // A cancelled capture can leave an empty file behind, so it is removed here.
                if (tempFile != null && tempFile.exists()) {// 删除空文件
                    tempFile.delete();
                }
            }
        } else if (requestCode == 272) {// 图库选择返回
            if (resultCode == RESULT_OK) {
                // The gallery result carries a list of paths under INTENT_BEAN, and only the first
                // one is cropped.
                zoomFile = CameraUtils.startPhotoZoom(this, new File(data.getStringArrayListExtra("INTENT_BEAN").get(0)));
            }
        } else if (requestCode == 273) {// 裁剪后的结果
            if (resultCode == RESULT_OK) {
                // The crop output in zoomFile is uploaded only when cropping finished normally.
                // Otherwise the file is deleted.
                modifyHeadface();

            } else {
                if (zoomFile != null && zoomFile.exists()) {// 删除空文件
                    zoomFile.delete();
                }
            }
        }
    }

    /**
     * 修改头像
     */
    private void modifyHeadface() {
        // Relies on zoomFile having been set by the earlier crop step. The upload sends it as the
        // headface form field alongside the encrypted base parameters.
        showLoadingDialog(0);
        String newChange = UrlClass.newInstance().memberChangeHeader();
        Map<String, String> params = ApiClient.getNewParamsMap();
        params = ApiClient.getRsaEncryption(params);
        OkHttp.getInstance().requestPostUploadFile(newChange, params, "headface", zoomFile.getName(),
                zoomFile, new ResponseCallBack(this, newChange) {
                    @Override
                    public void onFailure(int resultCode, String responseMessage, Exception exceptions, int id) {
                        dismissLoadingDialog();
                        // The cropped file is temporary and is deleted whether the upload fails or
                        // succeeds.
                        zoomFile.delete();
                    }

                    @Override
                    public void onSuccess(int resultCode, String result, int id) {
                        dismissLoadingDialog();

                        HeaderBean headerBean = GsonUtils.jsonToBean(result, HeaderBean.class);
                        // mInfo and the avatar view change only when the server reports success
                        // with a result holding the new image URL. That URL is stored and then
                        // loaded with a different placeholder than getData uses.
                        if (null != headerBean && headerBean.isSuccess()) {
                            HeaderBean.HeaderResult headerResult = headerBean.data;
                            if (headerResult != null) {
                                mInfo.setHeadface(headerResult.headface);
                                GlideUtils.loadUrlWithRoundZhanwei(rivUser, headerResult.headface, R.drawable.head3);
                            }
                        }
                        zoomFile.delete();
                    }
                });
    }

    /*选择拍照后，EventBus传来的数据*/
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(IFEvent.IFTempFileEvent event) {
        Logger.i("接收到相机图片文件");
        // Stores the camera file before the camera result arrives, so the camera branch in
        // onActivityResult can find it.
        this.tempFile = event.getFile();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public boolean onLongClick(View v) {
        // Returning false leaves the long press unconsumed when the developer switch is off.
        // Returning true marks it handled after the dialog opens.
        if (!AppConfig.IS_SUPPORT_DEV) {
            return false;
        }
        DialogUtil.getInstance().showModelDialog(this);
        return true;
    }
}
