/*
 * A single shared OkHttp WebSocket client for live-room messages. The first getInstance call
 * creates it and starts connecting to the given URL. onOpen sends the stored open message and
 * posts a connect-success event, and each text frame other than the heartbeat text goes through
 * SocketManager.divideHeader and is posted as a LiveMessageEvent. A Handler sends the heartbeat
 * text every 10 s, and a failed send queues reconnect message 0 one second later, which runs run()
 * again. closeWebSocket stops the heartbeat, closes and cancels the socket and clears the
 * singleton, so the next getInstance builds a new connection.
 */
package com.peldaro.ifensiapp.ui.socket;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.peldaro.ifensiapp.bean.JsonLiveMessageBean;
import com.peldaro.ifensiapp.bean.UserInfo;
import com.peldaro.ifensiapp.event.IFEvent;
import com.peldaro.ifensiapp.util.GsonUtils;
import com.peldaro.ifensiapp.util.Logger;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

import okio.ByteString;

import org.greenrobot.eventbus.EventBus;

public class WebSocketEcho extends WebSocketListener {

	private static WebSocketEcho mWebSocketEcho;
	private static final int NORMAL_CLOSURE_STATUS = 1000;

	/**
	 * Used both as the request URL and as the Origin header.
	 */
	private static String mSocketIp;//连接ip
	private WebSocket mSocket;
	private boolean closeSocket = false;
	/**
	 * True between onOpen and onClosed or onFailure; every send checks it.
	 */
	private boolean connected = false;
	/**
	 * onOpen sends whatever this holds when the handshake finishes, so it must be set before then;
	 * getInstance has already started connecting.
	 */
	private String openMsg;
	private static final String TAG = "WebSocket";
	private static final String HEAD_TEXT = "123";
	private static final long READ_TIMEOUT = 30 * 1000; // 读取超时时间
	private static final long HEART_BEAT_RATE = 10 * 1000; // 心跳包频率

	public void setOpenMsg(String msg) {
		openMsg = msg;
	}

	/**
	 * The ip is used only when the instance is created; later calls ignore it.
	 */
	public static WebSocketEcho getInstance(String ip) {
		if (mWebSocketEcho == null) {
			mWebSocketEcho = new WebSocketEcho();
			mSocketIp = ip;
			mWebSocketEcho.run();
		}
		return mWebSocketEcho;
	}

	private void run() {
		OkHttpClient client = new OkHttpClient.Builder()
				.readTimeout(0, TimeUnit.MILLISECONDS)
				.build();
		Request request = new Request.Builder()
				.url(mSocketIp)
				.addHeader("Origin", mSocketIp)
				.build();
		Log.i(TAG, "webSocket initsocket mSocketIp= " + mSocketIp);
		// Closes the previous socket before reconnecting, so only one socket is open at a time.
		if (mSocket != null) {
			Log.w(TAG, "webSocket close");
			mSocket.close(NORMAL_CLOSURE_STATUS, "正常关闭");
			mSocket = null;
		}
		mSocket = client.newWebSocket(request, this);
		client.dispatcher().executorService().shutdown();

		// Removing the callback before posting keeps a single heartbeat chain per connection.
		removeHeartBeat();
		postHeartBeat();
	}

	@Override
	public void onOpen(WebSocket webSocket, Response response) {
		Logger.w("webSocket onOpen...");
		connected = true;
		boolean ss = mSocket.send(openMsg);
		Logger.w("webSocket econnected 发送进房间指令   " + ss + openMsg);
		if (ss) {
			EventBus.getDefault().post(new IFEvent.IFWebSocketConnectSucEvent());
		} else {
			Logger.w("webSocket 连接失败！");
		}
	}

	@Override
	public void onMessage(WebSocket webSocket, String text) {
		// Heartbeat echoes are logged rather than posted.
		if (!text.equals(HEAD_TEXT)) {
			EventBus.getDefault().post(new IFEvent.LiveMessageEvent(SocketManager.divideHeader(text)));
		} else {
			Logger.e("onMessage text = " + text);
		}
	}

