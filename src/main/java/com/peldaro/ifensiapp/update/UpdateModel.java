/*
 * Holds the fields of the server's version reply and decides whether that version is newer than
 * the installed one in ConstantValues.appversion.
 */
package com.peldaro.ifensiapp.update;

import android.text.TextUtils;

import com.peldaro.ifensiapp.bean.BaseBean;
import com.peldaro.ifensiapp.common.ConstantValues;

/**
 * 类说明：返回的结果实体bean
 */
public class UpdateModel extends BaseBean {

    // 版本号
    public String version;
    // 安卓版下载地址
    public String app_url;
    // MD5
    public String android_md5;
    // 更新类型标志
    public String is_update;
    // 更新的描述
    public String des;


    /**
     * 是否有新版本
     *
     * @return
     */
    public boolean newerVersion() {
        if (TextUtils.isEmpty(version)) {
            return false;
        }
        String clientVersionName = ConstantValues.appversion;
        try {
            // A null appversion makes compareVersion throw, which the catch below turns into
            // false, as an empty server version does above.
            return compareVersion(version, clientVersionName) > 0;
        } catch (Exception e) {
        }
        return false;
    }

    /**
     * 比较两个版本号，前者较新时返回正数
     *
     * @param version1
     * @param version2
     * @return
     * @throws Exception
     */
    private int compareVersion(String version1, String version2)
            throws Exception {
        if (version1 == null || version2 == null) {
            throw new Exception("compareVersion error:illegal params.");
        }
        String[] versionArr1 = version1.split("\\.");
        String[] versionArr2 = version2.split("\\.");
        int index = 0;
        int minLen = Math.min(versionArr1.length, versionArr2.length);
        int diff = 0;
        // Segments compare by length first, then as strings, so digit segments order numerically:
        // "1.10.0" against "1.9.3" stops at "10" against "9" with diff 1.
        while (index < minLen
                && (diff = versionArr1[index].length()
                - versionArr2[index].length()) == 0
                && (diff = versionArr1[index].compareTo(versionArr2[index]))
                == 0) {
            index++;
        }
        // If all shared segments match, the longer version is newer: "1.2" against "1.2.0" gives 2
        // - 3 = -1.
        diff = (diff != 0) ? diff : versionArr1.length - versionArr2.length;
        return diff;
    }

    @Override
    public String toString() {
        return "UpdateModel [version=" + version + ", android_md5="
                + android_md5 + ", app_url=" + app_url + ", is_update="
                + is_update + ", des=" + des + "]";
    }


}
