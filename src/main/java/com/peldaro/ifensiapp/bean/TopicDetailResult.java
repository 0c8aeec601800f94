package com.peldaro.ifensiapp.bean;

/**
 * 话题详情返回结果
 *
 */
public class TopicDetailResult extends BaseBean {

	/**
	 * 详情数据
	 */
	public TopicDetail data;
	
	
}
