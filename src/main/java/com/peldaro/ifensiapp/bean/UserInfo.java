/*
 * Keeps the logged-in user's profile, session and wallet values as key-value pairs in InfoConfig
 * under the KEY_ constants, and reads them back with defaults. The shared instance from
 * getInstance has no Context until initContext is called, while the public constructors bind their
 * own Context to the same store. The two storing constructors write the fields of a server
 * InfoData and, by default, post IFLoginEvent on EventBus. Nothing is cached in fields, so each
 * storage getter reads InfoConfig again, and the int getters turn missing or malformed values into
 * 0. exit resets the session flags held in AppContext and PingBackPoint, clears the store through
 * InfoConfig.clearAll and posts the same IFLoginEvent.
 */
package com.peldaro.ifensiapp.bean;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.peldaro.ifensiapp.app.AppContext;
import com.peldaro.ifensiapp.common.ConstantValues;
import com.peldaro.ifensiapp.common.InfoConfig;
import com.peldaro.ifensiapp.event.IFEvent;
import com.peldaro.ifensiapp.pingback.PingBackPoint;

import org.greenrobot.eventbus.EventBus;

/**
 * 用户具体信息
 */

public class UserInfo {
    /**
     * Stored data is found by these strings, not by the constant names, and some differ:
     * KEY_UNIQUE_ID is stored as userid and KEY_FENSICOIN as bill.
     */
    public static final String KEY_MEMBERID = "memberid";
    public static final String KEY_UNIQUE_ID = "userid";
    public static final String KEY_TOKEN = "token";
    public static final String KEY_NICK = "nick";
    public static final String KEY_HEADFACE = "headface";
    public static final String KEY_MOBILE = "mobile";
    public static final String KEY_EMAIL = "email";
    public static final String KEY_FENSICOIN = "bill";
    public static final String KEY_FOLLOW = "follow";
    public static final String KEY_PUSH = "ispush";
    public static final String KEY_CHARM = "ucharm";
    public static final String KEY_IS_THIRD_LOGIN="is_third_login";
    public static final String KEY_PREFECT = "prefect_info";
    //酚心值
    public  static final String KEY_HEART = "heart";
    public static final String KEY_SEX = "gender";
    public static final String KEY_AREA = "location";
    public static final String KEY_AGE = "age";
    public static final String KEY_CONSTELLATION = "constellation";
    public static final String KEY_INTRO = "introduce";
    public static final String KEY_VIP = "isvip";
    public static final String KEY_VIP_END_TIME = "vip_end_time";
    public static final String KEY_VIP_REMAIN = "vip_remain_day";
    public static final String KEY_MESSAGE_NUM = "messagenum";
    public static final String KEY_SUBCRIPTION = "dingyue";
    public static final String KEY_ENERGY = "energy";
    public static final String KEY_CONSIGNEE = "consignee";
    public static final String KEY_CONSIGNEE_TEL = "consignee_tel";
    public static final String KEY_CONSIGNEE_ADDR = "consignee_addr";

    /**
     * Every InfoConfig call needs it; it is null in the shared instance until initContext runs.
     */
    private Context context;


    /**
     * Created eagerly with the private no-argument constructor, so it starts without a Context.
     */
    private static UserInfo userInfo = new UserInfo();

    private UserInfo() {
    }

    /**
     * A view of the same stored user, reached through the given context.
     */
    public UserInfo(Context context) {
        this.context = context;
    }

    /**
     * Stores the user of a login answer and posts IFLoginEvent.
     */
    public UserInfo(Context context, InfoResult.InfoData infoData) {
        this(context, infoData, true);
    }

    /**
     * Stores the user of an answer like setUserInfo, plus the profile fields it carries (area, age,
     * constellation, introduction, gender).
     */
    public UserInfo(Context context, InfoResult.InfoData infoData, boolean post) {
        this.context = context;
        // Profile fields are saved only when the answer carries them, so a reply without them
        // keeps the values already stored.
        if (null != infoData) {
            saveIfPresent(KEY_AREA, infoData.location);
            saveIfPresent(KEY_AGE, infoData.age);
            saveIfPresent(KEY_CONSTELLATION, infoData.constellation);
            saveIfPresent(KEY_INTRO, infoData.introduce);
            saveIfPresent(KEY_SEX, infoData.gender);
        }
        // setUserInfo runs after the profile fields are saved, so listeners of the posted event
        // can already read both.
        setUserInfo(infoData, post);
    }

