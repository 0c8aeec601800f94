/*
 * Builds the HTTPS addresses of the server endpoints the app calls, from one shared instance whose
 * current_ide picks between test and online hosts. The mode starts from AppConfig.CURRENT_IDE and
 * can be switched at run time with setCurrentIde. No address is cached, so each getter reads the
 * mode again and a switch affects every address built afterwards. Public getters append a fixed
 * path to a private host builder (app, log, live, member or joker), some through the shared
 * Ucenter and Search prefixes. Callers add any parameters themselves, so the trailing slash, '?'
 * or '=' of each path matters to them.
 */
package com.peldaro.ifensiapp.bean;

import com.peldaro.ifensiapp.common.AppConfig;

/**
 * URL资源访问类
 */
public class UrlClass {

    //url资源地址切换  0为测试  1 为生产环境

    private static final String IDE_TEST = "test.api.fanapp.example/";
    /**
     * Test host for live and member addresses, used as is with no subdomain in front.
     */
    private static final String IDE_LIVE_TEST = "test.app.fanapp.example/";

    /**
     * App API host for any current_ide other than 0; online, the error report host puts log. in
     * front of it.
     */
    private static final String IDE_ONLINE = "api.app.fanapp.example/";
    /**
     * Bare online domain; the live, member and joker hosts put zhibo., member. or joker. in front
     * of it.
     */
    private static final String IDE_LIVE_ONLINE = "app.fanapp.example/";


    /**
     * The only instance, because the constructor is private; newInstance always returns this
     * object, so a mode change is seen by every caller.
     */
    private static UrlClass urlClass = new UrlClass();
    private static String HTTP = "http://";
    private static String HTTPS = "https://";
    /**
     * 0 selects the test hosts; any other value, not only 1, selects the online hosts.
     */
    private int current_ide;

    private UrlClass(){
        // The starting mode is read once, when the static initializer creates urlClass.
        current_ide = AppConfig.CURRENT_IDE;
    }

    public static UrlClass newInstance(){
        return urlClass;
    }


    public void setCurrentIde(int ide){
        // Writes through the static instance, which is this same object, so the switch applies to
        // the whole app.
        urlClass.current_ide = ide;
    }

    public int getCurrentIde(){
        return current_ide;
    }

    public String getHostApp(){
        return HTTPS + (current_ide == 0 ? IDE_TEST : IDE_ONLINE);
    }

    private String getHostLog(){
        return HTTPS + (current_ide == 0 ? IDE_TEST : "log." + IDE_ONLINE);
    }

    private String getUcenter(){
        return getHostApp() + "Ucenter/";
    }

    //BUG上报
    public String getBugReport(){
        return getHostLog() + "error_log_report";
    }

    /**
     * 资讯列表
     */
    public String newsList(){
        return getHostApp() + "Index/newsList/";
    }

    /**
     * 漫画列表
     */
    public String cartoonList(){
        return getHostApp() + "Index/cartoonList/";
    }

    /**
     * 详情
     * @return
     */
    public String detail(){
        return getHostApp() + "Index/detail/";
    }


    /**
     * 视频列表
     */
    public String videoList(){
        return getHostApp() + "Index/videoList/";
    }


    //APP初始化
    public String appInitUrl(){
        return getHostApp() + "AppInit/startLoad/";
    }

    public String adPicture(){
        return getHostApp() + "AppInit/adPicture/";
    }

    //忘记密码

    public String getForgetPassword(){
        // Spells out the Ucenter prefix inline instead of calling getUcenter; the result has the
        // same prefix and no trailing slash.
        return getHostApp() + "Ucenter/fogetPass";
    }

    /**
     * 统一短信接口
     * @return
     */
    public String getUnifySmsUrl(){
        return getUcenter() + "sendSmsVcode/";
    }

    public String sendEmailVcode(){
        return getHostApp() + "Ucenter/sendEmailVcode/";
    }

    //第三方登录回调
    public String getCallBack(){
        return getUcenter() + "thirdLogin/";
    }

    //手机验证码登录
    public String phoneCodeLogin(){
        return getUcenter() + "smsLogin/";
    }

    /**
     * 注册
     */

    public String getRegisterUrl(){
        return getUcenter() + "reg/";
    }


    //搜索
    public String getAppSearch(){
        // Prefix shared by the hot keyword, member, news, video, image, comic and live search
        // endpoints below.
        return getHostApp() + "Search/";
    }

