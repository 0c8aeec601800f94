/*
 * Energy ranking response: the user's power and highest power, plus Seven and Total lists of
 * ranked entries.
 */
package com.peldaro.ifensiapp.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 能量值排行榜
 */
public class EnergyResult extends TBaseBean implements Serializable {


    public String power;
    public String power_max;//最高能量
    /**
     * Seven and Total carry the same fields, with each entry's power and level kept as strings.
     */
    public List<Seven> seven;
    public List<Total> total;


    public class Seven implements Serializable{
        public String memberid;
        public String nick;
        public String headface;
        public String power;
        public String level;

    }
    public class Total implements Serializable{
        public String memberid;
        public String nick;
        public String headface;
        public String power;
        public String level;
    }
}
