package com.peldaro.ifensiapp.pingback;

/**
 * Constants sent in pingback reports. Values 1 to 303 name pages and entry points. 1001 and the
 * small SHARE_ codes name share targets, and 1007 to 1088 name click actions. The groups reuse
 * numbers: SHARE_SINA_WEIBO and FROM_NEWS_LIST are both 1. A value therefore only has meaning
 * together with the report field that carries it. Changing a number changes what every caller
 * reports. PINGBACK_STEP_NUM is a mutable static that starts at 1, so one value is shared by the
 * whole process.
 */
public class PingBackPoint {
    //发起页数的阶段
    public static int PINGBACK_STEP_NUM = 1;


    /*=========================================== page定义_start =======================================*/
    public final static int FROM_APP_MAIN = 100;//APP 启动

    //咨询页面
    public final static int FROM_NEWS_LIST = 1;//资讯列表
    public final static int FROM_CAMPAIGN_LIST = 2;//活动列表
    public final static int FROM_LIVE_LIST = 3;//直播列表
    public final static int FROM_RANK_LIST = 4;//排行榜（百度vip排行榜、触屏会员排行榜、粉丝会排行榜、点击率排行榜、投票排行榜）
    public final static int FROM_CLUB_LIST = 5;//主题铃声列表
    public final static int FROM_SPLASH = 6;//启动页
    /**
     * FROM_BRODER (8) is declared before 7. Declaration order in this file carries no meaning;
     * only the values are reported.
     */
    public final static int FROM_BRODER = 8;
    public final static int FROM_NEWS_BANNER = 7;//资讯轮播
    public final static int FROM_CAMPAIGN_BANNER = 9;//活动轮播
    public final static int FROM_LIVE_BANNER = 10;//直播轮播
    public final static int FROM_PUSH = 11;//推送
    /**
     * At 102 this value belongs to the detail-page range with 101 and 103 to 105 below, not to the
     * 1 to 11 entry points around it.
     */
    public final static int NEWS_LIVE_DETAILS = 102;//live详情

    //个人中心
    public final static int FROM_UCENTER = 14;
    /**
     * 12 and 13 are declared after 14. As above, only the values matter.
     */
    public final static int FROM_UCENTER_ATTENTION = 12;//关注页面
    public final static int FROM_NEWS_RECOMMEND = 13;//在新闻资讯列表下的单个新闻详情中收藏的文章在推荐阶段点击进入（相关资讯推荐）新闻点进入下一个新闻详情

    /**
     * FROM_SEARCH is a separate code from FROM_FINANCE_SEARCH (18) and STOCK_SEARCH (130), so each
     * search entry is reported on its own.
     */
    public final static int FROM_SEARCH = 15;


    //金融圈频道
    public final static int FROM_FINANCE_LIST = 16;//金融圈列表
    /**
     * The finance codes take 16 to 20 without gaps and continue the entry-point run that ends at
     * 15.
     */
    public final static int FROM_FINANCE_BANNER = 17;//金融圈banner
    public final static int FROM_FINANCE_SEARCH = 18;//金融圈搜索
    public final static int FROM_RING_BANNER = 19;//圈子轮播图
    public final static int FROM_FINANCE_ANNOUNCE = 20;//金融圈列表列的公告

    //练A
    public final static int FROM_EXERCISE_LIST = 21;//练A列表
    public final static int FROM_EXERCISE_BANNER = 22;//练A轮播图

    //我
    public final static int FROM_TAB_MINE = 23;//我

    //分享
    public final static int SHARE_SINA_WEIBO = 1;//新浪微博
    /**
     * The share codes are not sequential (1, 6, 22, 23, 24, 1001). 22 and 23 are also
     * FROM_EXERCISE_BANNER and FROM_TAB_MINE, so a share target must be read from its own field.
     */
    public final static int SHARE_QQ_ZONE = 6;//QQ空间
    /**
     * 1001 is just below the click-action run (1007 and up) and equals none of those codes.
     */
    public final static int SHARE_RENREN = 1001;//人人网
    public final static int SHARE_WX_FRIEND = 22;//微信好友
    public final static int SHARE_WX_COMMUNITY = 23;//微信圈
    public final static int SHARE_QQ_FRIEND = 24;//qq好友