	@Override
	public void onMessage(WebSocket webSocket, ByteString bytes) {
		Logger.w("MESSAGE: " + bytes.hex());
	}

	@Override
	public void onClosing(WebSocket webSocket, int code, String reason) {
		// Answers the server's close with normal closure code 1000.
		webSocket.close(1000, null);
		Log.i(TAG, "onClosing: " + code + " " + reason);
	}

	@Override
	public void onClosed(WebSocket webSocket, int code, String reason) {
		Logger.w("onClosed: " + code + " " + reason);
		connected = false;
		super.onClosed(webSocket, code, reason);
	}

	@Override
	public void onFailure(WebSocket webSocket, Throwable t, Response response) {
		// Only clears connected; the next heartbeat's send then fails and schedules a reconnect.
		connected = false;
		t.printStackTrace();

	}

	/**
	 * 主动关闭
	 */
	public void closeWebSocket() {
		closeSocket = true;
		removeHeartBeat();
		if (mHandler != null) {
			mHandler.removeMessages(0);
		}
		// With the Handler gone, postHeartBeat and reconnect requests do nothing.
		mHandler = null;
		if (mSocket != null) {
			Logger.w("webSocket close");
			mSocket.close(NORMAL_CLOSURE_STATUS, "正常关闭");
			mSocket.cancel();
			mSocket = null;
		}
		// Lets the next getInstance call build a new connection.
		mWebSocketEcho = null;
	}

	public boolean getSocketConnect() {
		return connected && mSocket != null;
	}

	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Message 0 is the reconnect request queued by the heartbeat.
			if (msg.what == 0) {
				Logger.w("webSocket 重连...");
				WebSocketEcho.this.run();
			}
		}
	};

	private void postHeartBeat() {
		if (mHandler != null)
			mHandler.postDelayed(heartBeatRunnable, HEART_BEAT_RATE);
	}

	private Runnable heartBeatRunnable = new Runnable() {

		@Override
		public void run() {
			// A tick at 10 s whose send fails queues a reconnect at 11 s; run() then removes this
			// chain and starts a new one.
			if (!sendUrgentData()) {
				if (mHandler != null) {
					mHandler.sendEmptyMessageDelayed(0, 1000);
				}
			}
			postHeartBeat();
		}
	};

	//直播消息和聊天消息时候发送
	public void sendLiveMsg(int type, String content, UserInfo info, long relative_time) {
		JsonLiveMessageBean bean = new JsonLiveMessageBean(20007, info.getUniqueId(),
				type, content, "" + System.currentTimeMillis() / 1000, info.getNickname(), info.getHeadface(), relative_time);
		String msg = GsonUtils.toJson(bean);

		// Sends only when connected, wrapping the JSON with SocketManager.addHeader; the result
		// event is posted either way.
		boolean sendOK = (connected && mSocket != null) && (mSocket.send(SocketManager.addHeader(msg)));
		EventBus.getDefault().post(new IFEvent.IFLiveMsgSendEvent(sendOK));
	}

	/**
	 * @param sendEvent 是否发送事件结果
	 */
	public void sendMsg(String msg, boolean sendEvent) {
		boolean sendOK = false;
		if (connected && mSocket != null) {
			Logger.w("sendMsg: " + msg);
			// Unlike sendLiveMsg, the message goes out as given, without addHeader.
			sendOK = mSocket.send(msg);
		}
		if (sendEvent) {
			EventBus.getDefault().post(new IFEvent.IFLiveMsgSendEvent(sendOK));
		}
	}

	private void removeHeartBeat() {
		if (mHandler != null) {
			Logger.w("removeHeartBeat");
			mHandler.removeCallbacks(heartBeatRunnable);
		}
	}

	//发送心跳
	public boolean sendUrgentData() {
		boolean ss = false;
		// Returns false when disconnected or when OkHttp refuses the send, and the heartbeat
		// reacts to that false.
		if (connected && mSocket != null) {
			Logger.w("sendUrgentData 123");
			ss = mSocket.send(HEAD_TEXT);
		}
		return ss;
	}
}
