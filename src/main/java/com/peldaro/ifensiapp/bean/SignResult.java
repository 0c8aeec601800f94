/*
 * Sign-in response whose data gives a score string and an int fensicoin.
 */
package com.peldaro.ifensiapp.bean;

/**
 * 签到返回结果
 *
 */
public class SignResult extends BaseBean {

	public Sign data;
	
	public class Sign {
		public String score;
	
		public int fensicoin;
	}
}
