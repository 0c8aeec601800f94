/*
 * Holds server endpoint addresses as string constants, grouped by backend host. Each HOST_*
 * constant is HTTP, a subdomain and IDE_ONLINE joined together, and most endpoints add a path to
 * one of those hosts, so changing IDE_ONLINE moves every URL built from a host constant. Some
 * constants are prefixes that end in "-", "_", "/", "?" or "=", and the caller completes them with
 * an action name or a parameter value. A few URLs are written out in full and do not follow
 * IDE_ONLINE.
 */
package com.peldaro.ifensiapp.bean;

/**
 * Interface fields are implicitly public static final, and these concatenations of constants are
 * compile-time constants. Java copies them into every class that uses them, so after changing a
 * value, recompile those classes too.
 */
public interface Urls {

    int CURRENT_IDE = 2;
    String HTTP = "http://";
    /**
     * Each domain ends in "/", so a path is appended directly with no separator. Only IDE_ONLINE
     * feeds the HOST_* constants; IDE_PRE and IDE_TEST sit beside it, and switching environment
     * means changing which one the hosts reference.
     */
    String IDE_ONLINE = "app.vendor.example/";//正式域名
    String IDE_PRE = "pre.app.vendor.example/";//pre域名
    String IDE_TEST = "test.app.vendor.example/";//测试域名
    String APP_IDE = "app.vendor.example/";
    String HOST_APP = HTTP + "mob." + IDE_ONLINE;
    String HOST_MEMBER = HTTP + "member." + IDE_ONLINE;//member
    String HOST_AD = HTTP + "ad." + IDE_ONLINE;//广告,红包
    String HOST_COMMENT = HTTP + "comment." + IDE_ONLINE;//评论
    String HOST_JOKER = HTTP + "joker." + IDE_ONLINE;
    String HOST_SEARCH = HTTP + "search." + IDE_ONLINE;
    String HOST_LIVE = HTTP + "zhibo." + IDE_ONLINE;//直播
    String HOST_GIFT = HTTP + "gift." + IDE_ONLINE;//礼物
    String HOST_PAY = HTTP + "pay." + IDE_ONLINE;//支付
    String HOST_LOG = HTTP + "log." + IDE_ONLINE;//bug上报

    /**
     * MEMBER ends in "-", so MEMBER + "login" gives the same text as LOGIN_URL. The fixed URLs
     * below repeat that prefix as literal text instead of referencing MEMBER, so editing MEMBER
     * alone leaves them unchanged.
     */
    String MEMBER_API = HOST_MEMBER + "member-api_";
    String MEMBER = HOST_MEMBER + "member-api_3_2_4-";
    String LOGIN_URL = HOST_MEMBER + "member-api_3_2_4-login";
    String REGISTER_URL = HOST_MEMBER + "member-api_3_2_4-register";
    String INFO_URL = HOST_MEMBER + "member-api_3_2_4-message_show";
    String MARK_SINGLE_MSG_READ = HOST_MEMBER + "member-api_3_2_4-message_is_read";
    String MEMBER_NUM_URL = HOST_MEMBER + "member-api_3_2_4-get_member_center_info";
    String UPDATE_HEADFACE = HOST_MEMBER + "member-api_3_2_4-edit_headface";
    String FORGET_PASSWORD = HOST_MEMBER + "member-api_3_2_4-update_password";
    String MODIFY_PASSWORD = HOST_MEMBER + "member-api_3_2_4-modify_password";
    String MODIFY_INFO = HOST_MEMBER + "member-api_3_2_4-edit_info";
    /**
     * This URL is on the member host, but its path begins with "mobile-api" rather than
     * "member-api".
     */
    String SMS_URL = HOST_MEMBER + "mobile-api_3_2_4-member_sms";
    String THIRD_PHONE = HOST_MEMBER + "member-api_3_2_4-third_phone";
    String UPDATE_REGISTER = HOST_MEMBER + "member-api_3_2_4-update_registrationid";
    /**
     * These two paths use a "phonereg" segment instead of the versioned prefix, so they do not
     * start with MEMBER.
     */
    String GET_VCODE = HOST_MEMBER + "member-api_phonereg-phonelogin";
    String VCODE_LOGIN = HOST_MEMBER + "member-api_phonereg-phonecode";

