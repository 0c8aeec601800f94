/*
 * Holds battle data: the user's own fan team, a recommended team, followed teams, holy-war
 * records, an uncompleted-task summary of power and experience, and the minimum energy for
 * starting a challenge.
 */
package com.peldaro.ifensiapp.bean;

import java.util.List;

/**
 * 战斗信息
 */
public class RingCardResult extends BaseBean {

    public RingData data;

    public class RingData extends BaseBean {

        public JsonFans myFansteam;
        public JsonFans recommendFansteam;
        public List<JsonFans> followFansteam;
        public List<JsonItemRecords> holywarInformation;       //圣战消息
        public Tasks uncompleteTasks;
        public String min_energy;                              //发起挑战的最小能量值，缺省为 1

        public RingData() {
        }

        /**
         * Passes 1 as the fallback, so the default of 1 applies whenever the conversion falls
         * back; for example "3" returns 3.
         */
        public int getMin_energy() {
            return convertStringToInteger(min_energy, 1);
        }
    }

    public class Tasks {
        private String power;
        /**
         * 经验
         */
        private String exp;

        public Tasks() {
        }

        public String getPower() {
            return power;
        }

        public void setPower(String power) {
            this.power = power;
        }

        public String getExp() {
            return exp;
        }

        public void setExp(String exp) {
            this.exp = exp;
        }
    }

}
