/*
 * Response whose data is a list of ItemNews entries.
 */
package com.peldaro.ifensiapp.bean;

import java.util.List;

public class CollectionNews extends BaseBean {

	public List<ItemNews> data;
	
}
