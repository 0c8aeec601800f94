/*
 * Comment list response: a total count plus a list of DetailComment entries.
 */
package com.peldaro.ifensiapp.bean;

import java.util.List;

public class CommentListResult extends BaseBean {

	public int total;

	public List<DetailComment> data; 
	
}