    /***********************新闻详情页、图集/漫画/小说*********************/
    //新闻
    public final static int NEWS_NEWS_DETAILS = 101;//新闻详情
    //图集
    public final static int NEWS_IMAGES_DETAILS = 103;//图集详情
    //漫画
    public final static int NEWS_CARTOON_DETAILS = 104;//漫画详情
    //小说
    public final static int NEWS_NOVEL_DETAILS = 105;//小说详情

    /***********************活动列表页*********************/
    public final static int CAMPAIGN_FANSFLOOR = 106;//粉丝楼层
    public final static int CAMPAIGN_ZC = 107;//活动主场
    public final static int CAMPAIGN_VOTE = 108;//投票
    public final static int CAMPAIGN_LUCKY = 109;//幸运列表
    public final static int CAMPAIGN_APPLY = 110;//报名
    //公告列表
    public final static int CAMPAIGN_NOTICE = 111;

    /***********************课堂************************/
    public final static int LIVE_REVIEW_LIST = 112;//历史列表（课堂列表）
    public final static int LIVE_RECOMMEND_LIST = 113;//推荐列表
    public final static int LIVE_SUB_LIST = 114;//订阅列表

    /***********************直播间************************/
    public final static int LIVE_ROOM = 115;//直播间
    public final static int LIVE_PHONE_SHOOT = 116;//手机拍摄直播间
    public final static int LIVE_PHONE_WATCH = 117;//手机观看直播间

    /***********************大咖个人页************************/
    public final static int APPLY_BROAD = 118;//成为大咖申请
    public final static int APPLY_CAMERA_LIVE = 119;//摄像头申请直播
    public final static int APPLY_PHONE_LIVE = 120;//手机申请直播

    /***********************首页榜单************************/
    public final static int RANK_START = 121;//明星榜
    public final static int RANK_TEMP = 122;//临时榜

    /**
     * 123 follows RANK_START (121) and RANK_TEMP (122) in the home-rank group.
     */
    public final static int MAll = 123;//MA_ALL综合排名

    //圣战榜
    public final static int JIHAD = 124;

    /**
     * At 125 this continues the running sequence, even though the other campaign pages use 106 to
     * 111.
     */
    public final static int CAMPAIGN_H5_GAME = 125;//h5大转盘游戏
    /***********************股详************************/

    //行情
    public final static int STOCK_DETAIL = 126;//行情
    /**
     * STOCK_DETAIL (126) is the market page, and 127 to 129 are its tabs. STOCK_SEARCH follows at
     * 130.
     */
    public final static int STOCK_RECOMMEND = 127;//行情-推荐
    public final static int STOCK_MINE = 128;//行情-自选
    public final static int STOCK_ALL = 129;//行情-沪深A股

    public final static int STOCK_SEARCH = 130;//股票搜索


    /*分时详情*/
    //股票详情-股票-分时-盘
    public final static int STOCK_DETAIL_HISTORY = 131;
    //股票详情-股票-分时-分时图
    public final static int STOCK_DETAIL_HISTORY_CURRENT = 132;
    //股票详情-股票-分时-K线简图
    public final static int STOCK_DETAIL_HISTORY_HISTORT = 133;
    //股票详情-今日行情
    public final static int STOCK_DETAIL_TOADY_MAKET = 134;
    //股票详情-相关信息
    public final static int STOCK_DETAIL_TIME_INTERESTS = 135;
    //股票详情-股票-股票简介
    public final static int STOCK_DETAIL_TAB_INTRO = 136;
    //股票详情-股票-互动
    public final static int STOCK_DETAIL_TAB_INTERACT = 137;
    //股票详情-股票-资讯
    public final static int STOCK_DETAIL_TAB_NEWS = 138;
    //股票详情-股票-圈子
    public final static int STOCK_DETAIL_TAB_RING = 139;
    //股票详情-股票-讨论
    public final static int STOCK_DETAIL_TAB_DISCUSS = 140;

    /**
     * 新股申购
     */
    public final static int STOCK_RUSH_TO_PURCHASE = 141;

    /**
     * 新股申购-订购
     */
    public final static int STOCK_SUBSCRIPTION = 142;

