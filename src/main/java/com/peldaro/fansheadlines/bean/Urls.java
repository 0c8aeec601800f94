/*
 * Endpoint constants for the app's API. Each full URL is built by prefixing HTTP to a path. Most
 * API entries pick their endpoint through the m, c and a query parameters, while FOCUS and COMMON
 * set only m and c. URL_API_HOST repeats HOST with the scheme in front.
 */
package com.peldaro.fansheadlines.bean;

public interface Urls {
    String HTTP = "http://";
    String HTTPS = "https://";

    /**
     * The bare host path has no scheme and ends in '?', so query parameters can be appended
     * directly.
     */
    String HOST = "v2.api.newsapp.example/index.php?";

    //线上
    String URL_API_HOST = HTTP + "v2.api.newsapp.example/index.php?";

    //内容分享
    String STARSHARE = HTTP + "v2.api.newsapp.example/starshare";

    //反馈 5-意见反馈
    String FEEDBACK = HTTP + "v2.api.newsapp.example/index.php?m=topic&c=api_2_3&a=report&type=5";

    //评论列表
    String COMMENTLIST = HTTP + "v2.api.newsapp.example/index.php?m=comment&c=api_2_4&a=commentlist";

    //发表评论
    String SENDCOMMENT = HTTP + "v2.api.newsapp.example/index.php?m=comment&c=api_2_4&a=add_comment";

    //回复评论
    String SENDRELPY = HTTP + "v2.api.newsapp.example/index.php?m=comment&c=api_2_4&a=add_reply";

    //发送验证码接口借口
    String SMS = HTTP + "v2.api.newsapp.example/index.php?m=mobile&c=api_2_4&a=member_sms";

    //焦点
    String FOCUS = HTTP + "v2.api.newsapp.example/index.php?m=focus&c=api_2_4";

    //焦点投稿
    String CONTRIBUTE = HTTP+"v1.portal.example/focus_contribute.html";

    //焦点规则
    String RULE = HTTP+"v2.api.newsapp.example/focus_rule.html";

    //对象与运营
    String COMMON = HTTP + "v2.api.newsapp.example/index.php?m=member&c=api_2_4";

}
