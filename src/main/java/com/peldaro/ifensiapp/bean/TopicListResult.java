package com.peldaro.ifensiapp.bean;

/**
 * 话题返回结果
 *
 */
public class TopicListResult {

	/**
	 * 请求结果
	 */
	public int result;
	
	/**
	 * 列表数据
	 */
	public TopicList data;
	
	/**
	 * 错误信息
	 */
	public String errmsg;
}
