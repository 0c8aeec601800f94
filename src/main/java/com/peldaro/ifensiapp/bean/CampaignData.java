/*
 * Entry found in club event lists, with numeric fields kept as strings and items compared by id.
 */
package com.peldaro.ifensiapp.bean;

import android.text.TextUtils;

public class CampaignData extends BaseBean {

    public String id;
    public String linkid;
    public String focustype;
    public String title;

    public int getFocustype() {
        return convertStringToInteger(focustype, 0);
    }
    public void setFocustype(String focustype) {
        this.focustype = focustype;
    }
    public String cover;
    public String focusimage;
    public String memberid;
    public String zc_id;
    public String starttime;
    public String endtime;
    public String time;
    public String username;
    public String headface;
    public String img_outshow;
    public String money;
    public String chou_money;
    /**
     * schedule arrives as an int, unlike the string-backed numbers converted by the getters here.
     */
    public int schedule;

    public String type;

    public int getType() {
        return convertStringToInteger(type, 0);
    }
    public void setType(String type) {
        this.type = type;
    }

    public String status;

    public int getStatus() {
        return convertStringToInteger(status, 0);
    }

    public void setStatus(String status) {
        this.status = status;
    }


    /**
     * Two different objects are equal only when both ids are non-empty and identical. If either id
     * is null or empty the result is false, so two entries without ids never match each other,
     * though an object still equals itself.
     */
    @Override
    public boolean equals(Object obj) {

        boolean result = false;

        if (obj != null) {


            if (this == obj) {
                result = true;
            }else if (obj instanceof CampaignData) {
                CampaignData item = (CampaignData) obj;

                if (!TextUtils.isEmpty(item.id) && !TextUtils.isEmpty(this.id)) {
                    result = item.id.equals(this.id);
                }
            }

        }

        return result;
    }
}
