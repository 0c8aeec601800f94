/*
 * Profile data for one member, with flag and count fields kept as strings and returned as ints by
 * getters.
 */
package com.peldaro.ifensiapp.bean;

import java.io.Serializable;

public class BroaderInfo extends BaseBean implements Serializable {

	public String memberid;
	public String nick;
	public String headface;
	public String introduce;
	
	public String unique_id;

	private String isvip;

	private String type;
	public int getIsvip() {
		return convertStringToInteger(isvip, 0);
	}

	public void setIsvip(String isvip) {
		this.isvip = isvip;
	}

	public int getType() {
		return convertStringToInteger(type, 0);
	}

	public void setType(String type) {
		this.type = type;
	}

	private String is_dy;

	public int getIs_dy() {
		return convertStringToInteger(is_dy, 0);
	}

	public void setIs_dy(String is_dy) {
		this.is_dy = is_dy;
	}

	public String dy_num;

	public String useridentity;

	/**
	 * Passes 3 to convertStringToInteger instead of the 0 the other getters in this class pass.
	 */
	public int getUseridentity() {
		return convertStringToInteger(useridentity, 3);
	}

	public void setUseridentity(String useridentity) {
		this.useridentity = useridentity;
	}

	/**
	 * Parses dy_num directly; a null or non-numeric value throws inside parseInt and the catch
	 * leaves 0, so "abc" gives 0.
	 */
	public int getDy_num() {

		int num = 0;

		try {
			num = Integer.parseInt(dy_num);
		} catch (Exception e) {
		}

		return num;
	}

}