    /**
     * 新股申购-股票
     */
    public final static int STOCK_EQUITY = 143;

    /**
     * 新股申购-新三板
     */
    public final static int STOCK_RIGHTS_DETAIL = 144;

    /**
     * 买入点击
     */
    public final static int STOCK_DETAIL_BUY = 145;
    /**
     * 卖出点击
     */
    public final static int STOCK_DETAIL_SALE = 146;
    /**
     * 个人粉色市场-查名
     */
    public final static int PINK_MARKET_MING = 147;
    /**
     * 个人粉色市场-小A粉色市场
     */
    public final static int PINK_MARKET_ALL = 148;
    /**
     * 个人粉色市场-出售
     */
    public final static int PINK_MARKET_SALE = 149;
    /**
     * 练A一号
     */
    public final static int EXERCISE_STATE_CHARROOM = 150;
    /**
     * 练A二号
     */
    public final static int EXERCISE_STATE_LIVEROOM = 151;
    /**
     * 练A三号
     */
    public final static int EXERCISE_STATE_QUESTION = 152;
    /**
     * 练A advertising
     */
    public final static int EXERCISE_DETAIL_CHARROOM = 153;
    /**
     * 练A热门问答
     */
    public final static int EXERCISE_DETAIL_QUESTION = 154;
    /**
     * 练A投诉
     */
    public final static int EXERCISE_COMPLAINT = 155;
    /**
     * 升级最新版本
     */
    public final static int EXERCISE_DETAIL_RTC = 156;
    /**
     * 充值按钮
     */
    public final static int FINANCE_RECHARGE = 157;
    /**
     * 练A跟我一起练1 官方速配
     */
    public final static int EXERCISE_TAB_SPEEDY = 158;
    /**
     * 练A跟我一起练2 速配列表
     */
    public final static int EXERCISE_SPEEDY_LIST = 159;
    /**
     * 最新投资列表
     */
    public final static int EXERCISE_TAB_NEW_LIST = 160;
    /**
     * 投资达人  列表
     */
    public final static int EXERCISE_TAB_STAR_RANK_LIST = 161;
    /**
     * 投资达人  速配列表
     */
    public final static int EXERCISE_TAB_STAR_SPEEDY = 162;
    /**
     * 练A跟我一起练3 我要处理
     */
    public final static int STOCK_TAB_DEAL = 163;
    /**
     * 练A方法Tab 投资心得
     */
    public final static int EXERCISE_MAIN_COMMENT = 164;
    /**
     * 练A方法Tab 投资攻略
     */
    public final static int EXERCISE_MAIN_EXERCISE = 165;
    /**
     * 练A方法Tab 基本介绍
     */
    public final static int EXERCISE_MAIN_INTRO = 166;
    /**
     * 练A股票市场 购买规则
     */
    public final static int EXERCISE_STOCK_PURCHASERULE = 167;
    /**
     * 练A股票市场 购买权
     */
    public final static int EXERCISE_STOCK_PURCHASERIGHTS = 168;
    /**
     * 练A股票市场 攻略
     */
    public final static int EXERCISE_STOCK_EXERCISE = 169;
    /**
     * 练A股票市场 股市详情
     */
    public final static int EXERCISE_STOCK_STOCKDETALS = 170;
    /**
     * 练A股票市场 充值
     */
    public final static int EXERCISE_STOCK_RECHARGE = 171;
    /**
     * 练A股票市场 互动全部
     */
    public final static int STOCK_EXERCISE_INTERACT_ALL = 172;
    /**
     * 练A股票市场 互动我的
     */
    public final static int STOCK_EXERCISE_INTERACT_MINE = 173;
    /**
     * 练A股票市场 回转全部
     */
    public final static int STOCK_EXERCISE_REVOLVE_ALL = 174;
    /**
     * 练A股票市场 互动我的
     */
    public final static int STOCK_EXERCISE_REVOLVE_MINE = 175;
    /**
     * 练A股票市场 速配互动成功后,确定
     */
    public final static int EXERCISE_INTERACT_CONFIRM = 176;
    /**
     * 练A股票市场 精选互动成功后,确定
     */
    public final static int EXERCISE_QA_INTERACT_SUCCESS = 177;
    /**
     * 练A股票市场 精选编辑
     */
    public final static int EXERCISE_QA_COMPILE = 178;
    /**
     * 练A股票市场 精选允许互动
     */
    public final static int EXERCISE_QA_ALLOW_INTERACT = 179;
    /**
     * 练A股票市场 状态栏 评论
     */
    public final static int EXERCISE_STATE_TAB_COMMENT = 180;
    /**
     * 练A股票市场 状态栏 新手和入门
     */
    public final static int EXERCISE_STATE_TAB_EXERCISE = 181;
    /**
     * 练A股票市场 状态栏 tab
     */
    public final static int EXERCISE_STATE_TAB_INTRO = 182;
    /**
     * 练A投资达人 提现
     */
    public final static int EXERCISE_STATE_LIVE_PHONE = 183;
    /**
     * 练A官方联盟 连接按键
     */
    public final static int FACE_TIME_CAPSTREAM = 184;
    /**
     * 练A官方速配 修改阶段互动按键
     */
    public final static int EXERCISE_INTERACT = 185;
    /**
     * 练A官方速配 修改阶段互动成功之后,确定
     */
    public final static int EXERCISE_INTERACT_MODIFY_CONFIRM = 186;
    /**
     * 练A股票市场 动态扒图成功后,确定
     */
    public final static int GALLERY_NEW = 187;
    /**
     * 圈子 圈子里聊天室
     */
    public final static int RING_CHATROOM = 188;
    /**
     * 圈子 圈子 tab 新闻
     */
    public final static int RING_DETAILS_TAB_NEWS = 189;
    /**
     * 圈子 圈子 tab VIP群
     */
    public final static int RING_DETAILS_TAB_VIP = 190;
    /**
     * 圈子 圈子 tab 聊天室
     */
    public final static int RING_DETAILS_TAB_CHATROOM = 191;
    /**
     * 圈子 圈子 tab 名人堂
     */
    public final static int RING_DETAILS_TAB_HOF = 192;
    /**
     * 圈子 圈子 首页 配称
     */
    public final static int RING_DETAILS_NEWS_SUBMIT = 193;
    /**
     * 圈子 圈子 首页 旅游
     */
    public final static int RING_DETAILS_NEWS_TRAVEL = 194;
    /**
     * 圈子 演唱会 名人管理
     */
    public final static int RING_DETAILS_HOF_MANAGE = 195;
    /**
     * 圈子 演唱会 保镖
     */
    public final static int RING_DETAILS_HOF_GUARD = 196;
    /**
     * 圈子 演唱会 摄影
     */
    public final static int RING_DETAILS_NEWS_PHOTO = 197;
    /**
     * 圈子 演唱会 录音
     */
    public final static int RING_DETAILS_NEWS_AUDIO = 198;
    /**
     * 圈子 演唱会 录影
     */
    public final static int RING_DETAILS_NEWS_VIDEO = 199;
    /**
     * 股票搜索   评论
     */
    public final static int REPORT_VIEW = 200;
    /**
     * 股票搜索   评论列表
     */
    public final static int COMMENTLIST_VIEW = 201;
    /**
     * 股票搜索   视频
     */
    public final static int VIDEO_VIEW = 202;