    private void saveIfPresent(String key, String value) {
        if (value != null) {
            saveUserValue(key, value);
        }
    }

    private int getIntValue(String key) {
        try {
            // A missing key reads as "0"; any parse failure, such as "" or "3.5", also gives 0.
            return Integer.parseInt(getUserDefValue(key, "0"));
        } catch (Exception e) {
            return 0;
        }
    }


    public static UserInfo getInstance() {
        return userInfo;
    }

    public void initContext(Context context) {
        // Sets the shared instance's context, not this object's, so an instance made with new
        // keeps its own context.
        userInfo.context = context;
    }


    public UserInfo setUserInfo(InfoResult.InfoData infoData, boolean post) {
        // Unlike the constructor's saveIfPresent, the nine core fields are passed to storage as
        // they are, even null. With null infoData nothing is saved, but the event is still posted
        // when post is true. Returns this so calls can be chained.
        if (null != infoData) {
            saveUserValue(KEY_NICK, infoData.nick);
            saveUserValue(KEY_HEADFACE, infoData.headface);
            saveUserValue(KEY_EMAIL, infoData.email);
            saveUserValue(KEY_MOBILE, infoData.mobile);
            saveUserValue(KEY_FENSICOIN, infoData.fensicoin);
            saveUserValue(KEY_PREFECT,String.valueOf(infoData.prefect_info));
            saveUserValue(KEY_UNIQUE_ID, infoData.unique_id);
            saveUserValue(KEY_MEMBERID, infoData.memberid);
            saveUserValue(KEY_TOKEN, infoData.X_TOKEN);
        }

        if (post) {
            // exit posts the same event type, so receivers tell login from logout by calling
            // isLogin.
            EventBus.getDefault().post(new IFEvent.IFLoginEvent());
        }
        return this;
    }


    /**
     * 保存String类型的字段值
     *
     * @param key
     * @param value
     */
    public void saveUserValue(String key, String value) {
        InfoConfig.setData(context, key, value);
    }

    /**
     * 保存boolean类型字段值
     *
     * @param key
     * @param value
     */
    public void saveUserValue(String key, boolean value) {
        InfoConfig.setData(context, key, value);
    }

    /**
     * 获取String类型字段值,默认空字符串
     *
     * @param key
     * @return
     */
    public String getUserDefNullValue(String key) {
        return getUserDefValue(key, "");
    }


    /**
     * 获取String类型字段值
     *
     * @param key
     * @return
     */
    public String getUserDefValue(String key, String defaultValue) {
        return InfoConfig.getData(context, key, defaultValue);
    }

    /**
     * 获取boolean类型字段值
     *
     * @param key
     * @return
     */
    public boolean getUserDefValue(String key, boolean defaultValue) {
        return InfoConfig.getData(context, key, defaultValue);
    }


    public boolean isLogin() {
        // Login state rests only on the stored unique id, not on the token or member id; an empty
        // or missing id means logged out.
        return !TextUtils.isEmpty(getUniqueId());
    }




    public String getEmail(){
        return getUserDefNullValue(KEY_EMAIL);
    }


    //是否完善
    public String getPrefect(){
        return getUserDefValue(KEY_PREFECT,"0");
    }

    public int getHeart(){
        // Same rule as getIntValue: a missing or non-numeric value gives 0.
        String str = getUserDefValue(KEY_HEART,"0");
        int heart = 0;
        try {
            heart = Integer.parseInt(str);
        }catch (Exception e){

        }
        return heart;
    }

    public void setHeart(String heart){
        saveUserValue(KEY_HEART,heart);
    }


    /**
     * 获取用户唯一ID
     *
     * @return
     */
    public String getUniqueId() {
        return getUserDefValue(KEY_UNIQUE_ID, "");
    }

