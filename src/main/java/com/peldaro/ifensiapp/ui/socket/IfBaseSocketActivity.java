/*
 * Base for screens that talk to a live room over two channels: a WebSocketEcho instance per ip,
 * opened with a message from initWebSocket, and a bound SocketService started through initSocket.
 * The service reference arrives asynchronously in the ServiceConnection, so every send method
 * silently does nothing until it is connected. The service is restarted in onResume and stopped in
 * onStop, and onDestroy unbinds the service and closes the web socket.
 */
package com.peldaro.ifensiapp.ui.socket;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;

import com.peldaro.ifensiapp.ui.IFBaseActivity;
import com.peldaro.ifensiapp.util.Logger;

public abstract class IfBaseSocketActivity extends IFBaseActivity {

    public WebSocketEcho mWebSocketEcho;

    public boolean isBind = false;
    public SocketService iBackService;
    private boolean mBindRequested = false;

    @Override
    protected void onCreate(Bundle bundle) {
        // requestWindowFeature must come before any content is set, so both window settings are
        // applied ahead of super.onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        isBind = false;
        super.onCreate(bundle);
    }

    public void initWebSocket(String url, String ip) {
        // An empty ip leaves any existing web socket untouched.
        if (TextUtils.isEmpty(ip)) return;
        mWebSocketEcho = WebSocketEcho.getInstance(ip);
        mWebSocketEcho.setOpenMsg(url);
    }

    public void initSocket(String roomid, String ip, int port) {
        Intent intent = new Intent(this, SocketService.class);
        intent.putExtra("roomid", roomid);
        intent.putExtra("ip", ip);
        intent.putExtra("port", port);
        // Recorded before binding so unBindService knows an unbindService call is due even if
        // onServiceConnected never fired.
        mBindRequested = true;
        bindService(intent, conn, Context.BIND_AUTO_CREATE);
    }

    public boolean getWebSocketConnect() {
        return mWebSocketEcho != null && mWebSocketEcho.getSocketConnect();
    }

    @Override
    protected void onResume() {

        // Null until onServiceConnected, so a resume before the connection does nothing.
        if (iBackService != null)
            iBackService.restart();

        super.onResume();
    }

    @Override
    protected void onStop() {
        if (iBackService != null)
            iBackService.stop();
        super.onStop();
    }

    @Override
    protected void onDestroy() {

        unBindService();
        closeWebSocket();

        super.onDestroy();
    }

    public void closeWebSocket() {
        if (mWebSocketEcho != null) {
            Logger.i(" closeWebSocket ");
            mWebSocketEcho.closeWebSocket();
            mWebSocketEcho = null;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }


    public void unBindService() {
        // Any exception from stopping or unbinding is swallowed, so teardown in onDestroy
        // continues to closeWebSocket.
        try {

            if (iBackService != null) {
                Logger.i("iBackService.stop");
                iBackService.stop();
            }

            // unbindService is called whenever bindService was requested, connected or not.
            if (mBindRequested) {
                Logger.i("unBindService");
                unbindService(conn);
                mBindRequested = false;
            }
        } catch (Exception e) {
        }
    }

    public void sendNoencryptMsg(String message) {
        if (iBackService != null) {
            iBackService.sendNoencryptMsg(message);
        }
    }

    public void sendComment(String comment, String mInfo, long commentid) {
        if (iBackService != null) {
            iBackService.sendLiveComment(comment, mInfo, commentid);
        }
    }

    public void sendLiveMsg(String cmd, String info, long msgid) {
        if (mWebSocketEcho != null) {
            mWebSocketEcho.sendLiveMsg(getInt(cmd), info, mInfo, msgid);
        }
    }

    public void sendWebSocketMsg(String msg, boolean roomid) {
        if (mWebSocketEcho != null) {
            mWebSocketEcho.sendMsg(msg, roomid);
        }
    }

    /**
     * Converts a command string for sendLiveMsg; input that is not a number, such as "abc" or
     * null, gives 0.
     */
    public int getInt(String num) {
        try {
            return Integer.parseInt(num);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    private ServiceConnection conn = new ServiceConnection() {

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Clearing both fields makes the send methods no-ops; the binding itself is still
            // released in onDestroy.
            iBackService = null;
            isBind = false;
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // The cast assumes the binder comes from SocketService, the only service bound here.
            SocketService.SocketBinder binder = (SocketService.SocketBinder) service;
            iBackService = binder.getService();
            isBind = true;
        }
    };
}