    /**
     * 分时 简单
     */
    public final static int STOCK_DETAIL_MINUTES_SIMPLE = 203;
    /**
     * K线 简单
     */
    public final static int STOCK_DETAIL_KLINE_SIMPLE = 204;
    /**
     * 分时 五档
     */
    public final static int STOCK_DETAIL_MINUTES_SIMPLE_FIVE = 205;
    /**
     * 分时 成交
     */
    public final static int STOCK_DETAIL_MINUTES_SIMPLE_DEAL = 206;
    /**
     * K线 日
     */
    public final static int STOCK_DETAIL_KLINE_SIMPLE_DAY = 207;
    /**
     * K线 周
     */
    public final static int STOCK_DETAIL_KLINE_SIMPLE_WEEK = 208;
    /**
     * K线 月
     */
    public final static int STOCK_DETAIL_KLINE_SIMPLE_MONTH = 209;
    /**
     * K线 5分钟
     */
    public final static int STOCK_DETAIL_KLINE_SIMPLE_5_MIN = 210;
    /**
     * K线 15分钟
     */
    public final static int STOCK_DETAIL_KLINE_SIMPLE_15_MIN = 211;
    /**
     * K线 30分钟
     */
    public final static int STOCK_DETAIL_KLINE_SIMPLE_30_MIN = 212;
    /**
     * K线 60分钟
     */
    public final static int STOCK_DETAIL_KLINE_SIMPLE_60_MIN = 213;
    /**
     * 分时横屏
     */
    public final static int STOCK_DETAIL_MINUTES_LAND = 214;
    /**
     * K线横屏 日
     */
    public final static int STOCK_DETAIL_KLINE_LAND_DAY = 215;
    /**
     * K线横屏 周
     */
    public final static int STOCK_DETAIL_KLINE_LAND_WEEK = 216;
    /**
     * K线横屏 月
     */
    public final static int STOCK_DETAIL_KLINE_LAND_MONTH = 217;
    /**
     * K线横屏  5分钟
     */
    public final static int STOCK_DETAIL_KLINE_LAND_5_MIN = 218;
    /**
     * K线横屏  15分钟
     */
    public final static int STOCK_DETAIL_KLINE_LAND_15_MIN = 219;
    /**
     * K线横屏  30分钟
     */
    public final static int STOCK_DETAIL_KLINE_LAND_30_MIN = 220;
    /**
     * K线横屏  60分钟
     */
    public final static int STOCK_DETAIL_KLINE_LAND_60_MIN = 221;
    /**
     * 公告详情
     */
    public final static int STOCK_DETAIL_ANNOUNCEMENT_DETAILS = 222;