    String SELF_OPTION = HOST_MEMBER + "topic-api_3_2_4-report";//个人中心发起

    String MODIFY_ADDRESS_URL = HOST_MEMBER + "member-api_3_2_4-member_fb_address";//修改收货地址

    /**
     * Unlike the api paths around it, this points to an .html resource on the app host.
     */
    String LAUNCHINFO_URL = HOST_APP + "launchinfo_3-2-4_1.html";//启动页
    String STAR_NEWS_URL = HOST_APP + "focus-api_3_2_4-starsarticle";//明星要闻
    String JOIN_NEWS_URL = HOST_APP + "focus-api_3_2_4-joinactivity";//加入活动
    String SHARE_URL = HOST_APP + "focus-api_3_2_4-shareup";// 分享接口

    /**
     * APP_FOCUS + "shareup" gives the same text as SHARE_URL, and the same holds for the other
     * focus endpoints above.
     */
    String APP_FOCUS = HOST_APP + "focus-api_3_2_4-";

    /**
     * COMMENT + "commentlist" gives the same text as COMMENTLIST_URL.
     */
    String COMMENT = HOST_COMMENT + "comment-api_3_2_4-";
    String COMMENTLIST_URL = HOST_COMMENT + "comment-api_3_2_4-commentlist";//评论列表
    String ADDCOMMENT_URL = HOST_COMMENT + "comment-api_3_2_4-add_comment";//添加评论

    /**
     * Joker-host paths use slash-separated segments that end in "/", not the dash-joined style of
     * the other hosts.
     */
    String COMMENT_SEND_URL = HOST_JOKER + "Comment/add_comment/";

    String NEW_COMMENT_URL = HOST_JOKER + "Comment/commentlist/";//最新评论   新

    /**
     * The caller appends the id after "messageid=", so 42 gives "...message_detail?messageid=42".
     * This path uses the comment host even though it starts with "member-api".
     */
    String MESSAGE_DETAIL = HOST_COMMENT + "member-api_3_2_4-message_detail?messageid=";//通知消息评论回复


    /**
     * AD_IDE and AD_ONLINE hold the same text, and HTTP + AD_IDE equals HOST_AD, so the ad URLs
     * below still follow IDE_ONLINE. AD_TEST is a fixed literal.
     */
    String AD_IDE = "ad." + IDE_ONLINE;//ad
    String AD_ONLINE = "ad." + IDE_ONLINE;//ad
    String AD_TEST = "dev.ad.app.vendor.example/";//dev域名
    String LIVE_HB = HTTP + AD_ONLINE + "hongbao/getqueue";//直播分享红包列表
    String GET_HB_LUCK = HTTP + AD_ONLINE + "hongbao/getluck";//私信领取红包
    String HB_INFO = HTTP + AD_ONLINE + "hongbao/getbyid";//红包详情

    /**
     * INFO, AD and CASH end in "/" and act as prefixes; for example, CASH + "getlist" gives the
     * same text as CASH_RECORD.
     */
    String INFO = HTTP + AD_IDE + "member/";//获取币详情
    String RED_GIFT = HTTP + AD_IDE + "hongbao/getlist";// 广告主红包列表
    String RED_GIFT_INFO = HTTP + AD_IDE + "member/getbyid";// 广告主红包详情
    String ROB_HB = HTTP + AD_IDE + "hongbao/grabinapp";//抢红包
    String RECV_OUTAPP_HB = HTTP + AD_IDE + "hongbao/recvoutapp";//领取站外红包
    String RECV_INAPP_HB = HTTP + AD_IDE + "hongbao/recvinapp";//领取站内红包
    String CASH_APPLY = HTTP + AD_IDE + "withdraw/apply";//提现申请
    String USER_ACCOUNT = HTTP + AD_IDE + "withdraw/bind";//用户账号绑定
    String AD = HTTP + AD_IDE + "hongbao/";
    String CASH = HTTP + AD_IDE + "withdraw/";
    String CASH_RECORD = HTTP + AD_IDE + "withdraw/getlist";

