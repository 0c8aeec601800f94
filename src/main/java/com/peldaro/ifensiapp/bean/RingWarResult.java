/*
 * Holds a list of ring wars, each with id, title, time, state, description, cover image and a
 * member_info record. Its two getters repair empty fields in place, so neither ever returns null.
 */
package com.peldaro.ifensiapp.bean;

import android.text.TextUtils;

import java.util.List;

public class RingWarResult extends BaseBean {
    public List<RingWar> data;

    public class RingWar{
        public String id;
        public String title;
        public String time;
        public String state;
        public String description;
        public String cover_image;
        public member_info member_info;

        /**
         * Replaces a null or empty time with "" and stores it back, so later direct reads of the
         * field also see "".
         */
        public String getTime(){
            if(TextUtils.isEmpty(time)){
                time="";
            }
            return time;
        }

        /**
         * Creates and stores an empty member_info when it is absent, so repeated calls return the
         * same object, whose fields are all null.
         */
        public member_info getMember_info(){
            if(member_info==null){
                member_info=new member_info();
            }
            return member_info;
        }
    }

    public class member_info{
        public String roleid;
        public String nick;
        public String unique_id;
        public String headface;
        public String email;
        public String mobile;
        public String fensicoin;
        public String isvip;
        public String vip_end_time;
        public String heart_count;
    }
}