    /**
     * 设置 设置页面
     */
    public final static int MINE_TAB_SET_VIEW = 223;

    /**
     * 设置 修改登录密码
     */
    public final static int MINE_TAB_SET_CHANGE_PWD = 224;

    /**
     * 客服反馈
     */
    public final static int MINE_TAB_SET_FEED_BACK = 225;

    /**
     * 关于我们
     */
    public final static int MINE_TAB_SET_ABOUT_WE = 226;


    /**
     * ⚠️我的资产板块注释
     */
    /**
     * 设置 我的资产板块 系统消息
     */
    public final static int MINE_TAB_MSG_LIST_SYSTEM = 227;
    /**
     * 设置 我的资产板块 消息
     */
    public final static int MINE_TAB_MSG_LIST_FINANCE = 228;
    /**
     * 设置 我的资产板块 系统消息详情
     */
    public final static int MINE_TAB_MSG_DETAILS = 229;

    /**
     * 设置 我的资产板块 我的信息
     */
    public final static int MINE_TAB_MY_INFO = 230;
    /**
     * 设置 我的资产板块 修改手机号
     */
    public final static int MINE_TAB_MY_INFO_EDIT_PHONE = 231;
    /**
     * 设置 我的资产板块 修改自我简介
     */
    public final static int MINE_TAB_MY_INFO_EDIT_INTRO = 232;
    /**
     * 设置 我的资产板块 地址管理
     */
    public final static int MINE_TAB_MY_INFO_ADDRESS_MANAGER = 233;
    /**
     * 设置 我的资产板块 编辑地址
     */
    public final static int MINE_TAB_MY_INFO_ADDRESS_EDIT = 234;


    /**
     * 设置 我的资产板块 VIP开通续费
     */
    public final static int MINE_TAB_VIP_DREDGE = 235;
    /**
     * 设置 我的资产板块 确认续费支付
     */
    public final static int MINE_TAB_VIP_GOON_PAY = 236;
    /**
     * 设置 我的资产板块 续订支付结果成功
     */
    public final static int MINE_TAB_VIP_GOON_PAY_RESULT_SUCCESS = 237;
    /**
     * 设置 我的资产板块 续订支付结果失败
     */
    public final static int MINE_TAB_VIP_GOON_PAY_RESULT_FAIL = 238;


