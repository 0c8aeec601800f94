/*
 * Album list response that adds to BaseBean a data list of GroupImg pictures.
 */
package com.peldaro.ifensiapp.bean;

import java.util.List;

/**
 * 粉丝团相册列表返回结果
 *
 */
public class AlbumListResult extends BaseBean {

	public List<GroupImg> data;
	
}
