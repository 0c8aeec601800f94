/*
 * Response whose data holds a member id and a count string.
 */
package com.peldaro.ifensiapp.bean;

public class CollectionCount extends BaseBean {

	public static class Data {
		public String memberid ;
		public String nums;
	}
	public Data data;
}
