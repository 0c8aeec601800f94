/*
 * Plain holder for one managed fan group's id, name and picture address, printable via toString.
 */
package com.peldaro.ifensiapp.bean;

public class AdminGroupResult {
	
	/**
	 * 粉丝团id
	 */
	public String id;
	
	/**
	 * 粉丝团名称
	 */
	public String name;
	
	/**
	 * 图片地址
	 */
	public String thumb;

	@Override
	public String toString() {
		return "AdminGroupDomain [id=" + id + ", name=" + name + ", thumb="
				+ thumb + "]";
	}
	
}
