/*
 * System message list. Each ItemMsg extends BaseBean so it can read its type and visitor fields as
 * ints, and each is identified by messageid.
 */
package com.peldaro.ifensiapp.bean;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.List;

/**
 * 系统消息
 *
 */
public class InfoSystemMsg extends BaseBean {

	public class UserDetail implements Serializable{
		public String name;
		public String address;
		public String tel;
		public String groupname;
		public String age;
		public String gender;
		public String nick;

	}

	/**
	 * Non-static inner class, so each ItemMsg is tied to an enclosing InfoSystemMsg instance.
	 */
	public class ItemMsg extends BaseBean implements Serializable{
		public String messageid;
		public String createtime;
		public String con;
		public int moduleid;
		public String contentid;
		public String title;
		public String isread;
		public UserDetail userdetail;


        public String memberid;//进粉添加粉丝消息返回用户的id
        public String from_nick;//进粉添加粉丝消息返回来自的人

        private String type;
        /**
         * type and visitors_ms are stored as strings and converted through convertStringToInteger
         * with 0 passed.
         */
        public int getType() {
            return convertStringToInteger(type, 0);
        }
        public void setType(String type) {
            this.type = type;
        }

        private String visitors_ms;
        public int getVisitors_ms() {
            return convertStringToInteger(visitors_ms, 0);
        }

        public void setVisitors_ms(String visitors_ms) {
            this.visitors_ms = visitors_ms;
        }


		/**
		 * Needs a non-null messageid, because the call is made without a check.
		 */
		@Override
		public int hashCode() {
			return messageid.hashCode();
		}

		/**
		 * Same rule as hashCode: equal only when both messageids are non-empty and match, or when
		 * both references are the same object.
		 */
		@Override
		public boolean equals(Object obj) {

			boolean result = false;

			if (obj != null) {

				if (this == obj) {
					result = true;
				} else if (obj instanceof ItemMsg) {
					ItemMsg item = (ItemMsg) obj;

					if (!TextUtils.isEmpty(item.messageid) && !TextUtils.isEmpty(this.messageid)) {
						result = item.messageid.equals(this.messageid);
					}
				}

			}

			return result;
		}
	}


	public List<ItemMsg> data;

}
