/*
 * Joiner list response whose payload, Joiners, bundles an int smsnums, a JoinerDetail in ext1 and
 * a list of Roller entries in roll.
 */
package com.peldaro.ifensiapp.bean;

import java.util.List;

public class JoinerResult extends TBaseBean<JoinerResult.Joiners>{

    /**
     * Getters return the stored objects themselves, so changing the returned list changes roll.
     */
    public class Joiners{
        private int smsnums;
        private JoinerDetail ext1;
        private List<Roller> roll;

        public int getSmsnums() {
            return smsnums;
        }

        public void setSmsnums(int smsnums) {
            this.smsnums = smsnums;
        }

        public JoinerDetail getExt1() {
            return ext1;
        }

        public void setExt1(JoinerDetail ext1) {
            this.ext1 = ext1;
        }

        public List<Roller> getRoll() {
            return roll;
        }

        public void setRoll(List<Roller> roll) {
            this.roll = roll;
        }
    }
}
