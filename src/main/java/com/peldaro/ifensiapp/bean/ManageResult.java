package com.peldaro.ifensiapp.bean;

/**
 * 星御管理申请
 */
public class ManageResult extends BaseBean {

    public Manage data;

    public class Manage extends BaseBean {

        public String member_level;                     //管理等级 （这里的管理等级是用户目前所在的管理等级，0 表示不是管理0，-1 表示签约星御，1 表示 达人 0，2 表示 达人 1，以此类推，下面都是用这个表示，不加重复说明）
        public String max_level;                    //允许申请的管理等级（目前最大为 5，系统也可能调整开放等级）
        public String need_apply;                    //1 表示需要管理申请；2 表示不需要并代帮开通，需要重新拉取管理等级。

        public Manage() {
        }

        /**
         * 1 means an application is needed; 2 means access is granted and the level must be
         * fetched again.
         */
        public int getNeedApply() {
            return convertStringToInteger(need_apply, 0);
        }

        /**
         * Highest level that may be applied for, currently at most 5.
         */
        public int getMaxLevel() {
            return convertStringToInteger(max_level, 0);
        }
    }

}
