/*
 * Group summary with id, name, cover, description, source, member count and join flag, compared by
 * id.
 */
package com.peldaro.ifensiapp.bean;

import android.text.TextUtils;

public class GroupInfo extends BaseBean {

	/**
	 * 粉丝团id
	 */
	public String id;

	/**
	 * 粉丝团名称
	 */
	public String name;
	
	/**
	 * 粉丝首页封面
	 */
	public String thumb;

	/**
	 * 粉丝团介绍
	 */
	public String description;
	
	/**
	 * 来源
	 */
	public String site;

	/**
	 * 成员数量
	 */
	public String user_num;
	
	/**
	 * 是否加入
	 */
	public int is_join;
	
	/**
	 * True only for the same instance or for matching non-empty ids; an empty id never matches
	 * another object.
	 */
	@Override
	public boolean equals(Object o) {
		if (o != null) {
			if (this == o) return true;
			if (o instanceof GroupInfo) {
				GroupInfo tmpData = (GroupInfo) o;
				if (!TextUtils.isEmpty(tmpData.id) && !TextUtils.isEmpty(this.id)) {
					return tmpData.id.equals(this.id);
				}
			}
		}
		return false;
	}

}
