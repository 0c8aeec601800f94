/*
 * Carries a live room ranking list. getRank_end converts rank_end, where 1 marks the ranking as
 * ended.
 */
package com.peldaro.ifensiapp.bean;

import java.util.List;

/**
 * 直播间的榜单实体
 *
 */
public class LiveRankResult extends BaseBean {
    public List<JsonLiveRank> data;
    private String rank_end;  //1结束 0正常

    public int getRank_end() {
        return convertStringToInteger(rank_end, 0);
    }
}