    //获取搜索热词
    public String getSearchkeyWords(){
        return getAppSearch() + "hotKeyWords/";
    }

    /**
     * 发现
     */

    public String discoverUser(){
        return getHostApp() + "Discover/user/";
    }

    public String discoverArticleList(){
        return getHostApp() + "Discover/articleList/";
    }

    /**
     * 关注
     */
    public String memberSub(){
        return getHostApp() + "Member/sub/";
    }

    /**
     * 取消关注
     */
    public String memberUnsub(){
        return getHostApp() + "Member/unsub/";
    }

    /**
     * 收藏
     */
    public String memberCollect(){
        return getHostApp() + "Member/collect/";
    }

    /**
     * 取消收藏
     */
    public String memberUncollect(){
        return getHostApp() + "Member/uncollect/";
    }


    /**
     * 点赞
     */
    public String memberHeart(){
        return getHostApp() + "Member/heart/";
    }

    /**
     * 取消点赞
     */
    public String memberUnheart(){
        return getHostApp() + "Member/unheart/";
    }


    /**
     * 评论列表
     */
    public String commentList(){
        return getHostApp() + "Comment/commentlist/";
    }



    /**
     * 我的收藏--资讯
     */
    public String homepageCollectNews(){
        return getHostApp() + "HomePage/myCollectNews/";
    }


    /**
     * 我的收藏--视频
     */
    public String homepageCollectVideo(){
        return getHostApp() + "HomePage/myCollectVideo/";
    }


    /**
     * 我的收藏--动漫
     */
    public String homepageCollectComic(){
        return getHostApp() + "HomePage/myCollectComic/";
    }


    //发布评论
    public String addComment(){
        return getHostApp() + "Comment/add_comment/";
    }

    //首页
    public String homepageIndex(){
        return getHostApp() + "HomePage/index/";
    }

    //动态列表
    public String homepageArticle(){
        return getHostApp() + "HomePage/memberArticle/";
    }


    /**
     * 我的订阅
     */
    public String homepageSubList(){
        return getHostApp() + "HomePage/mySubList/";
    }


    //搜索--用户
    public String searchMember(){
        return getAppSearch() + "member/";
    }

    //搜索--资讯
    public String searchNews(){
        return getAppSearch() + "ugcNews/";
    }

    //搜索--视频
    public String searchVideo(){
        return getAppSearch() + "ugcVideo/";
    }


    //搜索--图片
    public String searchImages(){
        return getAppSearch() + "ugcImages/";
    }


    //搜索--漫画
    public String searchCartoon(){
        return getAppSearch() + "ugcComic/";
    }

    //首页---帮助
    public String help(){
        return getHostApp() + "Help/newHelp/";
    }

    /**
     * 登录
     *
     * @return
     */
    public String getLoginUrl() {
        return getUcenter() + "login/";
    }

    /**
     * 帮助与反馈
     *
     * @return
     */
    public String helpFeedback() {
        return getHostApp() + "Help/feedBack/";
    }

    /**
     * 我的帮助的列表
     *
     * @return
     */
    public String helpFeedbackList() {
        return getHostApp() + "Help/feedBackList/";
    }

    //首页---我的个人中心
    public String homepageMyCenter(){
        return getHostApp() + "HomePage/myCenter/";
    }

    //个人中心---修改简介
    public String memberChangeIntro(){
        return getHostApp() + "MemberInfo/changeIntro/";
    }

    //个人中心---修改头像
    public String memberChangeHeader(){
        return getHostApp() + "MemberInfo/changeHeadface/";
    }

    //动漫收藏列表
    public String getCartoonCollection(){
        return getHostApp() + "Index/cartoonCollection/";
    }

    //修改密码
    public String modifyPs(){
        return getHostApp() + "Ucenter/editPassword/";
    }

    //用户举报
    public String memberComplain(){
        return getHostApp() + "Member/complain/";
    }

    //第三方登录 手机号验证接口
    public String getThirdPhone(){
        return getUcenter() + "thirdPhone/";
    }


    //获取积分记录
    public String getRecords(){return getHostApp() + "Fb/coin_record/";}

    //获取酚币充值H5
    public String getFenbiRechargeH5(){
        return getHostApp() + "Wappay/index/";
    }

    //获取分享图片
    public String getShareImg(){
        // A static image under the app host rather than an API call, so it also follows the test
        // or online mode.
        return getHostApp() + "public/images/peldaro.png";
    }

