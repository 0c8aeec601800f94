/*
 * Requests one network-based location fix from the Baidu location SDK and stores it, rounded to at
 * most six decimals, in ConstantValues.lat and ConstantValues.lng. getInstance must run first,
 * because it sets the static context and formatter that the callback depends on. uploadUserLoction
 * then builds and starts a fresh client, and its registered listener receives the result. Every
 * callback path stops and drops the client, and a fix arriving within five seconds of the last
 * stored one is discarded.
 */
package com.peldaro.ifensiapp.common;

import android.content.Context;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.peldaro.ifensiapp.util.Logger;

import java.text.DecimalFormat;

/**
 * Description: 用户定位管理类，包括开始定位、保存经纬度、结束定位
 */
public class UserManager {

    private static Context context;

    private static UserManager userManager = new UserManager();

    /**
     * Time of the last stored fix in ms; the initial -1 lets the first fix pass the TIMEOUT check.
     */
    private long lastUploadTime = -1;

    private static final long TIMEOUT = 5000;


    private MyBDLocationListener locationListener = new MyBDLocationListener();

    private UserManager() {

    }




    public static UserManager getInstance(Context localContext) {
        // Every call overwrites the shared context and formatter; the single instance is created
        // only once, when the class loads.
        context = localContext;
        df = new DecimalFormat("#.######");
        return userManager;
    }

    private LocationClient locClientOne;
    private static DecimalFormat df ;


    /**
     * Description: 定位获取坐标接口
     *
     */
    public void uploadUserLoction() {
        startLoctionOnes(locationListener);

    }

    /**
     * Description: 开始定位，获取经纬度
     *
     */
    private void startLoctionOnes(BDLocationListener mylocationListener) {
        Logger.w("Loction-> startLoctionOnes");

        //声明LocationClient类，计算匹配用户经纬度算法使用
        stopLocationClient();
        // The old client was stopped just above, so each request runs on a new client that carries
        // the same shared listener.
        locClientOne = new LocationClient(context);
        locClientOne.registerLocationListener(mylocationListener);    //注册监听函数

        LocationClientOption option = new LocationClientOption();
        option.setPriority(2);        //网络优先
        option.setOpenGps(false);
        option.setCoorType("gcj02");                            // 国测局加密经纬度坐标
        //一次定位，定位成功后，结束定位
        option.setScanSpan(0);
        //设置locationClientOption
        locClientOne.setLocOption(option);

        //启动LocationClient
        locClientOne.start();
        Logger.w("Loction-> start");
    }

    private void stopLocationClient() {
        if (locClientOne == null) {
            Logger.i("Loction-> null");
            return;
        }
        Logger.i("Loction-> " + ("stop" + "locClientOne ") + locClientOne.isStarted());

        // The listener is unregistered only when the client is running, but the reference is
        // cleared either way so the next start builds a new client.
        if (locClientOne.isStarted()) {
            try {
                locClientOne.stop();
                locClientOne.unRegisterLocationListener(locationListener);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        //回收资源
        locClientOne = null;

    }

    private static boolean isBaiduLocationSuccessful(int code) {
        // Only GPS, network and offline fix types count as success; any other type takes the
        // failure branch.
        int[] success_returns = {BDLocation.TypeGpsLocation, BDLocation.TypeNetWorkLocation, BDLocation.TypeOffLineLocation};
        for (int i = 0; i < success_returns.length; i++) {
            if (code == success_returns[i])
                return true;
        }
        return false;
    }


    /**
     * 百度定位后处理回调，进行后续的操作
     */
    private class MyBDLocationListener implements BDLocationListener {

        @Override
        public void onReceiveLocation(BDLocation loc) {
            // A callback that arrives before getInstance stops here; df is set together with
            // context, so it is non-null past this check.
            if (context == null)
                return;

            Logger.w("Loction-> " + (null == loc));
            if (loc != null)
                Logger.w("Loction-> " + loc.getLocType());

            if (loc != null && isBaiduLocationSuccessful(loc.getLocType())) {
                // Example: a fix stored at 10000 ms and another at 13000 ms differ by 3000, which
                // is within TIMEOUT, so the second is dropped.
                long thisTime = System.currentTimeMillis();


                // A duplicate within TIMEOUT stops the client and returns here without storing
                // the fix.
                if (thisTime - lastUploadTime <= TIMEOUT) {
                    Logger.w("Loction-> 避免重复提交 rerunn");
                    stopLocationClient();
                    return;
                }

                lastUploadTime = thisTime;

                //格式化经纬度最多保留6位小数
                String latitude = String.valueOf(df.format(loc.getLatitude()));
                // The pattern keeps up to six decimals and drops trailing zeros: 39.9087234
                // becomes 39.908723, and 116.4 stays 116.4.
                String longitude = String.valueOf(df.format(loc.getLongitude()));
                Logger.i("Loction-> " + "当前经纬度定位成功" + " latitude = " + latitude + " , longitude =" + longitude);

                //存储经纬度信息
                ConstantValues.lat = latitude;
                ConstantValues.lng = longitude;

            } else {
                Logger.e("Loction-> " + "获取当前经纬度坐标失败");
            }
            //回收资源，定位成功保存经纬度后，或定位结果为null或不在选定的范围内，都进行回收
            stopLocationClient();
        }
    }

}
