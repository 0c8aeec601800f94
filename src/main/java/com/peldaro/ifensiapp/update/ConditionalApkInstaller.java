/*
 * Launches the system installer for an apk already on disk, using the stored context and path.
 * checkAndInstall first requires the path to name an existing file, then lets an optional
 * InstallChecker veto, and only then sends an ACTION_VIEW intent; its result says whether that
 * intent went out.
 */
package com.peldaro.ifensiapp.update;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.peldaro.ifensiapp.util.Logger;

import java.io.File;

/**
 * 安装下载好的 apk：需要检查时由 InstallChecker 决定是否安装
 */
public class ConditionalApkInstaller {

    public interface InstallChecker {
        /** 返回 true 时才安装 */
        boolean installable();
    }

    private final Context context;
    private final String apkPath;

    public ConditionalApkInstaller(Context context, String apkPath) {
        this.context = context;
        this.apkPath = apkPath;
    }

    /**
     * @param check   为 true 时先问 checker，checker 返回 false 则不安装；为 false 时直接安装
     * @param checker 安装条件，可为 null（视为允许）
     * @return 是否已发起安装
     */
    public boolean checkAndInstall(boolean check, InstallChecker checker) {
        if (TextUtils.isEmpty(apkPath) || !new File(apkPath).isFile()) {
            Logger.e("apk not found: " + apkPath);
            return false;
        }
        // Because of short-circuit order, the checker runs only when check is true, and a null
        // checker counts as permission.
        if (check && checker != null && !checker.installable()) {
            Logger.i("install refused by checker: " + apkPath);
            return false;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(new File(apkPath)), "application/vnd.android.package-archive");
        // NEW_TASK lets a non-Activity context start the installer.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
        return true;
    }
}