    public String getRulegold(){return getHostApp() + "Fb/fensicoin_rule";}


    //更新设备标识的Token
    public String updateDeviceToken(){
        return getHostApp() + "HomePage/update_devicetoken";
    }

    //直播公共地址

    private String getHostLive(){
        return HTTPS + (current_ide == 0 ? IDE_LIVE_TEST : "zhibo." + IDE_LIVE_ONLINE);
    }

    private String getHostMember(){
        // Same rule with member. as the online subdomain, so in test mode live and member
        // addresses share one host.
        return HTTPS + (current_ide == 0 ? IDE_LIVE_TEST : "member." + IDE_LIVE_ONLINE);
    }

    private String getLive(){
        return getHostLive() +  "live-api_3_2_4-";
    }


    //直播礼物酚币信息
    public String kickRobRanks(){return getHostApp() + "LiveGift/coin_info";}
    //观众直播间的粉丝贡献榜排行
    public String getLiveFansRank(){
        return getHostApp() + "Live/Ranking";
    }

    /**
     * 获取直播间主播"魅力"排行榜的数据
     * @return
     */
    public String getLiveStarRank(){
        return getHostApp() + "Live/starRanking";
    }

    /**
     * 连击礼物的地址
     * @return
     */
    public String comboGift(){return getHostApp() + "LiveGift/live_star_combo";}

    //获取直播评论
    public String getLiveComment(){
        return getHostApp() + "Live/comment";
    }

    //直播礼物
    public String getLiveGift(){ return getHostApp() + "Live/goods";}

    //直播详情接口
    public String getLiveDetail(){
        return getHostApp() + "Live/liveDetail";
    }

    //直播状态  开 关
    public String getLiveStatus(){
        return getHostApp() + "Live/liveState";
    }

    //直播后台获取在线数的接口
    public String getOnlineCharm(){
        return getHostApp() + "live/liveAnalytics";
    }

    //获取选项接口
    public String getSelfOption(){
        return getHostMember() + "topic-api_3_2_4-report";
    }


    //获取快捷评论数据
    public String getQuickCommmet(){
        return getLive() + "quick_comment_data";
    }

    //获取直播列表
    public String liveList(){
        return getHostApp() + "Live/liveList";
    }

    //获取直播搜索列表接口
    public String searchLive(){
        return getAppSearch() + "live";
    }

    //搜索服务地址
    private String getHostSearch(){
        return HTTPS + "search." +(current_ide == 0 ?  "dev." + IDE_LIVE_ONLINE : IDE_LIVE_ONLINE);
    }

    private String getJokerIde(){
        return HTTPS + "joker." + (current_ide == 0 ? "fanapp.example/" : IDE_LIVE_ONLINE);
    }

    //排行榜
    public String getRankConfig(){
        return getHostApp() + "Rank/rank_list/";
    }

    /**   分享榜单
     * rank_id 榜单标识 */
    public String getRankShare(){
        // Ends with rank_id= so the caller appends the list id directly; id 5 gives
        // ...rank_share/?rank_id=5.
        return getJokerIde() + "rank_v2/rank_share/?rank_id=";
    }

    //获取粉心值等数据
    public String getHeart(){
        // Ends with a bare ? so the caller appends its whole query string.
        return getJokerIde() + "Rank/get_heart/?";
    }

    /**
     * 榜单规则
     * @return
     */
    public String getRankRule(){
        // As with getRankShare, the caller appends the rank id right after rank_id=.
        return getJokerIde()+"rank_v2/rank_rule/?rank_id=";
    }

    /**
     * h5 广播
     * @return
     */
    public String getRankRadioShareUrl(){
        return getJokerIde()+"share/rank_radio_share/";
    }

    /**
     * 榜单点击
     * @return
     */
    public String getRankHit(){
        // Unlike the share and rule pages on the joker host, the hit and list calls go to the app
        // API host.
        return getHostApp()+"Rank/add_heart/";
    }

    /**
     * api 请求榜单的接口
     * @return
     */
    public String getRankList(){
        return getHostApp()+"Rank/rank/";
    }

    /**
     * 微信分享点击日志记录
     * @return
     */
    public String getShareUrl(){
        // Fixed host that ignores current_ide, so test and online builds log share clicks to the
        // same place; the caller's query follows the ?.
        return HTTPS + "mob.app.fanapp.example/nginxlog.php?";
    }

}
