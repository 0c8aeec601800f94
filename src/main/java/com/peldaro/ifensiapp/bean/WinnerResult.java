/*
 * Response bean for winner lists: WinnerData pairs an activity string with Winner rows, and every
 * Winner field, including floor and commentid, is a String.
 */
package com.peldaro.ifensiapp.bean;

import java.util.List;

public class WinnerResult extends TBaseBean<WinnerResult.WinnerData>{

    public class WinnerData{
        public String activity;
        public List<Winner> list;
    }

    public class Winner{
        public String username;
        public String memberid;
        public String headface;
        public String title;
        public String floor;
        public String commentid;
        public String nick;
    }

}
