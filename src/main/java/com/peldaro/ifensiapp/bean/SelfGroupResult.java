package com.peldaro.ifensiapp.bean;

/**
 * 他人信息返回结果
 *
 */
public class SelfGroupResult {
	
	/**
	 * 数据请求结果 0成功， 1失败
	 */
	public int result;
	
	/**
	 * 管理的粉丝团
	 */
	public AdminGroupResult admingroup;
	
	/**
	 * 加入的粉丝团
	 */
	public MyGroupResult mygroup;
	
	/**
	 * 是否请求过提醒
	 */
	public int isremind;
	
	/**
	 * 是否已经签到过
	 */
	public int issign;
	
	/**
	 * 粉丝币
	 */
	public int fensicoin;
	
	/**
	 * 粉丝团申请状态
	 */
	public String groupstatus;
	
}
