/*
 * Fan album response that adds to BaseBean a data list of Album entries.
 */
package com.peldaro.ifensiapp.bean;

import java.util.List;

/**
 * 粉丝相册返回结果
 *
 */
public class FansAlbumResult extends BaseBean {

	public List<Album> data; 
	
}
