package com.peldaro.fansheadlines.bean;

public class JsonSendComment extends JsonFeedback{
    //发表评论，超过120字返回对应的errmsg，无返回值表示评论成功
    /*成功：{"result":"0"}
    * 失败：{"result":"-1","errmsg":"50010"}
    * 78 ：离上次顶、踩、举报时间不足5分钟
    * 51009：活动没有开始
    * 52007：活动参加人已满
    * 50011：账号等级无权参加
    * 50009：发评论过于频繁
    */
}
