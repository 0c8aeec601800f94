/*
 * Experience ranking response: the user's experience, highest experience and leve, plus Seven and
 * Total ranked lists.
 */
package com.peldaro.ifensiapp.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 经验排行榜
 */
public class ExpResult extends TBaseBean implements Serializable {


    public String experience;
    public String experience_max;//最高经验值
    public String leve;
    /**
     * Entries here are keyed by unique_id, where the energy ranking entries use memberid;
     * experience and level stay strings.
     */
    public List<Seven> seven;
    public List<Total> total;


    public class Seven implements Serializable{
        public String unique_id;
        public String nick;
        public String headface;
        public String experience;
        public String level;

    }
    public class Total implements Serializable{
        public String unique_id;
        public String nick;
        public String headface;
        public String experience;
        public String level;
    }
}
