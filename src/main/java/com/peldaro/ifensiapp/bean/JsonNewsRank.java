/*
 * Holds one star ranking entry, with heat and no kept as strings.
 */
package com.peldaro.ifensiapp.bean;

public class JsonNewsRank {

    public String starid;
    public String cname;
    public String heat;
    public String no;
    public String img4_3;
    public String imgurltwo;

}
