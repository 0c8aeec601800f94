/*
 * Application subclass that sets up app-wide services when the process starts and exposes its
 * instance and the application Context through static getters. A static block installs
 * SmartRefreshLayout's default header and footer before any layout is built. onCreate then starts
 * the HTTP client, analytics, the user info, push, Picasso, Universal Image Loader, the pingback
 * handler thread and the task-queue thread in a fixed order. The static getters return null until
 * onCreate assigns them, and the user must be loaded before its push setting is read.
 */
package com.peldaro.ifensiapp.app;

import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.StrictMode;
import android.support.annotation.NonNull;
import android.support.multidex.MultiDex;

import cn.jpush.android.api.JPushInterface;

import com.peldaro.fansheadlines.R;
import com.peldaro.ifensiapp.api.OkHttp;
import com.peldaro.ifensiapp.bean.GiftBean;
import com.peldaro.ifensiapp.bean.UserInfo;
import com.peldaro.ifensiapp.common.ConstantValues;
import com.peldaro.ifensiapp.pingback.PingBackConfig;
import com.peldaro.ifensiapp.pingback.PingBackThread;
import com.peldaro.ifensiapp.threadfactory.TaskQueue;
import com.peldaro.ifensiapp.threadfactory.ThreadFacory;
import com.peldaro.ifensiapp.util.CommonUtil;
import com.peldaro.ifensiapp.util.Logger;
import com.peldaro.ifensiapp.view.CustomClassicsFooter;
import com.scwang.smartrefresh.header.MaterialHeader;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.DefaultRefreshFooterCreater;
import com.scwang.smartrefresh.layout.api.DefaultRefreshHeaderCreator;
import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.SpinnerStyle;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.squareup.picasso.LruCache;
import com.squareup.picasso.Picasso;
import com.umeng.analytics.MobclickAgent;

import java.util.LinkedList;
import java.util.concurrent.Executors;

public class AppContext extends Application {

    /**
     * Assigned in onCreate; getInstance returns null before that.
     */
    private static AppContext app;
    private static Context context;
    /**
     * 多线程队列
     */
    public TaskQueue mTaskQueue;
    /**
     * 线程工厂
     */
    private ThreadFacory facory;
    /**
     * 当前用户信息
     */
    private UserInfo user;
    /**
     * 礼物 集合
     */
    public LinkedList<GiftBean> gifts = new LinkedList<>();

    /**
     * 安全界面相关信息
     */
    public static String safetyPhone = "";
    public static String forgetDest = "";
    public static String service_tell = "";
    public static String safetyAccount = "";
    /**
     * Static account-binding flags shared across the app, all false until set.
     */
    public static boolean SINA_BIND = false,
            QQ_BIND = false,
            WX_BIND = false,
            BAIDU_BIND = false;


    /**
     * Not assigned in this class; each stays 0 until set, and scale feeds getUserAgent.
     */
    public static int height;
    public static int width;
    public static float scale;
    public static int bottomKeyView;

    static {
        /**
         * 设置全局的Header构建器
         */
        SmartRefreshLayout.setDefaultRefreshHeaderCreator(new DefaultRefreshHeaderCreator() {
            @Override
            @NonNull
            public RefreshHeader createRefreshHeader(@NonNull Context context, @NonNull RefreshLayout layout) {
                //全局设置主题颜色
                layout.setPrimaryColorsId(R.color.colorPrimaryDark, android.R.color.white);
                // Every refresh layout without its own header gets a MaterialHeader with the
                // bezier wave turned off, drawn in the colors set on the line above.
                return new MaterialHeader(context).setShowBezierWave(false);
            }
        });


        /**
         * 设置全局的Footer构建器
         */
        SmartRefreshLayout.setDefaultRefreshFooterCreater(new DefaultRefreshFooterCreater() {
            @Override
            public RefreshFooter createRefreshFooter(Context context, RefreshLayout layout) {
                //指定为经典Footer
                return new CustomClassicsFooter(context).setSpinnerStyle(SpinnerStyle.Translate);
            }
        });
    }


    public static AppContext getInstance() {
        return app;
    }

