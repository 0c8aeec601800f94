/*
 * Wraps a duty response whose data splits JsonDuty items into two lists, exp and power.
 */
package com.peldaro.ifensiapp.bean;

import java.util.List;

public class JsonDutiesList extends BaseBean {

    private JsonDutyData data;

    public JsonDutyData getData() {
        return data;
    }

    public void setData(JsonDutyData data) {
        this.data = data;
    }


    /**
     * Inner (non-static) class, so creating one needs an enclosing JsonDutiesList. It does not
     * extend BaseBean and only groups the two lists.
     */
    public class JsonDutyData {
        private List<JsonDuty> exp;
        private List<JsonDuty> power;

        public List<JsonDuty> getExp() {
            return exp;
        }

        public void setExp(List<JsonDuty> exp) {
            this.exp = exp;
        }

        public List<JsonDuty> getPower() {
            return power;
        }

        public void setPower(List<JsonDuty> power) {
            this.power = power;
        }
    }

}
