package com.peldaro.ifensiapp.bean;

/**
 * The state of a live room.
 */
public class JsonLiveStatus extends BaseBean {

    public JsonStatus data;

    /**
     * livetatus: 2 live (play liveurl), 1 and 3 replay or preview (play videourl over imgurl),
     * 9 only the status text.
     */
    public static class JsonStatus extends BaseBean {
        private String livetatus;
        private String statusname;
        private String liveurl;
        private String videourl;
        private String imgurl;
        private String suicamid;

        public int getLivetatus() {
            return convertStringToInteger(livetatus, 0);
        }

        public String getStatusname() {
            return statusname;
        }

        public String getLiveurl() {
            return liveurl;
        }

        public String getVideourl() {
            return videourl;
        }

        public String getImgurl() {
            return imgurl;
        }

        public String getSuicamid() {
            return suicamid;
        }
    }
}
