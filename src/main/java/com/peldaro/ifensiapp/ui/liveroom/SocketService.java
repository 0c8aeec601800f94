/*
 * Keeps one TCP connection to a live-room chat server and turns what it receives into
 * LiveMessageEvent posts on the default EventBus. onBind reads the room id, host and port from the
 * Intent and queues a WhiteSocketRunnable on the shared task queue. That runnable connects, sends
 * an encrypted handshake and queues a ReadSocketRunnable that reads the socket. A heartbeat on
 * mHandler then runs every 5 s and rebuilds the connection when it fails. Outgoing lines go
 * through sendMsg (encrypted) or sendNoencryptMsg, each ending in "\r\n". onUnbind stops
 * everything and sets mHandler to null, and initSocket checks for that null before it continues.
 */
package com.peldaro.ifensiapp.ui.liveroom;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;

import com.peldaro.ifensiapp.app.AppContext;
import com.peldaro.ifensiapp.bean.SecDataDomain;
import com.peldaro.ifensiapp.bean.UserInfo;
import com.peldaro.ifensiapp.common.ConstantValues;
import com.peldaro.ifensiapp.event.IFEvent;
import com.peldaro.ifensiapp.util.Logger;
import com.peldaro.ifensiapp.util.StringUtils;
import com.peldaro.ifensiapp.util.XXTEA;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.lang.ref.SoftReference;
import java.net.Socket;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;

public class SocketService extends Service{

    private SocketBinder mSocketBinder = new SocketBinder();
    /**
     * Set only by initSocket; every send method and the reader go through this reference and
     * return or fail if it is null or cleared.
     */
    private SoftReference<Socket> mSocket;// Socket对象
    private WhiteSocketRunnable mWhiteSocketRunnable;
    private ReadSocketRunnable readSocketRunnable = null;

    /**
     * Supplies the nickname, member id and unique id that are written into the handshake and into
     * comment messages.
     */
    private UserInfo mInfo = new UserInfo(this);

    /**
     * Static, so they keep the values from the most recent onBind; PORT is 2346 when the Intent
     * has no "port" extra.
     */
    public static String HOST;
    public static int PORT ;

    private String roomid ;
    /**
     * Time of the last successful write; the heartbeat sends nothing while this is less than
     * HEART_BEAT_RATE old.
     */
    private long sendTime = 0;
    /**
     * Time of the last delivered message or new connection; readTimeout compares against it.
     */
    private long readTime = System.currentTimeMillis();
    /**
     * 10 000 ms, two heartbeat intervals without any incoming data before the connection counts as
     * dead.
     */
    private static final long READ_HEART = 5000L * 2;

    private static final long HEART_BEAT_RATE = 5 * 1000;//心跳间隔
    private Handler mHandler = new Handler();