    /**
     * 获取TOKEN
     *
     * @return
     */
    public String getToken() {
        return getUserDefNullValue(KEY_TOKEN);
    }

    /**
     * 获取用户ID
     *
     * @return
     */
    public String getId() {
        // Defaults to "0" rather than empty, so use isLogin, not this value, to test for login.
        return getUserDefValue(KEY_MEMBERID, "0");
    }


    /**
     * 获取用户昵称
     *
     * @return
     */
    public String getNickname() {
        return getUserDefNullValue(KEY_NICK);
    }

    /**
     * 获取用户头像地址
     *
     * @return
     */
    public String getHeadface() {
        return getUserDefNullValue(KEY_HEADFACE);
    }

    public void setHeadface(String headface) {
        saveUserValue(KEY_HEADFACE, headface);
    }

    /**
     * The avatar address, the same value as getHeadface.
     */
    public String getImg() {
        return getHeadface();
    }

    public void setImg(String img) {
        setHeadface(img);
    }

    public void setUniqueId(String uniqueId) {
        saveUserValue(KEY_UNIQUE_ID, uniqueId);
    }

    /**
     * "0" unknown, "1" male, "2" female.
     */
    public String getSex() {
        return getUserDefValue(KEY_SEX, "0");
    }

    public String getArea() {
        return getUserDefNullValue(KEY_AREA);
    }

    public String getAge() {
        return getUserDefNullValue(KEY_AGE);
    }

    public String getConstellation() {
        return getUserDefNullValue(KEY_CONSTELLATION);
    }

    public String getIntro() {
        return getUserDefNullValue(KEY_INTRO);
    }

    /**
     * 1 for a member.
     */
    public int getVip() {
        return getIntValue(KEY_VIP);
    }

    public void setVip(String vip) {
        saveUserValue(KEY_VIP, vip);
    }

    public String getVipEndTime() {
        return getUserDefNullValue(KEY_VIP_END_TIME);
    }

    public void setVipEndTime(String vipEndTime) {
        saveUserValue(KEY_VIP_END_TIME, vipEndTime);
    }

    /**
     * The days of membership left.
     */
    public int getVipRemain() {
        return getIntValue(KEY_VIP_REMAIN);
    }

    public void setVipRemain(String vipRemain) {
        saveUserValue(KEY_VIP_REMAIN, vipRemain);
    }

    public String getMessageNum() {
        return getUserDefValue(KEY_MESSAGE_NUM, "0");
    }

    public void setMessageNum(String messageNum) {
        saveUserValue(KEY_MESSAGE_NUM, messageNum);
    }

    /**
     * The number of broadcasters the user subscribed to.
     */
    public String getSubcription() {
        return getUserDefValue(KEY_SUBCRIPTION, "0");
    }

    public void setSubcription(String subcription) {
        saveUserValue(KEY_SUBCRIPTION, subcription);
    }

    /**
     * The user's energy in the fan team wars.
     */
    public int getIntegerEnergy() {
        return getIntValue(KEY_ENERGY);
    }

    public void setEnergy(String energy) {
        saveUserValue(KEY_ENERGY, energy);
    }

    public String getConsignee() {
        return getUserDefNullValue(KEY_CONSIGNEE);
    }

    public void setConsignee(String consignee) {
        saveUserValue(KEY_CONSIGNEE, consignee);
    }

    public String getConsigneeTel() {
        return getUserDefNullValue(KEY_CONSIGNEE_TEL);
    }

    public void setConsigneeTel(String consigneeTel) {
        saveUserValue(KEY_CONSIGNEE_TEL, consigneeTel);
    }

    public String getConsigneeAddr() {
        return getUserDefNullValue(KEY_CONSIGNEE_ADDR);
    }

    public void setConsigneeAddr(String consigneeAddr) {
        saveUserValue(KEY_CONSIGNEE_ADDR, consigneeAddr);
    }

