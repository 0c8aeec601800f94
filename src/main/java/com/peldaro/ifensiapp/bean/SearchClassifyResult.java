/*
 * Typed search result whose payload, through TBaseBean, is SearchResultInfo. Campaigns, news,
 * lives and members each come as a page holding a has_next_page string and a list. Star-related
 * fields sit alongside these pages.
 */
package com.peldaro.ifensiapp.bean;

import java.util.List;

public class SearchClassifyResult extends TBaseBean<SearchClassifyResult.SearchResultInfo> {

    public class SearchResultInfo{
        public ActivitieS superactivities;
        public NewS ugc;
        public LiveS lives;
        public ChannelS members;

        /**
         * These three fields reuse types from other bean classes; me uses the Heart type nested in
         * JsonListStar.
         */
        public JsonListStar.Heart me;
        public JsonStar star;
        public JsonStarTemp starTemp;

        public class ActivitieS{
            public String has_next_page;
            public List<CampaignData> list;
        }

        public class NewS{
            public String has_next_page;
            public List<ItemNews> list;
        }

        public class LiveS{
            public String has_next_page;
            public List<JsonLiveBean> list;
        }

        public class ChannelS{
            public String has_next_page;
            public List<JsonFans> list;
        }
    }
}
