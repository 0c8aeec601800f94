/*
 * Collected items list; each ItemCollection is identified by its id for equality and hashing.
 */
package com.peldaro.ifensiapp.bean;

import android.text.TextUtils;

import java.util.List;

/**
 * 用户收藏的资讯
 *
 */
public class InfoCollection extends BaseBean {



	public static class Urlall{
		public String url;
	}

	public class ItemCollection{
		public String id;
		public String groupid;
		public String groupname;
		public String nick;
		public String headface;
		public long collecttime;
		public long endtime;
		public String title;
		public String image;
		public String heat;
		public String replynums;
		public int reltype;
		public String content;
		public String articleid;
		public String linkurl;
		public List<String> images;

		public String status;//状态{0为草稿；1待审核；2为已发布；3 为锁定}

		public int type_l;//1 演出资讯；2 其他
		public int type_id; //用来排序（按照创建时间排序，type_id 越大越靠前）
		public String video_thumb;//演出图片
		public List<Urlall> urlall;


		/**
		 * Calls id.hashCode() directly, so id must be non-null before an item is hashed, as in a
		 * HashSet.
		 */
		@Override
		public int hashCode() {
			return id.hashCode();
		}

		/**
		 * Equal when both ids are non-empty and match; an empty or null id on either side gives
		 * false unless both references are the same object.
		 */
		@Override
		public boolean equals(Object obj) {

			boolean result = false;

			if (obj != null) {

				if (this == obj) {
					result = true;
				} else if (obj instanceof ItemCollection) {
					ItemCollection item = (ItemCollection) obj;

					if (!TextUtils.isEmpty(item.id) && !TextUtils.isEmpty(this.id)) {
						result = item.id.equals(this.id);
					}
				}

			}

			return result;
		}
	}

	public List<ItemCollection> data;

}
