/*
 * Paged fan-group list response: result code, start offset, page size, total and count, with one
 * FansList entry per group. FansList is static, so entries can be built without an enclosing
 * result.
 */
package com.peldaro.ifensiapp.bean;

import java.util.List;

/**
 * 粉丝列表返回结果
 *
 */
public class FansResult {
	
	/**
	 * 请求结果， 0代表成功，1代表失败
	 */
	public int result;
	
	/**
	 * 请求开始
	 */
	public int start;
	
	/**
	 * 每页条数
	 */
	public int limit;
	
	/**
	 * 总共
	 */
	public int total;
	
	/**
	 * 数据条数
	 */
	public int count;
	
	/**
	 * 列表数据
	 */
	public List<FansList> data;

	/**
	 * Includes data, so printing calls toString on each FansList entry.
	 */
	@Override
	public String toString() {
		return "FansListDomain [result=" + result + ", start=" + start
				+ ", limit=" + limit + ", total=" + total + ", count=" + count
				+ ", data=" + data + "]";
	}
	
	/**
	 * 列表数据
	 *
	 */
	public static class FansList {
		
		/**
		 * 粉丝团id
		 */
		public String id;
		
		/**
		 * 粉丝团名称
		 */
		public String name;
		
		/**
		 * 粉丝团封面
		 */
		public String bgcover;
		
		/**
		 * 粉丝团是否开展活动
		 */
		public String activity;
		
		/**
		 * 粉丝团积分
		 */
		public String score;
		
		/**
		 * 粉丝团信息
		 */
		public String info;
		
		/**
		 * 缩略图
		 */
		public String thumb;
		
		/**
		 * 来源
		 */
		public String site;
		
		/**
		 * 用户数量
		 */
		public String user_num;
		
		/**
		 * 是否已经加入
		 */
		public String is_join;
		
		/**
		 * 粉丝团简介
		 */
		public String description;

		/**
		 * Prints only id, name, bgcover, activity, score and info; the other fields are left out
		 * of the text.
		 */
		@Override
		public String toString() {
			return "FansListData [id=" + id + ", name=" + name + ", bgcover="
					+ bgcover + ", activity=" + activity + ", score=" + score
					+ ", info=" + info + "]";
		}
		
	}
}
