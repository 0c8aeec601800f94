/*
 * Wraps a list of JsonFans as data together with two enthusiasm values. energy is read as an int
 * via convertStringToInteger with 0 as the second argument, while self_energy is returned as the
 * raw string.
 */
package com.peldaro.ifensiapp.bean;

import java.util.List;

public class JsonFollowList extends BaseBean{

    private List<JsonFans> data;
    /** 热情值 */
    private String energy;
    /** 自己的热情值 */
    private String self_energy;

    public String getSelf_energy() {
        return self_energy;
    }

    public void setSelf_energy(String self_energy) {
        this.self_energy = self_energy;
    }

    public int getEnergy() {
        return convertStringToInteger(energy, 0);
    }

    public void setEnergy(String energy) {
        this.energy = energy;
    }

    public List<JsonFans> getData() {
        return data;
    }

    public void setData(List<JsonFans> data) {
        this.data = data;
    }
}
