package com.peldaro.ifensiapp.util;

import android.content.Context;
import android.os.Message;
import android.text.TextUtils;

import com.peldaro.ifensiapp.callback.IOnClickOkListener;
import com.peldaro.ifensiapp.pingback.PingBackBean;
import com.peldaro.ifensiapp.pingback.PingBackConfig;
import com.peldaro.ifensiapp.pingback.PingBackPoint;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OneKeyShareCallback;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.onekeyshare.ShareContentCustomizeCallback;
import cn.sharesdk.renren.Renren;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

/**
 * 分享工具类
 * <p>
 * A named platform is shared to directly; an empty one opens the one-key share panel, limited to
 * the names in platforms when any is given. The result reaches listener through
 * OneKeyShareCallback, which also reports a successful share of resource id with its type
 * (type -1: nothing to report).
 */
public class ShareUtil {
    private static ShareUtil instance;

    /** Every platform the panel can offer. */
    private static final String[] ALL_PLATFORMS = {SinaWeibo.NAME, QQ.NAME, QZone.NAME, Wechat.NAME,
            WechatMoments.NAME, Renren.NAME};

    private ShareUtil() {
    }

    /**
     * Created lazily on the first call.
     */
    public static ShareUtil getInstance() {
        if (instance == null) {
            instance = new ShareUtil();
        }
        return instance;
    }

    /** Shares with a title link of its own (e.g. the link plus the target's share code). */
    public void showShare(Context context, String platform, String title, String titleUrl, String text,
                          String url, String imageUrl, IOnClickOkListener listener) {
        share(context, platform, title, titleUrl, text, url, imageUrl,
                new OneKeyShareCallback(context, listener), null, null);
    }

    public void showShare(Context context, String platform, String title, String text, String url,
                          String imageUrl, IOnClickOkListener listener, String... platforms) {
        share(context, platform, title, url, text, url, imageUrl,
                new OneKeyShareCallback(context, listener), platforms, null);
    }

    /** As above; a success is reported to the server as resource id of the given type. */
    public void showShare(Context context, String id, int type, String platform, String title, String text,
                          String url, String imageUrl, IOnClickOkListener listener, String... platforms) {
        share(context, platform, title, url, text, url, imageUrl,
                new OneKeyShareCallback(context, listener, id, type), platforms, null);
    }

    /**
     * As showShare with id and type; in addition the chosen target is sent as a pingback of page and
     * section (action: the target's share code, e.g. PingBackPoint.SHARE_QQ_FRIEND).
     */
    public void showShareByPingback(Context context, final int page, final int section, final String id, int type,
                                    String platform, String title, String text, String url, String imageUrl,
                                    IOnClickOkListener listener, String... platforms) {
        share(context, platform, title, url, text, url, imageUrl,
                new OneKeyShareCallback(context, listener, id, type), platforms,
                new ShareContentCustomizeCallback() {
                    @Override
                    public void onShare(Platform target, Platform.ShareParams paramsToShare) {
                        reportShare(page, section, id, target.getName());
                    }
                });
    }

    private void share(Context context, String platform, String title, String titleUrl, String text, String url,
                       String imageUrl, PlatformActionListener callback, String[] platforms,
                       ShareContentCustomizeCallback customize) {
        ShareSDK.initSDK(context);
        if (!TextUtils.isEmpty(platform)) {
            Platform target = ShareSDK.getPlatform(platform);
            if (target == null) {
                return;
            }
            Platform.ShareParams params = new Platform.ShareParams();
            params.setTitle(title);
            params.setTitleUrl(titleUrl);
            params.setText(text);
            params.setUrl(url);
            params.setImageUrl(imageUrl);
            if (customize != null) {
                customize.onShare(target, params);
            }
            target.setPlatformActionListener(callback);
            target.share(params);
            return;
        }
        OnekeyShare oks = new OnekeyShare();
        oks.disableSSOWhenAuthorize();
        oks.setTitle(title);
        oks.setTitleUrl(titleUrl);
        oks.setText(text);
        oks.setUrl(url);
        oks.setImageUrl(imageUrl);
        List<String> offered = new ArrayList<>();
        if (platforms != null) {
            for (String name : platforms) {
                if (!TextUtils.isEmpty(name)) {
                    offered.add(name);
                }
            }
        }
        if (!offered.isEmpty()) {
            List<String> hidden = new ArrayList<>(Arrays.asList(ALL_PLATFORMS));
            hidden.removeAll(offered);
            oks.addHiddenPlatforms(hidden.toArray(new String[0]));
        }
        if (customize != null) {
            oks.setShareContentCustomizeCallback(customize);
        }
        oks.setCallback(callback);
        oks.show(context);
    }

    /** Page and section must both be positive, as for every pingback. */
    private void reportShare(int page, int section, String id, String platform) {
        PingBackConfig config = PingBackConfig.getInstance();
        if (page <= 0 || section <= 0 || config.mPingBackHandler == null) {
            return;
        }
        PingBackBean bean = new PingBackBean(String.valueOf(page), String.valueOf(section),
                String.valueOf(getShareCode(platform)), String.valueOf(System.currentTimeMillis()), id, "", "", "");
        Message msg = config.getMsg(bean);
        config.mPingBackHandler.sendMessage(msg);
    }

    private int getShareCode(String platform) {
        if (SinaWeibo.NAME.equals(platform)) return PingBackPoint.SHARE_SINA_WEIBO;
        if (QZone.NAME.equals(platform)) return PingBackPoint.SHARE_QQ_ZONE;
        if (Wechat.NAME.equals(platform)) return PingBackPoint.SHARE_WX_FRIEND;
        if (WechatMoments.NAME.equals(platform)) return PingBackPoint.SHARE_WX_COMMUNITY;
        if (QQ.NAME.equals(platform)) return PingBackPoint.SHARE_QQ_FRIEND;
        return PingBackPoint.SHARE_RENREN;
    }
}
