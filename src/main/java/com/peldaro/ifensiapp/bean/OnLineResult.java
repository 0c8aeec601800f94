/*
 * Carries a room's online count and popularity values in data. Each getter converts its string
 * field to a long with 0 passed as the default.
 */
package com.peldaro.ifensiapp.bean;

/**
  * 在线人数和人气值
  *
  */
public class OnLineResult extends BaseBean {

    /**
     * A static nested class, so it can be built without an outer OnLineResult.
     */
    public static class OnLineData extends BaseBean{
        public String people_nums;  //在线人数
        public String fenbi_nums;   //礼物价值数(人气值)
        public String person_charm;  // 个人魅力值
        public String charm;
        public String onlineNum;


        public long getPersonCharm() {
            return convertStringToLong(person_charm, 0);
        }

        public long getFenbiNums() {
            return convertStringToLong(fenbi_nums, 0);
        }

        public long getPeopleNums() {
            return convertStringToLong(people_nums, 0);
        }

        /**
         * The room's charm as the live analytics answer gives it.
         */
        public long getCharm() {
            return convertStringToLong(charm, 0);
        }

        public long getOnlineNum() {
            return convertStringToLong(onlineNum, 0);
        }
    }

    public OnLineData data;

}
