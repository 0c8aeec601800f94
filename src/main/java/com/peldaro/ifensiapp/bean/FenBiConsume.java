package com.peldaro.ifensiapp.bean;

/**
 * Answer of a request that spends fans coins (gift, support, rank rob or kick): the coins left,
 * the user's and the star's charm, and the rank reached. The older live room reads them at the top
 * level, the newer one under data.
 */
public class FenBiConsume extends BaseBean {

    public String coin;
    public String charm;
    public String starcharm;
    public String number;
    public FenBiData data;

    public static class FenBiData {
        public String coin;
        public String charm;
        public String starcharm;
        public String number;
    }
}