    /**
     * These live constants end in "_", so the caller must append the remaining segment before a
     * request can be made.
     */
    String LIVE_LIST = HOST_LIVE + "live_homepage_";
    String LIVE_DETAIL = HOST_LIVE + "api_live_info_";
    String LIVE_COMMENT = HOST_LIVE + "default_comment_";
    String LIVE_GIFT = HOST_LIVE + "live_new_goodslist_";
    String LIVE_STAR_RANK = HOST_LIVE + "get_rank_livestar_";
    String LIVE_FANS_RANK = HOST_LIVE + "get_rank_";
    String LIVE_STATUS = HOST_LIVE + "live_status_";
    String LIVER_INFO = HOST_LIVE + "live-api_3_2_4-live_index";

    String FOLLOW_LIVE = HOST_LIVE + "live-api_3_2_4-guanzhu";//主播关注
    String CANCEL_FOLLOW = HOST_LIVE + "live-api_3_2_4-cancel_guanzhu";//主播取关
    String FOLLOW_LIVE_LIST = HOST_LIVE + "live-api_3_2_4-get_my_gz";//主播列表
    String QUICK_COMMMET = HOST_LIVE + "live-api_3_2_4-quick_comment_data";//快捷评论
    String SUBCRIP_URL = HOST_LIVE + "live-api_3_2_4-subscibe";//订阅

    /**
     * These three are fixed full URLs, so changing IDE_ONLINE does not change them. LIVE currently
     * has the same text as HOST_LIVE + "live-api_3_2_4-".
     */
    String LIVE_IMG = "http://zhibo.app.vendor.example/member-api_3_2_4-upload_img";//直播图片上传
    String LIVE = "http://zhibo.app.vendor.example/live-api_3_2_4-";//直播通用域名
    String SELF_SUBCRIP = "http://zhibo.app.vendor.example/live_homepage_3_";//我的订阅
    String BROADER_LIST = HOST_LIVE + "live-api_3_2_4-my_subscription_list";//主播列表
    /**
     * ANCHOR + "live_add" gives the same text as LIVE_ADD; the other anchor endpoints below share
     * this prefix.
     */
    String ANCHOR = HOST_LIVE + "live-anchor_3_2_4-";//主播通用
    String APPLY_LIVER = HOST_LIVE + "live-api_3_2_4-applyanchor";//申请主播
    /**
     * Constants ending in "?" expect a query string appended directly, as in GET_HEART + "a=1".
     */
    String GET_HEART = HOST_JOKER + "Rank/get_heart/?";//心动投票
    String RANK_HIT = HOST_JOKER + "Rank/add_heart/?";//心动投票
    String TEMP_RANK_HIT = HOST_JOKER + "Rank/add_temp_heart/?";//心动投票
    String STAR_RESULT = HOST_JOKER + "Rank/get_star_rank/?";//成员获得星票
    String STAR_TEMP_RESULT = HOST_JOKER + "Rank/get_star_temp_rank/?";//成员获得星票

    /**
     * COIN + "coin_record" gives the same text as RECORDS, and KICK_ROB and LIVE_DIG_STAR share
     * the prefix as well.
     */
    String COIN = HOST_GIFT + "coin-api_3_2_4-";//币礼物通用
    String LIVE_USER_TYPE = HOST_LIVE + "live-anchor_3_2_4-anchortypelist";//主播类型列表
    String DELETE_COLLECTION = HOST_MEMBER + "member-api_3_2_4-del_collection";//删除收藏
    String DELETE_LIVE = HOST_LIVE + "live-anchor_3_2_4-live_del";//直播间删除
    String SELF_LIVE = HOST_LIVE + "live-anchor_3_2_4-member_live";//个人直播间
    String LIVE_ADD = HOST_LIVE + "live-anchor_3_2_4-live_add";//增加直播间
    String LIVE_START = HOST_LIVE + "live-anchor_3_2_4-startlive";//开始直播
    String LIVE_END = HOST_LIVE + "live-anchor_3_2_4-live_end";//直播间完结

