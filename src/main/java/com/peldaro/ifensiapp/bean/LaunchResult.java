/*
 * Carries the launch response: the splash image with its link target and type, the upgrade type
 * and version, and several switches. img_type and type stay strings. waiting and the sina, wechat,
 * baidu and tencent switches are read as ints with 0 passed as the default. LaunchAppData is an
 * inner class, so each instance belongs to a LaunchResult.
 */
package com.peldaro.ifensiapp.bean;

/**
 * 启动画面和更新版本号命名一样
 *
 *
 */
public class LaunchResult extends BaseBean {

    public LaunchAppData data;

    public class LaunchAppData extends BaseBean{

        public String img_linkid; // 纯数字
        public String img_type;  // 1:话题,2:发现,3:漫画,4:新闻,5:直播,6:明星
        /**
         * getType returns this unconverted, so it must be read as text such as "2".
         */
        public String type;      //0不升级 1提示升级 2强制升级
        public String url;     //url地址
        public String android_img;  //图片地址
        public String version;    //版本号
        public String waiting;  //异常
        public String sina;    // 新浪的
        public String wechat;  // 微信的
        public String baidu;   // 百度
        public String tencent; // 腾讯的

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getVersion() {
            return version;
        }

        public void setVersion(String version) {
            this.version = version;
        }

        /**
         * First of four getters of the same form: each converts its string field with 0 as the
         * default, and each matching setter stores the raw text.
         */
        public int getBaidu() {
            return convertStringToInteger(baidu, 0);
        }

        public void setBaidu(String baidu) {
            this.baidu = baidu;
        }

        public int getSina() {
            return convertStringToInteger(sina, 0);
        }

        public void setSina(String sina) {
            this.sina = sina;
        }

        public int getTencent() {
            return convertStringToInteger(tencent, 0);
        }

        public void setTencent(String tencent) {
            this.tencent = tencent;
        }

        public int getWechat() {
            return convertStringToInteger(wechat, 0);
        }

        public void setWechat(String wechat) {
            this.wechat = wechat;
        }

        public String getImg_type() {
            return img_type;
        }

        public void setImg_type(String img_type) {
            this.img_type = img_type;
        }

        public String getImg_linkid() {
            return img_linkid;
        }

        public void setImg_linkid(String img_linkid) {
            this.img_linkid = img_linkid;
        }

        public int getWaiting() {
            return convertStringToInteger(waiting, 0);
        }

        public void setWaiting(String waiting) {
            this.waiting = waiting;
        }
    }

}
