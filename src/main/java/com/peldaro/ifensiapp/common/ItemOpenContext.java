/*
 * Turns a content type plus an id into an Intent for the screen that shows that content, then
 * starts the screen. intentByPushType holds the table from type to screen, and it sets the extra
 * key from which each screen reads its id. intentByType feeds it a focus image's type and id, and
 * the list-item openContext passes its live types through it. intentToUserPage and the
 * related-news openContext build their own Intents. Every path that opens something ends in start.
 * The singleton keeps no state, so a separately constructed instance behaves the same.
 */
package com.peldaro.ifensiapp.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.peldaro.ifensiapp.bean.ItemNews;
import com.peldaro.ifensiapp.bean.JsonNewsCommon;
import com.peldaro.ifensiapp.pingback.PingBackPoint;
import com.peldaro.ifensiapp.ui.campaign.fans.FansActActivity;
import com.peldaro.ifensiapp.ui.cartoon.CartoonDirectoryActivity;
import com.peldaro.ifensiapp.ui.fans.DiscoverActivity;
import com.peldaro.ifensiapp.ui.fans.FansTopicDetailActivity;
import com.peldaro.ifensiapp.ui.focus.CommonNewsActivity;
import com.peldaro.ifensiapp.ui.focus.ImgActivity;
import com.peldaro.ifensiapp.ui.focus.StarNewsActivity;
import com.peldaro.ifensiapp.ui.home.MainActivity;
import com.peldaro.ifensiapp.ui.liveroom.LiveRoomActivity;
import com.peldaro.ifensiapp.ui.liveroom.PhoneLiveWatchActivity;
import com.peldaro.ifensiapp.ui.news.GalleryNewsDetailActivity;
import com.peldaro.ifensiapp.ui.news.ImgNewsDetailActivity;
import com.peldaro.ifensiapp.ui.news.VideoNewsDetailActivity;
import com.peldaro.ifensiapp.ui.user.UserPageActivity;
import com.peldaro.ifensiapp.ui.user.WebViewActivity;

/**
 * item点击事件调用：把列表项、焦点图、推送或启动广告的类型和 id 转到展示它的界面。
 * 推送类型 1-6 与启动广告的 img_type 相同（1:话题,2:发现,3:漫画,4:新闻,5:直播,6:明星），39 为不可跳转的广告，
 * 100 纯跳转到首页；7-12 是其余界面的类型（视频、图集、手机直播、活动、用户主页、网页，网页的 id 为地址）。
 */
public class ItemOpenContext {

    public static final int TYPE_TOPIC = 1;
    public static final int TYPE_DISCOVER = 2;
    public static final int TYPE_CARTOON = 3;
    public static final int TYPE_NEWS = 4;
    public static final int TYPE_LIVE = 5;
    public static final int TYPE_STAR = 6;
    public static final int TYPE_VIDEO = 7;
    public static final int TYPE_GALLERY = 8;
    public static final int TYPE_PHONE_LIVE = 9;
    public static final int TYPE_CAMPAIGN = 10;
    public static final int TYPE_USER = 11;
    public static final int TYPE_WEB = 12;
    public static final int TYPE_AD = 39;
    public static final int TYPE_HOME = 100;

    /**
     * Created lazily on the first getInstance call, which is synchronized so two threads cannot
     * each build one.
     */
    private static ItemOpenContext instance;

    public static synchronized ItemOpenContext getInstance() {
        if (instance == null)
            instance = new ItemOpenContext();
        return instance;
    }

    /**
     * 打开用户主页；uniqueId 为空时不跳转
     */
    public void intentToUserPage(Context context, Object uniqueId) {
        // The id is taken through toString, so a number or a string both work: an Integer 42 is
        // sent as "42".
        if (uniqueId == null || TextUtils.isEmpty(uniqueId.toString()))
            return;
        Intent intent = new Intent(context, UserPageActivity.class);
        intent.putExtra("unique_id", uniqueId.toString());
        start(context, intent);
    }

