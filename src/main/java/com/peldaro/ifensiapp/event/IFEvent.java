package com.peldaro.ifensiapp.event;

import cn.sharesdk.framework.Platform;

import com.peldaro.ifensiapp.bean.CommonResult;
import com.peldaro.ifensiapp.bean.FollowTagBean;

import java.io.File;
import java.util.ArrayList;

/**
 * EventBus delivers by class, so empty classes like IFLoginEvent carry their meaning only through
 * their type.
 */
public class IFEvent {
    //EventBus发布的通知类，根据不同的类型，使用不同的通知类
    public static class IFPushEvent {
        String msg;

        public IFPushEvent(String msg) {
            this.msg = msg;
        }

        public String getMsg() {
            return msg;
        }
    }

    public static class IFLoginEvent {
    }

    public static class IFLogoutEvent {
    }

    public static class IFTabRefreshEvent {
        private int index;

        public IFTabRefreshEvent(int index) {
            this.index = index;
        }

        public int getIndex() {
            return index;
        }

        /**
         * The same event object reaches every subscriber, so a setter call in one subscriber is
         * seen by later ones.
         */
        public void setIndex(int index) {
            this.index = index;
        }
    }

    public static class IFIdeChangeEvent {
        private int cunrrntIde;

        public IFIdeChangeEvent(int str) {
            cunrrntIde = str;
        }

        public int getCurrentIde() {
            return cunrrntIde;
        }
    }

    public static class IFHintEvent {
    }

    public static class IFNetWorkStateEvent {
        private int netState;

        public IFNetWorkStateEvent(int netType) {
            netState = netType;
        }

        public int getNetState() {
            return netState;
        }
    }

    public static class IFTempFileEvent {
        private File tempFile;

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
         * The list is kept by reference. Changes the caller makes after posting show up in
         * subscribers.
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
         * Parameter order is (platform, articleid, shareUrl). The two Strings can be swapped
         * without a compile error.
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
         * Public and mutable, and shared by every subscriber of the posted instance.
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

        private String commentCount;

        /**
         * The count is carried as a String and never parsed here.
         */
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

        public void setCode(int code) {
            this.code = code;
        }

    }

    public static class LiveComboEvent {
        private int combo, type;
        private String starid;

        /**
         * Arguments are (type, combo), the reverse of the field order. Both are int, so a swap
         * compiles silently. This form leaves starid null.
         */
        public LiveComboEvent(int type, int combo) {
            this.combo = combo;
            this.type = type;
        }

        /**
         * Same (type, combo) order as the two-argument form, plus starid.
         */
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

        private long time;

        public LiveServerTimeEvent(long time) {
            this.time = time;
        }

        public long getTime() {
            return time;
        }


    }

    public static class LiveQuickCommentMessageEvent {
        private String message;

        public LiveQuickCommentMessageEvent(String message) {
            this.message = message;
        }

        public String getMessage() {
            return message;
        }


    }


}
