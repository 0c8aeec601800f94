/*
 * Wraps a report bean in an Android Message, storing it in the message's data Bundle under MSGKEY.
 */
package com.peldaro.ifensiapp.pingback;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

/**
 * Description: ping回上传数据配置类
 *
 */

public class PingBackConfig {

    public static final String MSGKEY = "pingback";

    public Handler mPingBackHandler = null;

    private static PingBackConfig pingBackConfig = new PingBackConfig();

    private PingBackConfig() {
    }

    public static PingBackConfig getInstance() {
        return pingBackConfig;
    }


    public Message getMsg(PingBackBean bean) {
        Message msg = null;

        if (mPingBackHandler != null) {
            // When taken from the set handler, the message already targets that handler; otherwise
            // a plain Message with no target is built.
            msg = mPingBackHandler.obtainMessage();
        } else {
            msg = new Message();
        }

        Bundle data = msg.getData();
        data.putSerializable(MSGKEY, bean);

        return msg;
    }

}
