/*
 * Per-group message counts: data maps a string key to a MessageNum holding topic and activity
 * counts.
 */
package com.peldaro.ifensiapp.bean;

import java.util.Map;

public class GroupMessage extends BaseBean {
	public Map<String, MessageNum> data;
	
	public class MessageNum {
		public int topic_num;
		public int activity_num;
		@Override
		public String toString() {
			return "MessageNum [topic_num=" + topic_num + ", activity_num="
					+ activity_num + "]";
		}
	}
}