    /**
     * 设置 资产管理版块-账户资产
     */
    public final static int MINE_TAB_ACCOUNTASSETS = 239;
    /**
     * 设置 资产管理版块-资产管理
     */
    public final static int MINE_TAB_ASSETSMANAGE = 240;
    /**
     * 设置 资产管理版块-充值记录
     */
    public final static int RECHARGE_HISTORY = 241;
    /**
     * 设置 资产管理版块-账户资产-股权
     */
    public final static int MINE_TAB_ASSETSMANAGE_ACCOUNTHANGS_ING = 242;
    /**
     * 设置 资产管理版块-账户资产-新三板
     */
    public final static int MINE_TAB_ASSETSMANAGE_ACCOUNTHANGS_END = 243;
    /**
     * 设置 资产管理版块-账户资产-详情页-票根
     */
    public final static int MINE_TAB_ASSETSMANAGE_ACCOUNTHANGS_DETAILS_EXERCISE = 244;
    /**
     * 设置 资产管理版块-账户资产-详情页-行情
     */
    public final static int MINE_TAB_ASSETSMANAGE_ACCOUNTHANGS_DETAILS_ONLOOK = 245;
    /**
     * 设置 资产管理版块-账户资产-详情页-练A收益
     */
    public final static int MINE_TAB_ASSETSMANAGE_ACCOUNTHANGS_DETAILS_EXERCISE_INCOME = 246;
    /**
     * 设置 资产管理版块-账户资产-详情页-买入点击
     */
    public final static int MINE_TAB_ASSETSMANAGE_ACCOUNTHANGS_DETAILS_HANG_ING = 246;
    /**
     * 设置 资产管理版块-账户资产-详情页-卖出
     */
    public final static int MINE_TAB_ASSETSMANAGE_ACCOUNTHANGS_DETAILS_HANG_END = 247;
    /**
     * 设置 资产管理版块-账户资产-详情页-激活购买
     */
    public final static int MINE_TAB_ASSETSMANAGE_ACCOUNTHANGS_DETAILS_BUY = 248;
    /**
     * 设置 资产管理版块-账户资产-详情页-股权激活售卖
     */
    public final static int MINE_TAB_ASSETSMANAGE_ACCOUNTHANGS_DETAILS_SALE = 249;
    /**
     * 设置 资产管理版块-账户资产-详情页-股权激活继续充值
     */
    public final static int MINE_TAB_ASSETSMANAGE_ACCOUNTHANGS_DETAILS_RECHARGE = 250;
    /**
     * 设置 资产管理版块-账户资产-详情页-新三板交易记录
     */
    public final static int MINE_TAB_ASSETSMANAGE_ACCOUNT_TRADE_HISTORIES = 251;
    /**
     * 设置 资产管理版块-账户资产-详情页-围观列表
     */
    public final static int MINE_TAB_ASSETSMANAGE_OUTLOOKERS_LIST = 252;
    /**
     * 设置 练a收益明细-状态说明
     */
    public final static int MINE_TAB_EXERCISE_LIST = 253;
    /**
     * 设置 练a收益明细-状态说明
     */
    public final static int MINE_TAB_EXERCISEEARNINGS_LIST = 254;
    /**
     * 设置 账户与安全-状态说明
     */
    public final static int MINE_TAB_SAFESETTINGS = 255;

    /**
     * 设置 账户与安全-开户
     */
    public final static int MINE_TAB_SAFESETTINGS_OPEN_ACCOUNT = 256;
    /**
     * 设置 账户与安全-修改支付密码
     */
    public final static int MINE_TAB_SAFESETTINGSPAYKEY_PAYKEY_AMEND = 257;


    public final static int MINE_TAB_SAFESETTINGSPAYKEY = 256;


    /**
     * 设置 账户与安全-支付密码设置
     */
    public final static int MINE_TAB_SAFESETTINGSPAYKEY_PAYKEY_SET = 258;
    /**
     * 设置 账户与安全-输入验证码
     */
    public final static int MINE_TAB_SAFESETTINGSPAYKEY_PAYKEY_SET_VERIFY = 259;
    /**
     * 设置 发布的资讯列表
     */
    public final static int MINE_TAB_SELFCAMPAIGN = 260;
    /**
     * 设置 信息列表
     */
    public final static int MINE_TAB_SESSIONLIST = 261;
    /**
     * 设置 管绿列表
     */
    public final static int MINE_TAB_FOLLOW_LIST = 262;
    /**
     * 设置 管绿直播列表
     */
    public final static int MINE_TAB_FOLLOW_LIVE_LIST = 263;

