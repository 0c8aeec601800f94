/*
 * Own-topic list response. Each SelfTopic carries id, author, title, time, summary, group,
 * category and group name, and topics compare by id.
 */
package com.peldaro.ifensiapp.bean;

import android.text.TextUtils;

import java.util.List;

public class SelfTopicResult extends BaseBean {

	public List<SelfTopic> data;

	public class SelfTopic {

		/**
		 * 话题id
		 */
		public String id;
		
		/**
		 * 话题作者id
		 */
		public String memberid;
		
		/**
		 * 话题标题
		 */
		public String title;
		
		/**
		 * 添加时间
		 */
		public String createtime;
		
		/**
		 * 话题摘要
		 */
		public String content;
		
		/**
		 * 所属粉丝团
		 */
		public String groupid;

		/**
		 * 话题分类
		 */
		public int status;

		/**
		 * 所属的粉丝团名称
		 */
		public String groupname;
		
		/**
		 * True for the same instance, or when both ids are non-empty and equal; two distinct
		 * topics with empty ids never match.
		 */
		@Override
		public boolean equals(Object o) {
			if (o != null) {
				if (this == o) return true;
				if (o instanceof SelfTopic) {
					SelfTopic tmpData = (SelfTopic) o;
					if (!TextUtils.isEmpty(tmpData.id) && !TextUtils.isEmpty(this.id)) {
						return tmpData.id.equals(this.id);
					}
				}
			}
			return false;
		}
		
		
	}
}
