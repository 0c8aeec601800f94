/*
 * Declares event objects, one nested class per kind of notice, so the class alone tells one event
 * from another. Empty classes signal by their type only. The others hold the values given to their
 * constructors, which are read back through getters or, in IFFollowEvent and IFDigEvent, through
 * public fields. Most are fixed after construction, while IFTabRefreshEvent and LivePurchaseEvent
 * also expose setters.
 */
package com.peldaro.ifensiapp.event;

import cn.sharesdk.framework.Platform;

import com.peldaro.ifensiapp.bean.CommonResult;
import com.peldaro.ifensiapp.bean.FollowTagBean;
import com.peldaro.ifensiapp.bean.JsonLiveGift;

import java.io.File;
import java.util.ArrayList;

/**
 * Has no members of its own and serves only as a namespace; the nested classes are static, so they
 * are created without an IFEvent instance.
 */
public class IFEvent {
    //EventBus发布的通知类，根据不同的类型，使用不同的通知类
    public static class IFPushEvent {
        /**
         * Package-private with no setter, so only the constructor and classes in this package can
         * set it.
         */
        String msg;

        public IFPushEvent(String msg) {
            this.msg = msg;
        }

        public String getMsg() {
            return msg;
        }
    }

    /**
     * Holds no data, so only its type carries meaning; the same holds for every other empty event
     * class below.
     */
    public static class IFLoginEvent {
    }

    public static class IFLogoutEvent {
    }

    /**
     * The index can be changed through setIndex after construction, so a subscriber that keeps the
     * instance sees any later change.
     */
    public static class IFTabRefreshEvent {
        private int index;

        public IFTabRefreshEvent(int index) {
            this.index = index;
        }

        public int getIndex() {
            return index;
        }

        public void setIndex(int index) {
            this.index = index;
        }
    }

    public static class IFIdeChangeEvent {
        private int cunrrntIde;

        /**
         * The int named str is stored unchanged; nothing checks its range.
         */
        public IFIdeChangeEvent(int str) {
            cunrrntIde = str;
        }

        public int getCurrentIde() {
            return cunrrntIde;
        }
    }

    /**
     * 小红点更新：type 0 头部/成员红点，1 消息红点
     */
    public static class IFHintEvent {
        private int type;

        /**
         * type 0: the red dots (HintPointConstant.memberlist, uheader); type 1: the message counts.
         */
        public IFHintEvent(int type) {
            this.type = type;
        }

        public int getType() {
            return type;
        }
    }

    public static class IFNetWorkStateEvent {
        private int netState;

        /**
         * The value is stored as given; nothing maps it to or checks it against known network
         * types.
         */
        public IFNetWorkStateEvent(int netType) {
            netState = netType;
        }

        public int getNetState() {
            return netState;
        }
    }

    public static class IFTempFileEvent {
        private File tempFile;

        /**
         * Keeps the File reference as given, which may be null; nothing checks that the file
         * exists.
         */
        public IFTempFileEvent(File file) {
            tempFile = file;
        }

        public File getFile() {
            return tempFile;
        }
    }

    public static class IFCartoonReadEvent {
        private String articleid;

        public IFCartoonReadEvent(String articleid) {
            this.articleid = articleid;
        }

        public String getArticleid() {
            return articleid;
        }
    }

    public static class IFSearchKeyWordsEvent {
        private ArrayList<String> keyWordData;

        /**
         * Keeps the caller's list itself, not a copy, so later edits to that list show through
         * getKeyWordData.
         */
        public IFSearchKeyWordsEvent(ArrayList<String> data) {
            keyWordData = data;
        }

        public ArrayList<String> getKeyWordData() {
            return keyWordData;
        }
    }

    public static class IFRefreshCartoonDataEvent {
        public IFRefreshCartoonDataEvent() {
        }
    }

    public static class IFShareEvent {

        private String shareUrl;
        private String articleid;
        private Platform platform;

        /**
         * The two String parameters come as articleid then shareUrl; swapped arguments still
         * compile and would mix the two up.
         */
        public IFShareEvent(Platform platform, String articleid, String shareUrl) {
            this.platform = platform;
            this.articleid = articleid;
            this.shareUrl = shareUrl;
        }

        public String getArticleid() {
            return articleid;
        }

        public String getShareUrl() {
            return shareUrl;
        }

        public Platform getPlatform() {
            return platform;
        }
    }

    public static class IFCoinPayResultEvent {
        private boolean isSuccess;

        public IFCoinPayResultEvent(boolean success) {
            isSuccess = success;
        }

        public boolean isPaySuccess() {
            return isSuccess;
        }
    }

    public static class IFFollowEvent {
        /**
         * Public and non-final, so subscribers read it directly and any holder can replace it.
         */
        public FollowTagBean tagBean;

        public IFFollowEvent(FollowTagBean fBean) {
            tagBean = fBean;
        }
    }

    public static class IFDigEvent {
        public CommonResult commonResult;

        public IFDigEvent(CommonResult comResult) {
            commonResult = comResult;
        }
    }

    public static class IFCommentSuccessEvent {

        /**
         * The count is kept as the String given; nothing parses or validates it.
         */
        private String commentCount;

        public IFCommentSuccessEvent(String commentCount) {
            this.commentCount = commentCount;
        }

