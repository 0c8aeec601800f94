/*
 * Shows a launch screen that, once the requested runtime permissions are granted, records app,
 * device and locale details into ConstantValues and then chooses where to go. A VIEW deep link
 * with a query is forwarded at once. Otherwise launch info is fetched from the server, and its
 * image starts a per-second skip countdown on mHandler. timeOutRunnable is armed for three seconds
 * when permissions are granted and moves on if no usable launch data arrives in time. Each forward
 * navigation goes through intentToMain, which finishes this activity, and onDestroy removes both
 * pending runnables.
 */
package com.peldaro.ifensiapp.ui;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.peldaro.fansheadlines.R;
import com.peldaro.ifensiapp.api.ApiClient;
import com.peldaro.ifensiapp.api.OkHttp;
import com.peldaro.ifensiapp.api.ResponseCallBack;
import com.peldaro.ifensiapp.app.AppContext;
import com.peldaro.ifensiapp.app.manager.PermissionsManager;
import com.peldaro.ifensiapp.bean.ItemNews;
import com.peldaro.ifensiapp.bean.LaunchResult;
import com.peldaro.ifensiapp.bean.UrlClass;
import com.peldaro.ifensiapp.common.ConstantValues;
import com.peldaro.ifensiapp.common.InfoConfig;
import com.peldaro.ifensiapp.ui.home.MainActivity;
import com.peldaro.ifensiapp.util.CommonUtil;
import com.peldaro.ifensiapp.util.DateUtils;
import com.peldaro.ifensiapp.util.GlideUtils;
import com.peldaro.ifensiapp.util.GsonUtils;
import com.peldaro.ifensiapp.util.Logger;
import com.peldaro.ifensiapp.view.IListener.PerMissionsListener;

import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.apache.http.conn.util.InetAddressUtils;

public class WelcomeActivity extends IFBaseActivity {

    private ImageView ivLoading;

    // 广告和正文页跳转用
    private String type = "";
    /**
     * Both stay empty until parseResult fills them from the launch data. While type is empty, a
     * tap on the launch image does nothing.
     */
    private String linkId = "";

    private Button btnSkip;

    /**
     * Main-thread handler shared by the timeout and countdown runnables; onDestroy removes both so
     * neither fires after the activity is gone.
     */
    private Handler mHandler = new Handler();

    /**
     * Milliseconds the permission callback waits before timeOutRunnable forces navigation;
     * parseResult cancels it once launch data arrives.
     */
    private static final long TIME_OUT = 3000;

    // 倒计时时间
    private int waiting = 0;

    /**
     * A tap on the launch image opens linked content only after parseResult has set a type other
     * than 39, while the skip button always goes straight on.
     */
    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.iv_loading:
                if (TextUtils.isEmpty(type))
                    return;
                // 广告页不可跳转
                if (type.equals("39")) {
                    return;
                }
                // Stops the countdown so it cannot navigate a second time after this tap has
                // already left the screen.
                mHandler.removeCallbacks(skipRunnable);
                intent = new Intent();
                // The image type becomes an int extra and linkId a string extra for the next
                // screen to route on.
                intent.putExtra("INTENT_TYPE", Integer.parseInt(type));
                intent.putExtra("INTENT_ID", linkId);
                intentToMain(intent);
                break;

