/*
 * Event comment response: a join flag, total count, error message and result code around a list of
 * CommentData entries, which compare and hash by commentid. CommentData has only a size
 * constructor and is an inner class, so it needs an enclosing result and a size value.
 */
package com.peldaro.ifensiapp.bean;

import android.text.TextUtils;

import java.util.List;

/**
 * 活动评论返回结果
 *
 */
public class EventCommentResult {

	/**
	 * 是否参加活动过
	 */
	public String isjoin;
	
	public int total;

	public List<CommentData> data; 
	
	public String errmsg;
	
	public int result;
	
	public class CommentData {
		public String appid; 

		public String commentid;
		
		public String content;

		public String contentid;
		
		public String createtime;
		
		public int favour;
		
		public String floor;

		public String groupid;
		
		public String headface;
		
		public String memberid;
		
		public String moduleid;
		
		public String title;
		
		public String username;
		
		/**
		 * 中奖信息
		 */
		public String win;
		
		/**
		 * 点赞数量
		 */
		public int newfavour;
		
		/**
		 * 卡片内容size
		 */
		public int size;
		
		/**
		 * Sets only size; every other field starts as null or 0.
		 */
		public CommentData(int size) {
			this.size = size;
		}

		/**
		 * True for the same instance, or when both commentids are non-empty and equal; empty ids
		 * never match another object.
		 */
		@Override
		public boolean equals(Object o) {
			if (o != null) {
				if (this == o) return true;
				if (o instanceof CommentData) {
					CommentData tmpData = (CommentData) o;
					if (!TextUtils.isEmpty(tmpData.commentid) && !TextUtils.isEmpty(this.commentid)) {
						return tmpData.commentid.equals(this.commentid);
					}
				}
			}
			return false;
		}

		@Override
		public int hashCode() {
			// A null commentid hashes to 0, the same as the empty string's hash, so hashing stays
			// consistent with equals.
			return commentid == null ? 0 : commentid.hashCode();
		}

		@Override
		public String toString() {
			return "CommentData [appid=" + appid + ", commentid=" + commentid
					+ ", content=" + content + ", contentid=" + contentid
					+ ", createtime=" + createtime + ", favour=" + favour
					+ ", floor=" + floor + ", groupid=" + groupid
					+ ", headface=" + headface + ", memberid=" + memberid
					+ ", moduleid=" + moduleid + ", title=" + title
					+ ", username=" + username + ", win=" + win
					+ ", newfavour=" + newfavour + "]";
		}
		
	}

}