    /**
     * The push registration id of this device.
     */
    public String getRegistrationID() {
        // Held in a static field of ConstantValues rather than in InfoConfig, and exit does not
        // reset it.
        return ConstantValues.pushId;
    }



    /**
     * 获取用户绑定手机号码
     *
     * @return
     */
    public String getMobile() {
        return getUserDefNullValue(KEY_MOBILE);
    }

    public void setMobile(String mobile) {
        saveUserValue(KEY_MOBILE, mobile);
    }

    /**
     * 获取用户酚币数量
     *
     * @return
     */
    public String getBill() {
        return getUserDefValue(KEY_FENSICOIN, "0");
    }

    public void setBill(String fc) {
        saveUserValue(KEY_FENSICOIN, fc);
    }


    public void addBill(int value){
        // Unlike the int getters, this has no fallback: a stored bill that isn't an integer makes
        // parseInt throw NumberFormatException. Example: stored "120" with value 30 saves "150"; a
        // negative value subtracts, and sums past Integer.MAX_VALUE wrap around.
        int fenbi = Integer.parseInt(getBill());
        fenbi = fenbi+ value;
        saveUserValue(KEY_FENSICOIN,Integer.toString(fenbi));
    }

    public void setFollow(String follow) {
        saveUserValue(KEY_FOLLOW, follow);
    }



    /**
     * 获取关注数量
     *
     * @return
     */
    public String getFollow() {
        return getUserDefValue(KEY_FOLLOW, "0");
    }


    public boolean getPush() {
        // Defaults to true, so push stays on until it is turned off.
        return InfoConfig.getData(context, KEY_PUSH, true);
    }

    public void setPush(boolean push) {
        InfoConfig.setData(context, KEY_PUSH, push);
    }


    public void setUCharm(String charm) {
        // Null or empty charm is saved as "0", which matches the getter's default.
        saveUserValue(KEY_CHARM, TextUtils.isEmpty(charm) ? "0" : charm);
    }

    public String getUCharm() {
        return getUserDefValue(KEY_CHARM, "0");
    }

    private void saveString(String key, String value) {
        SharedPreferences.Editor editor = getSharedPreferences().edit();
        editor.putString(key, value);
        editor.apply();
    }

    private String getString(String key) {
        return getSharedPreferences().getString(key, null);
    }

    //安全手机号按用户唯一ID分别保存
    public void setSafetyPhoneNum(String phoneNum){
        // The key contains the current unique id, so u42 gives u42_safe_phone_num and each account
        // on the device keeps its own number. While logged out the key is just _safe_phone_num, so
        // set this only after the unique id is stored.
        InfoConfig.setData(context, getUniqueId() + "_safe_phone_num", phoneNum);
    }

    public String getSafetyPhoneNum(){
        // Returns empty when no number was saved for the current unique id.
        return InfoConfig.getData(context, getUniqueId() + "_safe_phone_num", "");
    }

    public void setThirdLogin(boolean thirdLogin){
        saveUserValue(KEY_IS_THIRD_LOGIN,thirdLogin);
    }

    public boolean isThirdLogin(){
        return getUserDefValue(KEY_IS_THIRD_LOGIN,false);
    }

    SharedPreferences getSharedPreferences() {
        // Reads the preference file ifensiapp_im directly, not through InfoConfig.
        return context.getSharedPreferences("ifensiapp_im", Context.MODE_PRIVATE);
    }

    public void exit() {
        // These session values live in AppContext statics outside InfoConfig, so they are reset
        // here one by one.
        AppContext.safetyPhone = "";
        AppContext.safetyAccount = "";
        AppContext.forgetDest = "";
        AppContext.service_tell = "";

        AppContext.QQ_BIND = false;
        AppContext.BAIDU_BIND = false;
        AppContext.SINA_BIND = false;
        AppContext.WX_BIND = false;

        // Puts the ping-back step counter back to 1.
        PingBackPoint.PINGBACK_STEP_NUM = 1;

        // The store is cleared before the event is posted, so listeners read storage after
        // clearAll has run.
        InfoConfig.clearAll(context);
        EventBus.getDefault().post(new IFEvent.IFLoginEvent());
    }
}
