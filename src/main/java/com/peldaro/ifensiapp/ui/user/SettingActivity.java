/*
 * Settings screen that works on the shared user object mInfo. initView fills the push checkbox
 * from the stored preference and hides the change-password entry for third-party logins.
 * setListener wires the remaining entries: the push toggle, which stores the choice and resumes or
 * stops JPush, and rows that open the password, account-binding and about screens. There are also
 * a row that opens the app's page in a market app and one that calls mInfo.exit and closes the
 * screen.
 */
package com.peldaro.ifensiapp.ui.user;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.peldaro.fansheadlines.R;
import com.peldaro.ifensiapp.ui.IFBaseActivity;
import com.peldaro.ifensiapp.ui.user.setting.AboutActivity;
import com.peldaro.ifensiapp.ui.user.setting.BindAccountActivity;
import com.peldaro.ifensiapp.ui.user.setting.ModifyPsActivity;

import java.util.List;

public class SettingActivity extends IFBaseActivity {
    private TextView tvModifyPs;//修改密码

    private CheckBox cbPush;

    private TextView tvScore;

    private TextView tvAbout;

    private TextView tvExit;//退出登录
    private TextView tvBindAccount;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_setting;
    }

    @Override
    public void initView() {
        setTitle("设置");

        tvModifyPs = (TextView) findViewById(R.id.tv_modify_ps);
        tvBindAccount = (TextView) findViewById(R.id.tv_bind_account);
        cbPush = (CheckBox) findViewById(R.id.cb_push);
        tvScore = (TextView) findViewById(R.id.tv_score);
        tvAbout = (TextView) findViewById(R.id.tv_about);
        tvExit = (TextView) findViewById(R.id.tv_exit);

        // This is set before setListener attaches the change listener, so as long as initView runs
        // first, the initial state does not trigger a JPush call.
        cbPush.setChecked(mInfo.getPush());
        tvModifyPs.setVisibility(mInfo.isThirdLogin()?View.GONE:View.VISIBLE);
    }

    @Override
    public void setListener() {
        tvModifyPs.setOnClickListener(this);
        tvBindAccount.setOnClickListener(this);
        tvScore.setOnClickListener(this);
        tvAbout.setOnClickListener(this);
        tvExit.setOnClickListener(this);
        //推送设置
        cbPush.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The preference is saved before JPush is resumed or stopped, so it is stored even
                // if that call fails.
                mInfo.setPush(isChecked);
                if (isChecked) {
                    JPushInterface.resumePush(SettingActivity.this);
                } else  {
                    JPushInterface.stopPush(SettingActivity.this);
                }
            }
        });
    }

    @Override
    public void getData() {
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.tv_modify_ps:
                startActivity(new Intent(SettingActivity.this, ModifyPsActivity.class));
                break;
            case R.id.tv_bind_account:
                startActivity(new Intent(SettingActivity.this, BindAccountActivity.class));
                break;
            case R.id.tv_score: {
                String url = "market://details?id=" + getPackageName();
                Uri uri = Uri.parse(url + "");
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                // When judge finds no handler, a toast is shown instead of launching. The catch
                // still covers a launch that fails after the check.
                if (judge(intent)){
                    try {
                        startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        showToast("没有相应的应用市场");
                    }
                } else {
                    showToast("没有相应的应用市场");
                }
                break;
            }
            case R.id.tv_about:
                startActivity(new Intent(SettingActivity.this, AboutActivity.class));
                break;
            case R.id.tv_exit:
                // Logout clears the user state, then closes settings.
                mInfo.exit();
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * Returns true when at least one activity can handle the intent, and false when the query
     * returns null or an empty list.
     */
    public boolean judge(Intent intent) {
        List<ResolveInfo> infos = getPackageManager()
                .queryIntentActivities(intent,
                        PackageManager.GET_INTENT_FILTERS);
        if (infos != null && infos.size() > 0) {
            return true;
        }
        return false;
    }
}
