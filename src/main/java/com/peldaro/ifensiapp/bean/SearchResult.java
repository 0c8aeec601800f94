/*
 * Holds a search response: star info, campaign entries, news items and groups, all nested under
 * data.
 */
package com.peldaro.ifensiapp.bean;

import android.text.TextUtils;

import java.util.List;

public class SearchResult extends BaseBean{
	public SearchData data;
	public class SearchData {
		public JsonNewsCommon.Stars starinfo;
		public List<JsonNewsCampaign.Data> activeinfo;
		public List<ItemNews> newsinfo;
		public List<GroupInfo> groupinfo;
	}
	public class GroupInfo {
		public String id;
		public String name;
		public String thumb;
		public String description;
		public int is_join;
		public String user_num;//人数
		public String site;//地址

		@Override
		public boolean equals(Object o) {
			if (o != null) {
				if (this == o) {
					return true;
				}
				if (o instanceof GroupInfo) {
					GroupInfo info = (GroupInfo) o;
					if (!TextUtils.isEmpty(info.id)&&!TextUtils.isEmpty(id)){
						return info.id.equals(id);
					}
				}
			}
			return false;
		}
	}

}