    /**
     * 设置 直播间打赏基础页面
     */
    public final static int MINE_TAB_LIVERED_GIFT = 264;

    /**
     * 设置 直播间提现
     */
    public final static int MINE_TAB_LIVERED_CASH = 265;
    /**
     * 设置 直播间提现记录
     */
    public final static int MINE_TAB_LIVERED_CASH_RECORD = 266;
    /**
     * 设置 直播间提现-修改账户
     */
    public final static int MINE_TAB_LIVERED_CASH_MODIFY = 267;
    /**
     * 设置 直播间提现-提现记录详情
     */
    public final static int MINE_TAB_LIVERED_CASH_RECORD_DETAILS = 268;
    /**
     * 设置 自我主播信息
     */
    public final static int MINE_TAB_SELFRECORD = 269;
    /**
     * 设置 自我主播信息-粉丝焕醇
     */
    public final static int MINE_TAB_SELFRECORD_FANSGLOD = 270;
    /**
     *  设置 自我简介-粉丝焕醇
     */
    public final static int MINE_TAB_SELFRECORD_FANSGLOD_MINE = 271;
    /**
     * 设置 自我主播信息
     */
    public final static int MINE_TAB_BROADERINFO = 272;
    /**
     * 设置 直播间
     */
    public final static int MINE_TAB_BROADERINFO_TAB_LIVE = 273;
    /**
     * 设置 聊天室
     */
    public final static int MINE_TAB_BROADERINFO_TAB_CHATROOM = 274;
    /**
     * 设置 占讯列表
     */
    public final static int MINE_TAB_BROADERINFO_TAB_NEWS = 275;
    /**
     * 设置 会员列表
     */
    public final static int MINE_TAB_BROADERINFO_MEMBER = 276;
    /**
     * 设置 会员管理
     */
    public final static int MINE_TAB_BROADERINFO_MEMBER_MANAGER = 277;
    /**
     * 设置 会员管理-审核列表
     */
    public final static int MINE_TAB_BROADERINFO_MEMBER_CHECK = 278;
    /**
     * 设置 直播管理
     */
    public final static int MINE_TAB_BROADERINFO_MANAGER = 279;
    /**
     * 设置 直播列表详情
     */
    public final static int MINE_TAB_BROADERINFO_MANAGER_LIVE = 280;

    /**
     * 设置 经验值详情
     */
    public final static int MINE_TAB_BROADERINFO_EXP_DETAIL = 281;
    /**
     * 设置 经验值记录详情
     */
    public final static int MINE_TAB_BROADERINFO_EXP_SERVEN = 282;
    /**
     * 设置 经验值奖励详情-全部
     */
    public final static int MINE_TAB_BROADERINFO_EXP_ALL = 283;
    /**
     * 设置 经验值奖励详情-任务
     */
    public final static int MINE_TAB_BROADERINFO_EXP_TASK = 284;
    /**
     * 设置 经验值奖励详情-签到
     */
    public final static int MINE_TAB_BROADERINFO_EXP_EXPEND = 286;
    /**
     * 设置 经验值奖励详情-直播收益
     */
    public final static int MINE_TAB_BROADERINFO_EXP_INCOME = 287;
    /**
     * 设置 精力值详情开关
     */
    public final static int MINE_TAB_BROADERINFO_ENERGY_TASK = 285;
    /**
     * 设置 精力值详情开关
     */
    public final static int MINE_TAB_BROADERINFO_ENERGY_EXPEND = 288;
    /**
     * 设置 精力贺详情收入
     */
    public final static int MINE_TAB_BROADERINFO_ENERGY_INCOME = 289;
    /**
     * 设置 精力质详情服务
     */
    public final static int MINE_TAB_BROADERINFO_ENERGY_SERVEN = 290;
    /**
     * 设置 精力值全部
     */
    public final static int MINE_TAB_BROADERINFO_ENERGY_ALL = 291;
    /**
     * 设置 精力值卡赠送
     */
    public final static int MINE_TAB_BROADERINFO_ENERGY_CARD_LIST = 292;
    /**
     * 设置 精力值P2P
     */
    public final static int P2PCHAT = 293;
    /**
     * 设置 精力值直播类型-手机
     */
    public final static int MINE_TAB_BROADERINFO_LIVE_ADD_PHONE_LIVE = 294;
    /**
     * 设置 精力值直播类型-摄像头
     */
    public final static int MINE_TAB_BROADERINFO_LIVE_ADD_CAMERA_LIVE = 295;
    /**
     * 设置 精力值直播申请失败
     */
    public final static int MINE_TAB_BROADERINFO_LIVE_ADD_RESULT_FAIL = 296;
    /**
     * 设置 精力值直播申请成功
     */
    public final static int MINE_TAB_BROADERINFO_LIVE_ADD_RESULT_SUCCESS = 297;
    /**
     * 设置 精力值直播拍摄
     */
    public final static int MINE_TAB_BROADERINFO_LIVE_SHOOT = 298;
    /**
     * 设置 精力值直播申请
     */
    public final static int MINE_TAB_BROADERINFO_LIVE_APPPLY = 299;
    /**
     * 设置 大咖信息设置
     */
    public final static int P2PCHAT_MODIFY = 300;
    /**
     * 设置 圣战挑战者头像
     */
    public final static int JIHAD_CHALLENGERS = 301;
    /**
     * 设置 练A官方联盟 练a日历 最新截止
     */
    public final static int STOCK_EXERCISE_CALENDAR_ALL = 302;
    /**
     * 设置 练A官方联盟 练a日历 持有截止
     */
    public final static int STOCK_EXERCISE_CALENDAR_MINE = 303;


