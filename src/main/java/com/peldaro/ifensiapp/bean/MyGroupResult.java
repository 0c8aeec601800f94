/*
 * Joined-group list response: paging numbers total, start and limit, plus MyGroupData entries with
 * group id, name, icon, member count and add time.
 */
package com.peldaro.ifensiapp.bean;

import java.util.List;

public class MyGroupResult extends BaseBean {

    public int total;

    public int start;

    public int limit;

    public List<MyGroupData> data;

    public class MyGroupData {

        /**
         * 所在粉丝团id
         */
        public String groupid;

        /**
         * 所在粉丝团名字
         */
        public String name;

        /**
         * 所在粉丝团图标
         */
        public String thumb;

        /**
         * 成员数量
         */
        public String user_num;

        public long addtime;

        public MyGroupData() {
            super();
        }

        /**
         * Fills only id, name and icon; user_num stays null and addtime stays 0.
         */
        public MyGroupData(String groupid, String name, String thumb) {
            super();
            this.groupid = groupid;
            this.name = name;
            this.thumb = thumb;
        }
    }


}