    /**
     * 按推送类型打开 id 对应的界面。from 为来源（PingBackPoint 的 FROM_ 值，0 为不传）；
     * 不认识的类型（如 39 广告）和缺 id 的不跳转。
     */
    public void intentByPushType(Context context, int type, String id, Intent intent, int from) {
        // A caller may pass an Intent that already carries extras (MainActivity adds INTENT_ITEMS
        // this way). A fresh Intent is used only when none is given.
        if (intent == null)
            intent = new Intent();
        Class<?> target;
        // Each case picks the target screen and the extra key that screen reads the id from. The
        // keys differ per screen, so adding a type means using the key its screen expects.
        switch (type) {
            case TYPE_TOPIC:
                target = FansTopicDetailActivity.class;
                intent.putExtra("huatiid", id);
                break;
            case TYPE_DISCOVER:
                target = DiscoverActivity.class;
                break;
            case TYPE_CARTOON:
                target = CartoonDirectoryActivity.class;
                intent.putExtra("cartoon_id", id);
                break;
            case TYPE_NEWS:
                target = ImgNewsDetailActivity.class;
                intent.putExtra("intent_id", id);
                break;
            case TYPE_VIDEO:
                target = VideoNewsDetailActivity.class;
                intent.putExtra("intent_id", id);
                break;
            case TYPE_GALLERY:
                target = GalleryNewsDetailActivity.class;
                intent.putExtra("intent_id", id);
                break;
            case TYPE_LIVE:
            case TYPE_PHONE_LIVE:
                // Both live kinds share the "liveid" key and the optional source; only the target
                // class differs.
                target = type == TYPE_LIVE ? LiveRoomActivity.class : PhoneLiveWatchActivity.class;
                intent.putExtra("liveid", id);
                // A source of 0 or below leaves "live_from" absent instead of sending 0.
                if (from > 0)
                    intent.putExtra("live_from", from);
                break;
            case TYPE_STAR:
                target = StarNewsActivity.class;
                intent.putExtra("starid", id);
                break;
            case TYPE_CAMPAIGN:
                target = FansActActivity.class;
                intent.putExtra("activityid", id);
                // The campaign screen gets acttype 2 on every call from here. Its source goes
                // under "action", not "live_from".
                intent.putExtra("acttype", 2);
                if (from > 0)
                    intent.putExtra("action", from);
                break;
            case TYPE_USER:
                target = UserPageActivity.class;
                intent.putExtra("unique_id", id);
                break;
            case TYPE_WEB:
                if (TextUtils.isEmpty(id))
                    return;
                target = WebViewActivity.class;
                intent.putExtra("URL", id);
                break;
            case TYPE_HOME:
                target = MainActivity.class;
                // CLEAR_TOP closes the activities above an existing home screen in the task,
                // instead of stacking another home screen on top.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                break;
            default:
                return;
        }
        // Discover and home need no id. For every other type an empty id returns without starting
        // anything (for example type 4 with id ""), although a caller's Intent keeps the extras
        // already put on it above.
        if (type != TYPE_DISCOVER && type != TYPE_HOME && TextUtils.isEmpty(id))
            return;
        // The class is set after the switch so that a caller-supplied Intent keeps its extras and
        // only gains the target component.
        intent.setClass(context, target);
        start(context, intent);
    }

    /**
     * 焦点图：按它的 type 和 linkid 跳转，网页类型用 linkurl
     */
    public void intentByType(Context context, ItemNews itemNews) {
        // Web items carry their address in linkurl and all other items carry their target in
        // linkid. The source 0 means no source extra is added.
        String id = itemNews.getType() == TYPE_WEB ? itemNews.linkurl : itemNews.linkid;
        intentByPushType(context, itemNews.getType(), id, new Intent(), 0);
    }

    /**
     * Uses the news list as the source when none is given.
     */
    public void openContext(Context context, ItemNews itemNews) {
        openContext(context, itemNews, PingBackPoint.FROM_NEWS_LIST);
    }

    /**
     * 资讯列表项按 type_id 打开：4 图集，3/8/9 视频，5/6 直播，11 漫画，12 小说，其余为星闻；from 传给详情的 news_from
     */
    public void openContext(Context context, ItemNews itemNews, int from) {
        if (itemNews == null)
            return;
        Intent intent = new Intent();
        // Example: typeId 9 opens CommonNewsActivity with isVideo 1; typeId 12 takes the default
        // branch and opens CommonNewsActivity with typeid 12.
        int typeId = itemNews.getType_id();
        switch (typeId) {
            case 4:
                intent.setClass(context, ImgActivity.class);
                break;
            case 5:
            case 6:
                // A live item falls back to articleid when linkid is empty. It goes through
                // intentByPushType as TYPE_LIVE, so it gets "liveid" and "live_from", not
                // "articleid" and "news_from". An empty id there opens nothing.
                String liveId = TextUtils.isEmpty(itemNews.linkid) ? itemNews.articleid : itemNews.linkid;
                intentByPushType(context, TYPE_LIVE, liveId, intent, from);
                return;
            case 3:
            case 8:
            case 9:
                intent.setClass(context, CommonNewsActivity.class);
                intent.putExtra("isVideo", 1);
                break;
            default:
                intent.setClass(context, CommonNewsActivity.class);
                intent.putExtra("typeid", typeId);
                break;
        }
        // For the non-live types the articleid check comes after the switch, so a missing
        // articleid opens nothing even though the class is already set.
        if (TextUtils.isEmpty(itemNews.articleid))
            return;
        intent.putExtra("articleid", itemNews.articleid);
        intent.putExtra("news_from", from);
        start(context, intent);
    }

    /**
     * 相关资讯：type_id 1 文章，2 视频，3 图集；typeid 为所在详情的类型（11 漫画，12 小说）
     */
    public void openContext(Context context, JsonNewsCommon.Relatives relatives, int typeid) {
        if (relatives == null || TextUtils.isEmpty(relatives.articleid))
            return;
        Intent intent = new Intent();
        // type_id is compared as text. "3" opens ImgActivity, "2" sets isVideo 1, and "1" or any
        // other value gives 0. The typeid of the enclosing detail screen is passed on unchanged.
        if ("3".equals(relatives.type_id)) {
            intent.setClass(context, ImgActivity.class);
        } else {
            intent.setClass(context, CommonNewsActivity.class);
            intent.putExtra("typeid", typeid);
            intent.putExtra("isVideo", "2".equals(relatives.type_id) ? 1 : 0);
        }
        intent.putExtra("articleid", relatives.articleid);
        intent.putExtra("news_from", PingBackPoint.FROM_NEWS_RECOMMEND);
        start(context, intent);
    }

    /**
     * Android requires FLAG_ACTIVITY_NEW_TASK when an activity is started from a Context that is
     * not an Activity, such as the Application or a Service.
     */
    private void start(Context context, Intent intent) {
        if (!(context instanceof Activity))
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