    /**
     * pingback 点类型定义
     */
    /*btn*/
    public final static int ATTENTION = 1019;// 点击管注
    /**
     * Action codes 1019 to 1037 are declared here in order. The block below adds 1007 to 1018, so
     * together they cover 1007 to 1037 with no repeats.
     */
    public final static int SUBSCRIPTION = 1020;// 点击订阅
    public final static int CANCEL_SUB = 1021;// 取消订阅
    public final static int SEND_GIFT_PROP = 1022;// 点击~打赏(道具)
    public final static int SEND_GIFT_FLOWER = 1023;// 点击~打赏(鲜花)
    public final static int RECHARGE = 1024;// 点击再吃点<充值>或者<点击重新发起充值>
    public final static int GET_HEART = 1025;// 点击再吃点<充值>或者<点击重新发起充值> - 求心
    public final static int BECOME_VIP = 1026;// 头部立即成为VIP star
    public final static int HIT_RANK = 1027;// 稻草人区点击打榜进入主场
    public final static int QUESTION = 1028;// 哈哈问问
    public final static int ISSUE_TOPIC = 1029;// 点击~发布话题
    public final static int BROWSE = 1030;// 点击~浏览全文 | 点击视频播放
    public final static int REFRESH_PULLDOWN = 1031;// 查看新消息（带具体数字） | 新消息条
    public final static int PAY = 1032;// 投票支付下一步输入验证码后的提交
    public final static int VOTE = 1033;// 用户参与投票行为
    public final static int FANSFLOOR = 1034;// 粉丝楼层申请成为★
    public final static int LOADMORE = 1035;// 上拉加载更多
    public final static int REPLY = 1036;// 视频详情--评论请求
    public final static int ATTENTION_CACLE = 1037;// 取消关注
    /**
     * These twelve codes, 1007 to 1018, appear in no numeric order, and each value appears once.
     */
    public final static int DELETE = 1011;//删除
    public final static int COPY_LINK = 1009;//复制链接
    public final static int COLLECT = 1008;//收藏
    public final static int REPORT = 1010;//举报
    public final static int DOWNLOAD = 1013;//下载
    public final static int ROB_RANK = 1017;//抢榜
    public final static int APPLY = 1016;//申请
    public final static int KICK_RANK = 1018;//踢榜请求
    public final static int SEND_COMMENT = 1015;//发表评论
    public final static int SEND_DANMU = 1014;//发送弹幕
    public final static int COMMENT = 1012;//评论
    public final static int DANMU_ONOFF = 1007;//弹幕开关
    /**
     * 1088 is outside the 1007 to 1037 run.
     */
    public final static int CLICK_COUNT = 1088;//点赞点赞点赞
}