    String LIVE_NOW = HOST_LIVE + "live-api_3_2_4-live_today";//正在直播节目和即将直播的节目
    String LIVE_RULE = HOST_LIVE + "live-api_3_2_4-live_rule";//主播规则和成员规则

    /*Gashiapon*/
    String BOX_LIST = HOST_LIVE + "live-anchor_3_2_4-bzboxlist";//抽盒列表
    /**
     * Both of these use the gift host but a "pay-apipay" segment with different digits, so they do
     * not start with COIN.
     */
    String PURCHASE_LIST = HOST_GIFT + "pay-apipay_3_2_5-get_pay_list";// 购买列表
    String VIP_LIST = HOST_GIFT + "pay-apipay_3_2_5-get_vip_list";//会员列表
    String RECORDS = HOST_GIFT + "coin-api_3_2_4-coin_record";//投喂记录
    String GOODSLIST = HOST_APP + "vendor_app-api_fb-fb_list";// 周边商品列表
    String USERGOODSLIST = HOST_APP + "vendor_app-api_fb-fb_success_list";//  我兑换的号码
    String KICK_ROB = HOST_GIFT + "coin-api_3_2_4-coin_info";//踢爆
    String LIVE_DIG_STAR = HOST_GIFT + "coin-api_3_2_4-live_star_combo";//对星挖坑
    String EXCHANGE_BILL = HOST_GIFT + "vendor_app-api_fb-fb_exchange";//兑换账单

    /**
     * ORDER_INIT + "order_init" gives the same text as PAY_ID, and ORDER_INIT + "get_result" gives
     * the same text as PAY_RESULT.
     */
    String ORDER_INIT = HOST_PAY + "pay-apiandroid_3_2_4-";
    String PAY_ID = HOST_PAY + "pay-apiandroid_3_2_4-order_init";
    String PAY_RESULT = HOST_PAY + "pay-apiandroid_3_2_4-get_result";

    String RULETQ = HOST_APP + "vendor_app-api_rank-tq_rules";//目录对应的排行榜
    String RULEGOLD = HOST_APP + "vendor_app-api_news-vendorcoin_rule";//赚取币规则
    String CALL_BACK = HOST_MEMBER + "member-api_3_2_4-callback";
    String ZC_DETAIL = HOST_JOKER + "crowd/crowd_info/";// 众筹详情
    String ZC_PROTOCOL = HOST_JOKER + "crowd/crowd_service/";//协议
    String ZC_GOODS = HOST_JOKER + "crowd/crowd_goods/";//兑换商品
    String ZC_SUPPORTS = HOST_JOKER + "crowd/crowd_mem_list/";//支持者列表
    String ZC_PAY = HOST_JOKER + "activity/add_order/";//支付请求
    String ZC_RESULT = HOST_JOKER + "activity/check_order_status/";//结果查询


    /**
     * 任务相关
     */
    String TASK_LIST = HOST_JOKER + "task/get_tasks/";  //任务列表
    String SHARE_RESULT = HOST_JOKER + "task/share/";//分享结果
    /**
     *   兑换按钮关注
     * */
    String MALL_IS_OPEN = HOST_JOKER + "mall/get_isopen/";//是否开启兑换
    String MALL_TOKEN = HOST_JOKER + "mall/get_token/";//获取token
    /**
     * 降能量相关
     */
    String ENERGY_RECORD = HOST_JOKER + "energy/get_power_record/";//记录列表
    String ENERGY_DETAIL = HOST_JOKER + "energy/get_power_toplist/";//降能量详情
    String ENERGY_DEVOTE = HOST_JOKER + "energy/give_energy/?";//给星投送能量
    /**
     * Path case differs between these two ("Holywar" and "holywar"). URL paths can be
     * case-sensitive, so keep each spelling exactly as written.
     */
    String WAR_STATUS = HOST_JOKER + "Holywar/get_holywar_status/";//应援赛状态
    String WAR_DETAIL = HOST_JOKER + "holywar/get_holywar_info/";//应援赛详情

    String ENERGY_EXCHANGE = HOST_JOKER + "energy/exchange_fenbi_power/";//能量兑粉币

