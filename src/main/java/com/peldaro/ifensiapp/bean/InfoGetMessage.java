/*
 * Replies received by the user, with each ItemSelfMsg identified by messageid.
 */
package com.peldaro.ifensiapp.bean;

import android.text.TextUtils;

import java.util.List;

/**
 * 我收到的评论等对我自己的回复
 *
 */
public class InfoGetMessage extends BaseBean {

	public static class ItemSelfMsg{

		public String messageid;
		public String createtime;
		public String headface;
		public String nick;
		public String groupname;
		public String groupid;
		public String con;
		public String moduleid;
		public String contentid;

		/**
		 * messageid must be non-null here, since its hashCode is called without a check.
		 */
		@Override
		public int hashCode() {
			return messageid.hashCode();
		}

		/**
		 * Matches on messageid only when both are non-empty; other fields are ignored, so two
		 * replies with the same id count as one.
		 */
		@Override
		public boolean equals(Object obj) {

			boolean result = false;

			if (obj != null) {

				if (this == obj) {
					result = true;
				} else if (obj instanceof ItemSelfMsg) {
					ItemSelfMsg item = (ItemSelfMsg) obj;

					if (!TextUtils.isEmpty(item.messageid) && !TextUtils.isEmpty(this.messageid)) {
						result = item.messageid.equals(this.messageid);
					}
				}

			}

			return result;
		}
	}

	public int from ;
	public List<ItemSelfMsg> data;

}