        public String getCommentCount() {
            return commentCount;
        }

    }

    public static class IFLiveMsgSendEvent {

        private boolean result;

        public IFLiveMsgSendEvent(boolean result) {
            this.result = result;
        }

        public boolean isResult() {
            return result;
        }
    }

    public static class IFWebSocketConnectSucEvent {
        public IFWebSocketConnectSucEvent() {
        }
    }

    public static class LivePurchaseEvent {
        private int code;

        public LivePurchaseEvent(int code) {
            this.code = code;
        }

        public int getCode() {
            return code;
        }

        /**
         * Lets the code be changed after construction; it is the only mutable field of this class.
         */
        public void setCode(int code) {
            this.code = code;
        }

    }

    public static class LiveComboEvent {
        /**
         * combo and type share one declaration, and both constructors take type first, then combo.
         */
        private int combo, type;
        private String starid;

        /**
         * Leaves starid null, so getStarid returns null for events built this way.
         */
        public LiveComboEvent(int type, int combo) {
            this.combo = combo;
            this.type = type;
        }

        public LiveComboEvent(int type, int combo, String starid) {
            this.combo = combo;
            this.type = type;
            this.starid = starid;
        }

        public String getStarid() {
            return starid;
        }

        public int getCombo() {
            return combo;
        }

        public int getType() {
            return type;
        }
    }

    public static class LiveMessageEvent {
        private String message;

        public LiveMessageEvent(String message) {
            this.message = message;
        }

        public String getMessage() {
            return message;
        }


    }

    public static class LiveServerTimeEvent {

        /**
         * Stored as given; no clock or unit conversion happens here.
         */
        private long time;

        public LiveServerTimeEvent(long time) {
            this.time = time;
        }

        public long getTime() {
            return time;
        }


    }

    /**
     * Has the same shape as LiveMessageEvent but is a separate type, so the two kinds of message
     * never share a class.
     */
    public static class LiveQuickCommentMessageEvent {
        private String message;

        public LiveQuickCommentMessageEvent(String message) {
            this.message = message;
        }

        public String getMessage() {
            return message;
        }


    }

    public static class IFTabScrollEvent {
        private String state;

        /**
         * state is "scrollup" or "scrolldown", the direction a home tab's list was scrolled.
         */
        public IFTabScrollEvent(String state) {
            this.state = state;
        }

        public String getState() {
            return state;
        }
    }

    public static class IFRefreshEvent {
        private int index;
        private int code;

        /**
         * Both values are fixed once set; unlike IFTabRefreshEvent, this class has no setters.
         */
        public IFRefreshEvent(int index, int code) {
            this.index = index;
            this.code = code;
        }

        public int getIndex() {
            return index;
        }

        public int getCode() {
            return code;
        }
    }

    public static class IFFansEvent {
    }

    public static class IFFansInfoEvent {
        private String name;

        /**
         * Without a name the subscribers reload the group; with one they show it as the new name.
         */
        public IFFansInfoEvent() {
        }

        public IFFansInfoEvent(String name) {
            this.name = name;
        }

        /**
         * Returns null when the no-argument constructor was used; null marks that case.
         */
        public String getName() {
            return name;
        }
    }

    public static class IFFansSaveMsgEvent {
    }

    public static class IFFansActEvent {
    }

    public static class IFFansTopicEvent {
    }

    public static class IFFansAlbumAddEvent {
    }

    public static class IFFansAlbumDeleteEvent {
    }

    public static class IFChatEvent {
        private int state;

        /**
         * state 1 covers the broadcaster's chat, state 2 uncovers it.
         */
        public IFChatEvent(int state) {
            this.state = state;
        }

        public int getState() {
            return state;
        }
    }

    public static class IFFollowCommentEvent {
        private int type;

        /**
         * type 1: the follow button was pressed; type 2: a comment is waiting to be sent.
         */
        public IFFollowCommentEvent(int type) {
            this.type = type;
        }

        public int getType() {
            return type;
        }
    }

    public static class LiveFollowEvent {
    }

    public static class LivePauseEvent {
    }

    public static class LiveGiftEvent {
        /**
         * Each constructor fills only its own fields: with the first, remain and giftid read 0;
         * with the second, time reads 0 as well as gift being null.
         */
        private int index, type;
        private JsonLiveGift gift;
        private long time;
        private long remain;
        private int giftid;

        /**
         * A changed gift at index of its list (type 1 flowers, type 2 presents), with the server
         * time.
         */
        public LiveGiftEvent(int index, int type, JsonLiveGift gift, long time) {
            this.index = index;
            this.type = type;
            this.gift = gift;
            this.time = time;
        }

        /**
         * Only the remaining count of gift giftid changed; getGift() is then null.
         */
        public LiveGiftEvent(int index, int type, long remain, int giftid) {
            this.index = index;
            this.type = type;
            this.remain = remain;
            this.giftid = giftid;
        }

        public int getIndex() {
            return index;
        }

        public int getType() {
            return type;
        }

        public JsonLiveGift getGift() {
            return gift;
        }

        public long getTime() {
            return time;
        }

        public long getRemain() {
            return remain;
        }

        public int getGiftid() {
            return giftid;
        }
    }

}