    String FOLLOW_CONDITION = HOST_JOKER + "Fteam_member/follow_set/";//推送订阅条件
    String FOLLOW_APPLY = HOST_JOKER + "Fanshome/apply_follow/?";//订阅申请
    String FOLLOW_CANCEL = HOST_JOKER + "Fanshome/cancel_follow/?";//取消订阅
    String FOLLOW_LIST = HOST_JOKER + "energy/follow_list/?";//订阅列表
    String WAR_RECORDS = HOST_JOKER + "holywar/getLastMessage/";//应援赛记录
    String HINT_POIHI = HOST_JOKER + "energy/red_point/";//应援赛红点
    String CLEAR_HINT_POIHI = HOST_JOKER + "energy/up_red_point/";//应援赛红点清除
    String HINT_MSG_POIHI = HOST_JOKER + "energy/ucenter_message_point/";//私信红点
    String ENERGY_CONSUME = HOST_JOKER + "holywar/bigbattle/?";//应援赛

    String EXP_DETAIL = HOST_JOKER + "Fteam_member/exp_rank/?";//粉值记录
    String MARK_MSG_READ = HOST_JOKER + "energy/message_is_read/";//消息已读
    String DISCOVER_FANS = HOST_JOKER + "energy/find_list/?";//发现粉团列表
    String MEMBER_WAITCHECK = HOST_JOKER + "Fteam_member/waitcheck_list/?";//待认证列表
    String KICK_MEMBER = HOST_JOKER + "Fteam_member/remove_follow/";//将我移除粉团
    String BROADER_COMMENTS= HOST_JOKER + "Fanshome/getlastmessage/?";//主播消息
    String BROADER_MANAGER= HOST_JOKER + "Fteam_member/manage_get/";//粉团管理员列表

    /*积分墙相关*/
    String EXP_HF= HOST_JOKER + "Fteam_member/exp_rule/";//粉值获取方式
    String ENERGY_HF= HOST_JOKER + "energy/power_desc/";//能量获取方式

    String MEMBER_NEWS = HOST_SEARCH + "ugc/getUgcList";//成员动态
    String MEMBER_TEAM = HOST_JOKER + "Fteam_member/m_list/?";//全体成员
    String MEMBER_CHECK = HOST_JOKER + "Fteam_member/follow_check/?";//可支持成员
    String BROADER_NINFO = HOST_JOKER + "Fanshome/fans_info/";//改名
    String BROADER_SIGN = HOST_JOKER + "Fanshome/sign/";//签到
    String WINNERS = HOST_JOKER + "Comment/winnerlist/";
    String ACTIVITY_LIST_URL = HOST_JOKER + "superactivity/activity_list/";//榜单活动列表
    /**
     * This path contains "index.php", which the other joker paths do not.
     */
    String LUCKY_WEB = HOST_JOKER + "index.php/luckydraw/lucky/";//幸运候补
    String ANNOUNCE_DETAIL = HOST_JOKER + "superactivity/announcement_info/";//榜单抽奖公告

    /**
     * 排行榜
     */
    String RANK_CONFIG = HOST_SEARCH + "rank/getRankMenu";//排行榜配置列表
    String FLOOR_DETAIL = HOST_JOKER + "superactivity/robbuild_info/";//抢楼活动详情
    String LUCKY_DETAIL = HOST_JOKER + "superactivity/draw_info/";//抽奖验证
    String SINGUP = HOST_JOKER + "superactivity/jion_activity_add/";//报名
    String SINGUP_DETIL = HOST_JOKER + "superactivity/signup_info/";//投票活动和 报名活动接口  详情
    String VOTE_DETAIL = HOST_JOKER + "superactivity/vote_info/";//投票活动和 报名活动接口  详情
    String VOTE_INTERFACE = HOST_JOKER + "superactivity/participate_vote/";//参与投票接口