            case R.id.btn_skip:
                intent = new Intent();
                intentToMain(intent);
                break;
            default:
                break;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_welcome;
    }

    private Runnable timeOutRunnable = new Runnable() {
        @Override
        public void run() {
            intentToMain(new Intent());
        }
    };

    private TextView tv_ad;

    public void initView() {
        // The bottom key-bar height is converted from pixels to dp and doubled before being stored
        // in AppContext.bottomKeyView for other screens.
        int px = CommonUtil.getBottomKeyboardHeight(this);
        int dp = CommonUtil.px2dip(this, px);

        AppContext.bottomKeyView = dp * 2;

        btnSkip = (Button) findViewById(R.id.btn_skip);
        tv_ad = (TextView) findViewById(R.id.tv_ad);
        ivLoading = (ImageView) findViewById(R.id.iv_loading);
    }

    public void setListener() {
        ivLoading.setOnClickListener(this);
        btnSkip.setOnClickListener(this);
    }

    /**
     * Runs once per second, showing the remaining seconds on the skip button and navigating when
     * waiting drops below 1. For example, waiting = 3 shows 3, 2, 1 and then 0 over about three
     * seconds before leaving, so there are waiting + 1 runs.
     */
    private Runnable skipRunnable = new Runnable() {
        @Override
        public void run() {
            btnSkip.setVisibility(View.VISIBLE);
            tv_ad.setVisibility(View.VISIBLE);
            btnSkip.setText(waiting + "跳过");
            if (waiting < 1) {
                intentToMain(new Intent());
            } else {
                waiting--;
                mHandler.postDelayed(skipRunnable, 1000);
            }
        }
    };

    private void fillData() {
        // 加载状态栏高度
        ConstantValues.ACTION_BAR_HEIGHT = getActionBarHeight();
    }

    /**
     * The timeout is armed only after every permission is granted. A denial finishes the activity
     * without opening any other screen.
     */
    public void getData() {
        PermissionsManager.getInstance().requestPermissions(this, new PerMissionsListener() {
            @Override
            public void onGranted() {
                mHandler.postDelayed(timeOutRunnable, TIME_OUT);
                getAppData();
            }

            @Override
            public void onDenied(List<String> deniedPermissions) {
                finish();
            }
        }, Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.ACCESS_FINE_LOCATION);
    }

    /**
     * Fills the global ConstantValues fields that later requests read, then decides the route from
     * the launching intent.
     */
    private void getAppData() {
        fillData();
        String last_appVersion = InfoConfig.getAppVersion(this); // 当前缓存的版本号
        TelephonyManager tm = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
        try {
            ConstantValues.appversion = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            ConstantValues.appversion = "";
        }
        ConstantValues.pingbackTime = DateUtils.formatTimeToString(System.currentTimeMillis(), "yyyyMMddHHmmss");

        // Without READ_PHONE_STATE this returns before the identifiers, the version bookkeeping
        // and any routing. The timeout armed in getData still opens the next screen.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        ConstantValues.imei = tm.getDeviceId();
        ConstantValues.imsi = tm.getSubscriberId();
        ConstantValues.from = CommonUtil.getMetaValue(this, "UMENG_CHANNEL");
        ConstantValues.ip = getLocalHostIp();
        ConstantValues.mac = getMac();
        ConstantValues.version = Build.VERSION.RELEASE;
        ConstantValues.language = Locale.getDefault().getLanguage();
        ConstantValues.pushId = JPushInterface.getRegistrationID(this);


        Logger.i("mac = " + ConstantValues.mac + " , pushId = " + ConstantValues.pushId);
        Log.w("IF", "UMENG_CHANNEL = " + ConstantValues.from
                + " , current_appversion = " + ConstantValues.appversion + " , last_appVersion = " + last_appVersion);
        // logout compares against the version read before putAppVersion overwrites it; reversing
        // these two calls would make every launch look unchanged.
        logout(last_appVersion, ConstantValues.appversion);
        InfoConfig.putAppVersion(this, ConstantValues.appversion);

        InfoConfig.setUnclearConfig(this, "from", ConstantValues.from);

        // 找出当前应用是从哪里启动的
        Intent intent = getIntent();
        // A VIEW intent whose URI has a query is a deep link, and its parameters go straight to
        // the next screen. A VIEW intent without a query, or a MAIN intent, fetches launch info
        // instead. Any other action does nothing here and leaves navigation to the timeout.
        String action = intent.getAction();
        if (Intent.ACTION_VIEW.equals(action)) {
            Uri data = intent.getData();
            if (null == data || TextUtils.isEmpty(data.getQuery())) {
                getLaunchInfo();
            } else {
                String type = getParameter(data, "type");
                String linkid = getParameter(data, "linkid");
                String stock_code = getParameter(data, "stock_code");
                String stock_id = getParameter(data, "stock_id");
                String star_id = getParameter(data, "star_id");
                String star_name = getParameter(data, "star_name");
                String create_time = getParameter(data, "create_time");
                String circle_id = getParameter(data, "circle_id");
                Logger.i("Welcome type = " + type + " , linkid = " + linkid + " , stock_code = " + stock_code
                        + " ，stock_id = " + stock_id + " ， star_id = " + star_id + " ， star_name = " + star_name
                        + " ， create_time = " + create_time + " ， circle_id = " + circle_id);
                ItemNews items = new ItemNews(type, linkid, stock_code, stock_id, star_id, star_name, circle_id, create_time);
                intent = new Intent();
                try {
                    // A missing or non-numeric type leaves INTENT_TYPE unset instead of aborting
                    // the deep link.
                    intent.putExtra("INTENT_TYPE", Integer.parseInt(type));
                } catch (Exception e) {
                }
                intent.putExtra("INTENT_ID", linkid);
                intent.putExtra("INTENT_ITEMS", items);
                intentToMain(intent);
            }
        } else if (Intent.ACTION_MAIN.equals(action)) {
            getLaunchInfo();
        }
    }

    /**
     * Normalises a missing or empty query value to an empty string, so ItemNews and the log line
     * never receive null.
     */
    private String getParameter(Uri uri, String key) {
        String value = uri.getQueryParameter(key);
        if (TextUtils.isEmpty(value)) {
            value = "";
        }
        return value;
    }

    /**
     * Below Android M the address comes from WifiManager. From M on, it is the first non-empty
     * hardware address found among the network interfaces, as colon-separated upper-case hex, so
     * bytes 0A and 1B become "0A:1B". Any exception yields an empty string.
     */
    private String getMac() {
        String strMacAddr = "";
        try {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
                WifiInfo wifiInfo = wifiManager.getConnectionInfo();
                strMacAddr = wifiInfo.getMacAddress();
            } else {
                Enumeration<NetworkInterface> wifiInterfaces = NetworkInterface.getNetworkInterfaces();
                while (wifiInterfaces.hasMoreElements()) {
                    NetworkInterface iF = wifiInterfaces.nextElement();
                    byte[] addr = iF.getHardwareAddress();
                    if (addr == null || addr.length == 0) {
                        continue;
                    }
                    StringBuilder buf = new StringBuilder();
                    for (byte b : addr) {
                        buf.append(String.format("%02X:", b));
                    }
                    // Drops the colon that the loop appends after the last byte.
                    if (buf.length() > 0) {
                        buf.deleteCharAt(buf.length() - 1);
                    }
                    strMacAddr = buf.toString();
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return strMacAddr;
    }

    /**
     * Looks up the internal status_bar_height dimension id by reflection and resolves it to
     * pixels. If any step throws, 75 pixels is returned.
     */
    private int getActionBarHeight() {
        int status_bar_height = 75;
        try {
            Class<?> c = Class.forName("com.android.internal.R$dimen");
            Object o = c.newInstance();
            Field field = c.getField("status_bar_height");
            int x = Integer.parseInt(field.get(o).toString());
            status_bar_height = getResources().getDimensionPixelSize(x);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return status_bar_height;
    }

    /**
     * 跳转到主页
     */
    private void intentToMain(Intent intent) {
        // Every route out of this screen carries fromtype 6. NEW_TASK combined with CLEAR_TOP
        // removes any activities above the target in its task.
        intent.putExtra("fromtype", 6);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // The first launch (and the first after an update) shows the guide, which then opens the
        // main screen.
        boolean firstLaunch = TextUtils.isEmpty(InfoConfig.getUnclearConfig(this, "isFirstLaunch", ""));
        openActivity(firstLaunch ? SplashActivity.class : MainActivity.class, intent);
        // overridePendingTransition is called after finish so the zoom animation applies to this
        // exit.
        finish();
        // 动画
        overridePendingTransition(R.anim.zoom_enter, R.anim.zoom_exit);
    }

    /**
     * 获取启动页信息
     */
    private void getLaunchInfo() {
        // Parameters from getNewParamsMap pass through ApiClient.getRsaEncryption before being
        // posted to the app-init URL.
        Map params = ApiClient.getRsaEncryption(ApiClient.getNewParamsMap());

        final String url = UrlClass.newInstance().appInitUrl();
        OkHttp.getInstance().requestPost(url, params, new ResponseCallBack(this, url, params) {
            @Override
            public void onFailure(int what, String s, Exception e, int id) {
                // The response may arrive after the activity is already finishing, for example
                // after the timeout fired. This check keeps it from navigating a second time.
                if (WelcomeActivity.this.isFinishing()) {
                    return;
                }
                intentToMain(new Intent());
            }

            @Override
            public void onSuccess(int what, String response, int id) {
                if (WelcomeActivity.this.isFinishing()) {
                    return;
                }
                parseResult(response);
            }
        });
    }

    /**
     * 解析启动页信息
     */
    private void parseResult(String body) {
        // An unparsable or unsuccessful response, or one without data, goes straight on. Only when
        // data is present is the timeout cancelled; the countdown then takes over if there is an
        // image URL, otherwise navigation happens at once.
        LaunchResult result = GsonUtils.jsonToBean(body, LaunchResult.class);
        if (null == result) {
            intentToMain(new Intent());
        } else if (result.isSuccess()) {
            LaunchResult.LaunchAppData launchAppData = result.data;
            if (null != launchAppData) {
                mHandler.removeCallbacks(timeOutRunnable);
                type = launchAppData.img_type;
                linkId = launchAppData.img_linkid;
                // Copies the per-platform values from the launch data into ConstantValues before
                // any navigation, so the next screen can read them.
                ConstantValues.baidu = launchAppData.getBaidu();
                ConstantValues.sina = launchAppData.getSina();
                ConstantValues.wechat = launchAppData.getWechat();
                ConstantValues.tencent = launchAppData.getTencent();
                String url = launchAppData.android_img;
                if (TextUtils.isEmpty(url)) {
                    intentToMain(new Intent());
                } else {
                    GlideUtils.loadImage(this, url, ivLoading);
                    waiting = launchAppData.getWaiting();
                    // Removing before posting keeps a single countdown chain even if parseResult
                    // runs more than once.
                    mHandler.removeCallbacks(skipRunnable);
                    mHandler.post(skipRunnable);
                }
            } else {
                intentToMain(new Intent());
            }
        } else {
            intentToMain(new Intent());
        }
    }

    @Override
    protected void onDestroy() {
        mHandler.removeCallbacks(timeOutRunnable);
        mHandler.removeCallbacks(skipRunnable);
        super.onDestroy();

    }

    /**
     * A missing stored version, as on a first install, counts as new. Otherwise any difference,
     * upgrade or downgrade, counts as new.
     */
    private boolean isNewVersion(String last_appVersion, String current_appVersion) {
        if (TextUtils.isEmpty(last_appVersion)) {
            return true;
        } else {
            return !last_appVersion.equals(current_appVersion);
        }
    }

    /**
     * 强制退出登录
     */
    private void logout(String last_appVersion, String current_appVersion) {
        // Only when mInfo exists does a version change call exit and clear the first-launch data;
        // otherwise nothing happens.
        if (isNewVersion(last_appVersion, current_appVersion)) {
            if (null != mInfo) {
                Logger.i("强制退出登录");
                mInfo.exit();
                InfoConfig.clearFirstLaucherData(this);
            }
        }
    }

    /**
     * Scans interfaces and their addresses in enumeration order and returns the first non-loopback
     * address whose text form is IPv4. If there is none, or a SocketException is thrown, it
     * returns the empty string.
     */
    public String getLocalHostIp() {
        String ipaddress = "";
        try {
            Enumeration<NetworkInterface> en = NetworkInterface
                    .getNetworkInterfaces();
            // 遍历所用的网络接口
            while (en.hasMoreElements()) {
                // 得到每一个网络接口绑定的所有ip
                NetworkInterface nif = en.nextElement();
                Enumeration<InetAddress> inet = nif.getInetAddresses();
                // 遍历每一个接口绑定的所有ip
                while (inet.hasMoreElements()) {
                    InetAddress ip = inet.nextElement();
                    if (!ip.isLoopbackAddress()
                            && InetAddressUtils.isIPv4Address(ip
                            .getHostAddress())) {
                        return ip.getHostAddress();
                    }
                }
            }
        } catch (SocketException e) {
        }
        return ipaddress;
    }
}
