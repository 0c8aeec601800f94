/*
 * Lists search matches as Data pairs of star id and name. Both types implement Serializable.
 */
package com.peldaro.ifensiapp.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class JsonSearchList extends BaseBean implements Serializable{

    public ArrayList<Data> data;

    public static class Data implements Serializable{
        public String starid;
        public String starname;
    }
}