    String SC_CAMPAIGN_LIST = HOST_JOKER + "supermember/activity_show/";
    String CHALLENGERS_LIST = HOST_JOKER + "holywar/bigbattlelist/";
    String CHALLENGERS_MORE = HOST_JOKER + "holywar/getbattlemorelist/";
    /**
     * The caller appends the id value directly after "?id=".
     */
    String WAR_RULES = HOST_JOKER + "holywar/holywar_rules/?id=";
    String RING_HOLYWAR = HOST_JOKER + "holywar/holywar_list/";
    String RING_CARD = HOST_JOKER + "Fansteam/my_fansteam_info/";//应援赛菜单

    /*搜索*/
    String SEARCH_IDE = "app.vendor.example/";
    /**
     * SEARCH_PRE and SEARCH_TEST are built from SEARCH_IDE, while SEARCH_ONLINE is a separate
     * literal. HOST_SEARCH does not use any of them; it is derived from IDE_ONLINE.
     */
    String SEARCH_PRE = "pre."+SEARCH_IDE;//pre域名
    String SEARCH_TEST = "dev."+SEARCH_IDE;//dev域名
    String SEARCH_ONLINE = "app.vendor.example/";//正式域名

    /**
     * SEARCH + "index" gives the same text as HOTSERACH, and SEARCH + "ugc" gives the same text as
     * SEARCH_NEWS.
     */
    String SEARCH = HOST_SEARCH + "search/";
    String HOTSERACH = HOST_SEARCH + "search/index";
    String SEARCH_URL = HOST_SEARCH + "search/newall/";
    String STAR_SEARCH_URL = HOST_SEARCH + "star/prompt";

    /*JOKER*/
    String JOKER_TEST = "vendor.example/";//DEV域名
    /**
     * JOKER_IDE is an alias for IDE_ONLINE, so it changes along with the HOST_* constants.
     */
    String JOKER_IDE = IDE_ONLINE;//正式域名

    /*图文信息*/
    String COMMON_NEWS_DETAIL = HOST_SEARCH + "ugc/getNewsInfo";//common news
    String VIDEO_NEWS_DETAIL = HOST_SEARCH + "ugc/getVideoInfo";//video news
    String IMG_NEWS_DETAIL = HOST_SEARCH + "ugc/getPicsInfo";//img news
    String NOVEL_DETAIL = HOST_SEARCH + "ugc/getNovelInfo";
    String CARTNOON_DETAIL = HOST_SEARCH + "ugc/getCartoonInfo";// cartnoon detail
    String RECOMMEND_NEWS = HOST_SEARCH + "ugc/getList";//推荐列表
    String RECOMMEND_NEWS_MORE = HOST_SEARCH + "ugc/getListDown";//推荐列表加载更多
    /**
     * UGC + "addFav" gives the same text as COLLECTION_NEWS, and the other "ugc/" endpoints share
     * this prefix.
     */
    String UGC = HOST_SEARCH + "ugc/";
    String COLLECTION_NEWS = HOST_SEARCH + "ugc/addFav";
    String COLLECTION_COUNT = HOST_SEARCH + "ugc/getFavNums";
    String COLLECTION_LIST = HOST_SEARCH + "ugc/getFavList";
    String NEWS_COMMENT = HOST_SEARCH + "ugc/getCommentList";// xin wen huo qu ping lun
    String NEWS_ADD_COMMENT = HOST_SEARCH + "ugc/addCommentNew";// 添加评论
    String SEARCH_NEWS = HOST_SEARCH + "search/ugc";
    String SEARCH_ANCHOR = HOST_SEARCH + "search/member";
    String SEARCH_LIVE = HOST_SEARCH + "search/live";
    String SEARCH_ACTIVITY = HOST_SEARCH + "search/superactivity";

    String SHIELD_NEWS = HOST_SEARCH + "ugc/block";
    /**
     * Although it is assembled inline, this has the same text as HOST_JOKER + "Report/addreport/".
     */
    String ADD_REPORT = HTTP + "joker." + IDE_ONLINE + "Report/addreport/";//自定义举报
    String BUG_REPORT = HOST_LOG + "error_log_report";//bug上报

    /**
     * This is a fixed URL on its own subdomain and is not derived from IDE_ONLINE.
     */
    String PINGBACK_REPORT = "http://bigdata.app.vendor.example/duration/";

    String ONLINE_CHARM = HOST_SEARCH + "live/getLiveAnalytics";
}
