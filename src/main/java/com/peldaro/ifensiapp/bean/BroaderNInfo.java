/*
 * Data bean with owner fields, follow and sign state, counts, level and a list of Members. Fields
 * that hold numbers or flags are kept as strings and returned as ints through the inherited
 * convertStringToInteger, each getter passing 0.
 */
package com.peldaro.ifensiapp.bean;

import java.io.Serializable;
import java.util.List;

public class BroaderNInfo extends BaseBean implements Serializable {

  public String memberid;
  public List<Members> members;
  public String experience;
  public String exp;
  public String seed_url;
  public String nick;
  public String headface;
  public String share_url;
  public String netstar_status;
  public String description;
  public String unique_id;
  public String power;
  public String u_power;
  public String power_max;
  public String need_apply;
  public String min_energy;
  public String useridentity;
  /**
   * Unlike the other flags, is_follow is a plain boolean and has no converting getter.
   */
  public boolean is_follow;
  public String is_sign;
  public int getIs_sign() {
    return convertStringToInteger(is_sign, 0);
  }

  public void setIs_sign(String is_sign) {
    this.is_sign = is_sign;
  }
  public int getUseridentity() {
    return convertStringToInteger(useridentity, 0);
  }

  public int getNetstar_status() {
    return convertStringToInteger(netstar_status, 0);
  }

  /**
   * getNeedApply reads need_apply and getNeedEnergy below reads min_energy, so the getter names
   * here do not follow the field names.
   */
  public int getNeedApply() {
    return convertStringToInteger(need_apply, 0);
  }

  public int getNeedEnergy() {
    return convertStringToInteger(min_energy, 0);
  }

  public String members_num;

  public int getMembers_num() {
    return convertStringToInteger(members_num, 0);
  }

  public void setMembers_num(String members_num) {
    this.members_num = members_num;
  }

  private String level;

  public int getLevel() {
    return convertStringToInteger(level, 0);
  }
  /**
   * Reads the public isvip field declared further down.
   */
  public int getIsvip() {
    return convertStringToInteger(isvip, 0);
  }

  public void setLevel(String level) {
    this.level = level;
  }

  public String isvip;

  private String seed_port;

  public int getSeed_port() {
    return convertStringToInteger(seed_port, 0);
  }

  public void setSeed_port(String seed_port) {
    this.seed_port = seed_port;
  }

  /**
   * Inner class, not static, so each Members instance refers to an enclosing BroaderNInfo.
   */
  public class Members implements Serializable {
    public String memberid;
    public String nick;
    public String headface;
    public String email;
    public String mobile;
    public String isvip;
    public String fensicoin;
    public String unique_id;

    /**
     * Parses isvip itself rather than through convertStringToInteger; null or non-numeric text
     * ends in the catch and returns 0.
     */
    public int getIsvip() {

      int num = 0;

      try {
        num = Integer.parseInt(isvip);
      } catch (Exception e) {
      }

      return num;
    }
  }
}