    public static Context getContext() {
        return context;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // MultiDex has to be installed here, before onCreate, so that classes from secondary dex
        // files can load.
        MultiDex.install(base);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        MultiDex.install(this);

        // Runs before app and context are assigned below, so getInstance and getContext still
        // return null during this call.
        OkHttp.getInstance().init();

        app = AppContext.this;
        context = getApplicationContext();
        //关闭调试模式
        MobclickAgent.setDebugMode(false);
        // Turns off the analytics library's automatic per-activity page tracking.
        MobclickAgent.openActivityDurationTrack(false);
        MobclickAgent.setScenarioType(this,
                MobclickAgent.EScenarioType.E_UM_NORMAL);
        // 登录 个人信息
        initUserInfo(this);
        //极光推送
        JPushInterface.setDebugMode(false);
        JPushInterface.init(this);
        // user is set by initUserInfo above, so that call must come first; a user who has turned
        // push off has JPush stopped straight after it starts.
        if (!user.getPush()) {
            JPushInterface.stopPush(this);
        }
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
        builder.detectFileUriExposure();

        // Must run before anything calls Picasso.with, because Picasso does not accept a singleton
        // once one exists.
        setPicasso();
        // Screens show images through Universal Image Loader, which needs its configuration first.
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
        // Screens report their pingbacks through the handler this starts.
        initPingBackHandleThread();
        // The live rooms' socket service runs its connect and read tasks through this queue.
        initThreadFactory();
    }

    private void setPicasso() {
        // 设置图片加载管理最大内存
        int memoryClass = (int) Runtime.getRuntime().maxMemory();
        // The cache gets a third of the heap limit in bytes; with a 256 MB limit, 268435456 / 3
        // gives 89478485 bytes.
        int maxCacheSize = memoryClass / 3;
        Logger.i("memoryCacheSize = " + maxCacheSize);

        Picasso.Builder builder = new Picasso.Builder(this);
        builder.memoryCache(new LruCache(maxCacheSize));
        // 设置线程池管理
        builder.executor(Executors.newFixedThreadPool(8));
        Picasso.setSingletonInstance(builder.build());

    }

    private void initUserInfo(Context context) {
        // The shared UserInfo is given this Application as its Context.
        user = UserInfo.getInstance();
        user.initContext(context);
    }

    @Override
    public void onTerminate() {
        // 程序终止的时候执行
        super.onTerminate();
    }

    @Override
    public void onLowMemory() {
        // 低内存的时候执行
        super.onLowMemory();
    }

    /**
     * 判断是否在主进程
     *
     * @return
     */
    public boolean inMainProcess() {
        //获取包名
        String packageName = getPackageName();
        //获取当前的进程名
        String processName = CommonUtil.getProcessName(this);
        //进程名不为空，且进程名和包名相等则认为是在主进程
        return packageName.equals(processName);
    }

    /**
     * 开启线程池管理
     */
    public void initThreadFactory() {
        Logger.i("initThreadFactory");
        mTaskQueue = TaskQueue.getInstance();
        facory = new ThreadFacory();
        // The factory runs on its own new thread; mTaskQueue is the shared queue it works from.
        new Thread(facory).start();
    }

    /**
     * 关闭线程池管理
     */
    public void ShutDownThreadFactory() {
        // Only sets the stop flag, and does nothing if initThreadFactory has not run yet.
        if (facory != null) {
            facory.setStop(true);
        }
    }

    /**
     * 初始化PingBackHandlerThread
     */
    public void initPingBackHandleThread() {

        // Receives app, so this must run after app is assigned in onCreate.
        PingBackThread handlerThread = new PingBackThread("PingBackThread", app);
        // The thread is started first because its looper exists only once the thread runs.
        handlerThread.start();
        //这里需要强调handlerThread.getLooper()不为null
        Handler handler = new Handler(handlerThread.getLooper(), handlerThread);
        // The thread also serves as the handler's callback, so messages sent through
        // mPingBackHandler are handled on that thread.
        PingBackConfig.getInstance().mPingBackHandler = handler;

    }

    public static String getUserAgent() {

        // scale is 0.0 until it is assigned elsewhere. The result has the form
        // "peldaro/{appversion} (Android;Android {release};Scale/{formatted scale})".
        String dpi = String.valueOf(AppContext.scale);
        return "peldaro/" +
                ConstantValues.appversion +
                " (Android;"
                + "Android " + Build.VERSION.RELEASE + ";"
                + "Scale/" + CommonUtil.DeciFormat(dpi)
                + ")";
    }
}