    private boolean readTimeout(){
        // Example: readTime 1000 and now 11 000 gives 10 000 >= 10 000, so it is true and the
        // heartbeat reconnects.
        return System.currentTimeMillis() - readTime >= READ_HEART;
    }
    //发送心跳包
    private Runnable heartBeatRunnable = new Runnable() {
        @Override
        public void run() {
            // Any ordinary send within the last 5 s also counts as a heartbeat, so a busy
            // connection gets no urgent byte.
            if(System.currentTimeMillis() - sendTime >= HEART_BEAT_RATE){
                boolean isSuccess = sendUrgentData();//就发送一个紧急数据，不需要回复
                // Reconnects when the urgent byte could not be written or nothing was read for 10
                // s; stop removes the old reader and heartbeat before the old socket is closed and
                // a fresh connect is queued.
                if (!isSuccess || readTimeout()) {
                    Logger.d("socket 重连");
                    stop();
                    releaseLastSocket(mSocket);
                    mWhiteSocketRunnable = new WhiteSocketRunnable();
                    AppContext.getInstance().mTaskQueue.addTask(mWhiteSocketRunnable);
                }
            }
            //每隔一定的时间，对长连接进行一次心跳检测
            if(mHandler != null){
                // Keeps the loop going; it ends once stop removes the callback or onUnbind sets
                // mHandler to null.
                mHandler.postDelayed(this, HEART_BEAT_RATE);
            }
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        this.roomid = intent.getStringExtra("roomid");
        PORT = intent.getIntExtra("port",2346);
        HOST = intent.getStringExtra("ip");

        // 在任务线程中初始化Socket连接
        mWhiteSocketRunnable = new WhiteSocketRunnable();
        // The connect runs on the task queue, not on the main thread that calls onBind, because
        // new Socket blocks.
        AppContext.getInstance().mTaskQueue.addTask(mWhiteSocketRunnable);
        return mSocketBinder;
    }

    /**
     * Cancels the heartbeat and any queued connect or reader; release lets a running reader leave
     * its loop once its current read returns. It then calls clearAllTask on the shared queue.
     */
    public void stop() {
        if (mHandler != null) {
            mHandler.removeCallbacks(heartBeatRunnable);
        }
        if(mWhiteSocketRunnable!=null){
            AppContext.getInstance().mTaskQueue.removeTask(mWhiteSocketRunnable);
            mWhiteSocketRunnable = null;
        }
        if (readSocketRunnable != null) {
            readSocketRunnable.release();
            AppContext.getInstance().mTaskQueue.removeTask(readSocketRunnable);
            readSocketRunnable = null;
        }
        AppContext.getInstance().mTaskQueue.clearAllTask();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Starts from a state with no heartbeat and no queued connect or reader.
        stop();
    }

    /**
     * 客户端给服务端发送紧急数据
     */
    public boolean sendUrgentData() {
        boolean sent = false;
        if (mSocket != null && mSocket.get() != null) {
            Socket soc = mSocket.get();
            try {
                if (!soc.isClosed() && !soc.isOutputShutdown()&&soc.isConnected()) {
                    // Writes one byte of TCP urgent data; it succeeds or throws without any reply,
                    // which is enough to test that the link can still send.
                    soc.sendUrgentData(0xff);//发送1个字节的紧急数据，默认情况下，服务器端没有开启紧急数据处理
                    sendTime=System.currentTimeMillis();
                    sent = true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return sent;
    }

    /**
     * 给服务器发送消息
     */
    public boolean sendMsg(String msg) {
        boolean sent = false;
        if (mSocket != null && mSocket.get() != null) {
            Logger.i("sendmessage---"+msg);
            Socket soc = mSocket.get();
            try {
                if (!soc.isClosed() && !soc.isOutputShutdown()) {
                    OutputStream os = soc.getOutputStream();
                    // The whole message is encrypted and "\r\n" is added after it, so the server
                    // can split on line ends; getBytes uses the platform default charset.
                    msg = XXTEA.encrypt(msg) + "\r\n";
                    os.write(msg.getBytes());
                    os.flush();
                    sendTime = System.currentTimeMillis();
                    sent = true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return sent;
    }

    /**
     * 给服务器发送不加密消息
     */
    public boolean sendNoencryptMsg(String msg) {
        boolean sent = false;
        if (mSocket != null && mSocket.get() != null) {
            Socket soc = mSocket.get();
            try {
                if (!soc.isClosed() && !soc.isOutputShutdown()) {
                    OutputStream os = soc.getOutputStream();
                    msg = msg + "\r\n";
                    os.write(msg.getBytes());
                    os.flush();
                    sendTime = System.currentTimeMillis();
                    sent = true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return sent;
    }

    public boolean sendLiveComment(String roomId, String message) {
        // The comment is URL-encoded, so an '&' or '=' in it stays part of the comment.
        String messageString = "room_id=" + roomId
                + "&comment=" + StringUtils.encode(message)
                + "&type=2" + "&nick=" + mInfo.getNickname()
                + "&memberid=" + mInfo.getId()
                + "&_appversion=" + ConstantValues.appversion;
        return sendMsg(messageString);
    }

    /**
     * 直播间发送消息体
     */
    public boolean sendBroaderComment(String roomId, String message,
                                      String headface, String isvip) {
        // headface and isvip are appended as given; only the comment text is URL-encoded.
        String messageString = "room_id=" + roomId
                + "&comment=" + StringUtils.encode(message)
                + "&type=2" + "&nick=" + mInfo.getNickname()
                + "&memberid=" + mInfo.getId()
                + "&_appversion=" +ConstantValues.appversion
                + "&headface=" + headface
                + "&isvip=" + isvip;
        return sendMsg(messageString);
    }

    @Override
    public boolean onUnbind(Intent intent) {
        stop();
        if(mHandler != null){
            // A null mHandler tells initSocket and the heartbeat that the service is unbound, so a
            // connect that finishes later closes its socket and schedules nothing.
            mHandler = null;
        }
        heartBeatRunnable = null;
        releaseLastSocket(mSocket);
        return super.onUnbind(intent);
    }

    private void initSocket() { // 初始化Socket
        Logger.d("socket init");
        try {
            //socket连接
            Socket so = new Socket(HOST, PORT);

            //开启TCP保活
            so.setKeepAlive(true);

            //关闭Nagle's Algorithm，确保实时性
            so.setTcpNoDelay(true);

            // Stored before the null-handler check, so even a socket closed at once replaces the
            // previous reference.
            mSocket = new SoftReference<Socket>(so);
            // A new connection restarts the read timeout, so the heartbeat does not drop it before
            // the first message arrives.
            readTime = System.currentTimeMillis();
            if (mHandler == null) {
                so.close();
                return;
            }
            SecDataDomain secDataDomain = new SecDataDomain(ConstantValues.imei,
                    "2222", System.currentTimeMillis() + "",
                    Locale.getDefault().getLanguage(),
                    android.os.Build.VERSION.RELEASE,
                        ConstantValues.appversion, Build.MODEL, ConstantValues.imsi,
                    "android", "", mInfo.getId(), "1", ConstantValues.from, mInfo.getUniqueId(),
                    ConstantValues.mac, ConstantValues.lat, ConstantValues.lng);
            String isEncrypt = secDataDomain.toString();

            // The handshake is the SecDataDomain text plus type=1 and the room id, and it goes out
            // encrypted through sendMsg.
            isEncrypt += "&_cinfo=1&type=1&room_id=" + roomid;

            //第一次发送消息体到Socket服务器，要加密
            sendMsg(isEncrypt);

            //监听socket
            if (readSocketRunnable != null) {
                // Stops any reader still bound to an earlier socket before one is started for this
                // socket.
                readSocketRunnable.release();
                AppContext.getInstance().mTaskQueue.removeTask(readSocketRunnable);
                readSocketRunnable = null;
            }
            readSocketRunnable = new ReadSocketRunnable();
            AppContext.getInstance().mTaskQueue.addTask(readSocketRunnable);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (mHandler != null) {
            // Runs even when the connect threw: the heartbeat then finds no usable socket,
            // sendUrgentData returns false and a new connect is queued, so a failed connect
            // retries every 5 s.
            mHandler.postDelayed(heartBeatRunnable, HEART_BEAT_RATE);
        }
    }

    /**
     * Closes the socket behind the given reference; a cleared reference makes sk null, and the
     * exception that follows is caught and printed.
     */
    private void releaseLastSocket(SoftReference<Socket> mSocket) {
        if (mSocket != null) {
            try {
                Socket sk = mSocket.get();
                if (!sk.isClosed())
                    sk.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public class SocketBinder extends Binder {

        public SocketService getService() {
            return SocketService.this;
        }
    }

    private class WhiteSocketRunnable implements Runnable {
        @Override
        public void run() {
            SocketService.this.initSocket();
        }

    }

    private class ReadSocketRunnable implements Runnable {
        private boolean isStart = true;
        /**
         * Cleared in the same branch that appends to it, so it never carries text from one read
         * over to the next.
         */
        private StringBuffer sbResult = new StringBuffer();

        public void release() {
            isStart = false;
        }

        @Override
        public void run() {
            try {
                Socket socket = mSocket.get();
                InputStreamReader is = new InputStreamReader(socket.getInputStream());
                char[] buffer = new char[4096];
                int length = -1;
                // Ends when release is called, the socket closes, input is shut down or the stream
                // reaches end; a read that is already blocked only notices release once it
                // returns.
                while (isStart && !socket.isClosed() && !socket.isInputShutdown()
                        && ((length = is.read(buffer)) != -1)) {
                    String result = new String(buffer, 0, length);
                    Logger.i("message---" + result+"---"+result.contains("\n"));

                    // A chunk with a newline has all '\n' removed before it is delivered; a chunk
                    // without one is delivered on its own as it is.
                    if (result.contains("\n")) {
                        result=result.replaceAll("\n","");
                        sbResult.append(result);
                        deliveryMsgToLiveRoom(sbResult.toString());
                        sbResult.delete(0, sbResult.length());
                    } else {
                        deliveryMsgToLiveRoom(result);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Splits text that holds several JSON objects back to back. Example: "{a}{b}{c}" splits on
     * "}{" into "{a", "b", "c}", and the missing braces are added back, so "{a}", "{b}" and "{c}"
     * are posted as three events.
     */
    private void deliveryMsgToLiveRoom(String result) {
        if (result.contains("}{")) {
            String[] results = result.split("\\}\\{");
            for (int i = 0; i < results.length; i++) {
                String msg = results[i];
                StringBuilder reBuilder = new StringBuilder();
                if (!msg.startsWith("{")) {
                    reBuilder.append("{");
                }
                reBuilder.append(msg);
                if (!msg.endsWith("}")) {
                    reBuilder.append("}");
                }
                EventBus.getDefault().post(new IFEvent.LiveMessageEvent(reBuilder.toString()));
            }
        } else {
            EventBus.getDefault().post(new IFEvent.LiveMessageEvent(result));
        }

        // Any delivered text, even one that did not parse, counts as activity for readTimeout.
        readTime = System.currentTimeMillis();
    }

    /**
     * Restarts the heartbeat at once and queues a new reader on the existing mSocket; because stop
     * has just set readSocketRunnable to null, a new ReadSocketRunnable is created here.
     */
    public void restart() {
        Logger.d("socket restart");
        this.stop();
        if (mHandler != null) {
            mHandler.post(heartBeatRunnable);
        }
        if(readSocketRunnable == null){
            this.readSocketRunnable = new ReadSocketRunnable();
            AppContext.getInstance().mTaskQueue.addTask(this.readSocketRunnable );
        }else{
            this.readSocketRunnable.isStart = true;
        }
    }

}
