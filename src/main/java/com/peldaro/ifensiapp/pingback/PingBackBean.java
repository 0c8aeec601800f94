/*
 * Builds one analytics report record. Each of the three constructors copies the caller's page,
 * section, action, request time, target and payment fields, stamps end_time with the current time,
 * derives duration in whole seconds, and fills device details from Build and ConstantValues. It
 * also joins ConstantValues.imei and pingbackTime into an access key and takes a sequence number
 * from the static PingBackPoint.PINGBACK_STEP_NUM, advancing it by one. Being Serializable, a bean
 * can be put into a Bundle, as PingBackConfig.getMsg does.
 */
package com.peldaro.ifensiapp.pingback;

import android.os.Build;

import com.peldaro.ifensiapp.bean.BaseBean;
import com.peldaro.ifensiapp.bean.UserInfo;
import com.peldaro.ifensiapp.common.ConstantValues;

import java.io.Serializable;

/**
 * Description: 数据收集平台上报数据bean
 *
 */

public class PingBackBean extends BaseBean implements Serializable {

    //唯一标识符    imei
    public String deviceid = ConstantValues.imei;
    /**
     * Field initializers run before each constructor body, so deviceid and uuid are read anew for
     * every bean.
     */
    public String uuid = UserInfo.getInstance().getUniqueId();
    public String page; //pingback统计 page参数
    public String section; //模块
    public String action; //动作 示例：点击、播放、分享
    public String request_time; //打开页面的时间
    public String end_time; //创建上报数据的时间
    public String duration; //停留时间，单位：秒
    public String target_id; //目标id
    public String app_version; //app版本号  vername
    public String system_model; //手机型号
    public String system_type; //android
    public String system_version; //系统版本号  5.1

    public String ip; //IP

    public String amount; //充值钱币数
    public String heart_num; //充值心数
    public String star_id; //明星ID
    public String order_no; //订单号
    public String stock_code; // 股票代码


    public String access_key; //imei_时间戳
    public String step_num; //pv以防乱序计数
    public String log_version; //版本号



    public PingBackBean(String page, String section, String action, String request_time, String target_id, String amount, String heart_num, String star_id, String order_no, String stock_code) {
        this.page = page;
        this.section = section;
        this.action = action;
        this.request_time = request_time;
        // end_time is stamped before duration is computed, since getDuration reads it.
        end_time = String.valueOf(System.currentTimeMillis());
        duration = getDuration(request_time, end_time);
        this.target_id = target_id;
        app_version = ConstantValues.appversion;
        system_model = getSystemModel();
        system_type = "android";
        system_version = Build.VERSION.RELEASE;
        ip = ConstantValues.ip;
        this.amount = amount;
        this.heart_num = heart_num;
        this.star_id = star_id;
        this.order_no = order_no;
        this.stock_code = stock_code;
        access_key = getAccessKey();
        // Each bean takes the next value of the shared counter, so step_num values follow the
        // order in which beans are constructed.
        step_num = getStepNum();
        // All three constructors write this same fixed log_version.
        log_version = "2.0";

    }

    /**
     * Repeats the full constructor's steps without stock_code, which stays null.
     */
    public PingBackBean(String page, String section, String action, String request_time, String target_id, String amount, String heart_num, String star_id, String order_no) {
        this.page = page;
        this.section = section;
        this.action = action;
        this.request_time = request_time;
        end_time = String.valueOf(System.currentTimeMillis());
        duration = getDuration(request_time, end_time);
        this.target_id = target_id;
        app_version = ConstantValues.appversion;
        system_model = getSystemModel();
        system_type = "android";
        system_version = Build.VERSION.RELEASE;
        ip = ConstantValues.ip;
        this.amount = amount;
        this.heart_num = heart_num;
        this.star_id = star_id;
        this.order_no = order_no;
        access_key = getAccessKey();
        step_num = getStepNum();
        log_version = "2.0";

    }

    /**
     * Also omits order_no, so both order_no and stock_code stay null.
     */
    public PingBackBean(String page, String section, String action, String request_time, String target_id, String amount, String heart_num, String star_id) {
        this.page = page;
        this.section = section;
        this.action = action;
        this.request_time = request_time;
        end_time = String.valueOf(System.currentTimeMillis());
        duration = getDuration(request_time, end_time);
        this.target_id = target_id;
        app_version = ConstantValues.appversion;
        system_model = getSystemModel();
        system_type = "android";
        system_version = Build.VERSION.RELEASE;
        ip = ConstantValues.ip;
        this.amount = amount;
        this.heart_num = heart_num;
        this.star_id = star_id;
        access_key = getAccessKey();
        step_num = getStepNum();
        log_version = "2.0";

    }

    /**
     * Subtracts the converted times and reports whole seconds: request_time 1000000 and end_time
     * 1005500 give 5500 ms, so "5"; a zero or negative gap gives "0".
     */
    private String getDuration(String request_time, String end_time) {
        long millisecondsOne = convertStringToLong(request_time, 0);
        long millisecondsTwo = convertStringToLong(end_time, 0);
        long milliseconds = millisecondsTwo - millisecondsOne;
        if (milliseconds > 0) {
            return String.valueOf(milliseconds / 1000);
        }
        return "0";
    }

    private String getSystemModel() {
        // Brand and model joined by one space.
        return Build.BRAND + " " + Build.MODEL;
    }

    /**
     * @return imei与pingback时间戳拼接的access_key
     */
    private String getAccessKey() {
        // Every bean built while ConstantValues.imei and pingbackTime are unchanged gets the same
        // key.
        String accessKey = ConstantValues.imei + "_" + ConstantValues.pingbackTime;
        return accessKey;
    }

    private String getStepNum() {
        // Post-increment returns the value before adding one, so the first bean gets the counter's
        // starting value.
        return String.valueOf(PingBackPoint.PINGBACK_STEP_NUM++);
    }


    @Override
    public String toString() {
        // Lists every field in declaration order, each value in single quotes, with null fields
        // printed as null.
        return "PingBackBean{" +
                "deviceid='" + deviceid + '\'' +
                ", uuid='" + uuid + '\'' +
                ", page='" + page + '\'' +
                ", section='" + section + '\'' +
                ", action='" + action + '\'' +
                ", request_time='" + request_time + '\'' +
                ", end_time='" + end_time + '\'' +
                ", duration='" + duration + '\'' +
                ", target_id='" + target_id + '\'' +
                ", app_version='" + app_version + '\'' +
                ", system_model='" + system_model + '\'' +
                ", system_type='" + system_type + '\'' +
                ", system_version='" + system_version + '\'' +
                ", ip='" + ip + '\'' +
                ", amount='" + amount + '\'' +
                ", heart_num='" + heart_num + '\'' +
                ", star_id='" + star_id + '\'' +
                ", order_no='" + order_no + '\'' +
                ", stock_code='" + stock_code + '\'' +
                ", access_key='" + access_key + '\'' +
                ", step_num='" + step_num + '\'' +
                ", log_version='" + log_version + '\'' +
                '}';
    }
}
