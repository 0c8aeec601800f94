/*
 * Keeps one TCP connection to a live-room server for a bound client. Binding reads the room, host
 * and port from the intent and queues a connect task on the app's shared task queue. That task
 * opens the socket, sends an encrypted login line naming the room, queues a reader task and
 * schedules a heartbeat on the service's Handler. The reader posts each brace-delimited message as
 * a LiveMessageEvent and refreshes readTime. The heartbeat probes every 5 s and tears down and
 * requeues the connect task when the probe fails or nothing has been read for 10 s. Unbinding
 * stops all of this and closes the socket.
 */
package com.peldaro.ifensiapp.ui.socket;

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

import java.io.InputStreamReader;
import java.io.OutputStream;
import java.lang.ref.SoftReference;
import java.net.Socket;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;

public class SocketService extends Service {


	/**
	 * Set in onBind and appended to the login message as room_id.
	 */
	private String roomid;

	/**
	 * Static, so the values from the latest bind are the ones every later reconnect uses.
	 */
	public static int PORT;
	public static String HOST;
	private UserInfo mInfo = UserInfo.getInstance();
	private SocketBinder mSocketBinder = new SocketBinder();
	private WhiteSocketRunnable mWhiteSocketRunnable;
	private ReadSocketRunnable readSocketRunnable;
	/**
	 * Updated after every successful write, so normal traffic delays the next heartbeat probe.
	 */
	private long sendTime = 0; // 发送时间
	private static final long HEART_BEAT_RATE = 5 * 1000; // 心跳包频率
	private static final long READ_HEART = 10 * 1000; // 读取超时时间
	/**
	 * Every sender checks both the reference and its referent before touching the socket.
	 */
	private SoftReference<Socket> mSocket;
	private Handler mHandler = new Handler();
	/**
	 * Reset on connect and after each delivered message; readTimeout measures silence against it.
	 */
	private long readTime = System.currentTimeMillis();
	// 发送心跳包
	private Runnable heartBeatRunnable = new Runnable() {

		@Override
		public void run() {
			// With the last write at t=0, a tick at t=5000 probes because 5000-0 >= 5000, while a
			// tick at t=4999 skips the probe.
			if (System.currentTimeMillis() - sendTime >= HEART_BEAT_RATE) {
				// A failed probe short-circuits, so readTimeout is checked only when the probe
				// succeeds. Either case stops the old tasks and then closes the old socket, which
				// makes the reader's blocked read throw and end.
				if (!sendUrgentData() || readTimeout()) { // 就重连
					Logger.d("socket 重连");
					stop();
					releaseLastSocket(mSocket);
					mWhiteSocketRunnable = new WhiteSocketRunnable();
					AppContext
							.getInstance()
							.mTaskQueue
							.addTask(mWhiteSocketRunnable);
				}

			}
			// Reschedules itself; once onUnbind has nulled mHandler the loop ends.
			if (mHandler != null) {
				mHandler.postDelayed(this, HEART_BEAT_RATE);
			}
		}
	};
	private boolean readTimeout(){
		// With readTime=1000 and now=11000, 11000-1000 >= 10000, so the connection counts as
		// silent.
		if(System.currentTimeMillis() - readTime >= READ_HEART){
			return true;
		}
		return false;
	}

	@Override
	public IBinder onBind(Intent intent) {
		roomid = intent.getStringExtra("roomid");
		// Falls back to the given default when the intent has no port extra.
		PORT = intent.getIntExtra("port", 2346);
		HOST = intent.getStringExtra("ip");
		mWhiteSocketRunnable = new WhiteSocketRunnable();
		AppContext.getInstance().mTaskQueue.addTask(mWhiteSocketRunnable);
		return mSocketBinder;
	}

	/**
	 * Order matters: the heartbeat is removed first so it cannot queue a new connect while the
	 * tasks are being removed. The reader is flagged before removal because a reader already
	 * inside its read loop only stops through its flag.
	 */
	public void stop() {
		if (mHandler != null)
			mHandler.removeCallbacks(heartBeatRunnable);
		if (mWhiteSocketRunnable != null) {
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
		// Drops whatever an earlier instance left in the shared queue.
		stop();
	}

	/**
	 * 发送紧急消息
	 * 
	 * @return 消息是否发送成功
	 */
	public boolean sendUrgentData() {
		if (mSocket != null && mSocket.get() != null) {
			Socket socket = mSocket.get();
			try {
				// A closed, output-shutdown or unconnected socket reports failure without writing,
				// which sends the heartbeat into its reconnect branch.
				if (socket.isClosed() || socket.isOutputShutdown() || !socket.isConnected()) {
					return false;
				}
				// Writes one byte of TCP urgent data. If the peer is gone this throws, and the
				// catch turns that into false.
				socket.sendUrgentData(0xff);
				sendTime = System.currentTimeMillis();
			} catch (Exception e) {
				e.printStackTrace();
				return false;
			}
			return true;
		}
		return false;
	}

	/**
	 * The write runs later on the task queue, off the caller's thread. With isSendEvent, the
	 * result event is true only after flush succeeds and false when there is no socket, it is
	 * closed, or the write throws.
	 */
	public void sendMsg(final String msg, final boolean isSendEvent) {
		if (mSocket != null && mSocket.get() != null) {
			AppContext.getInstance().mTaskQueue.addTask(new Runnable() {
				@Override
				public void run() {
					Socket socket = mSocket.get();
					try {
						if (!socket.isClosed() && !socket.isOutputShutdown()) {
							OutputStream os = socket.getOutputStream();
							// Every message is one line: the encrypted text plus CRLF, encoded
							// with the platform default charset.
							String content = XXTEA.encrypt(msg) + "\r\n";
							os.write(content.getBytes());
							os.flush();
							sendTime = System.currentTimeMillis();
							if (isSendEvent) {
								EventBus.getDefault().post(new IFEvent.IFLiveMsgSendEvent(true));
							}
						} else {
							if (isSendEvent) {
								EventBus.getDefault().post(new IFEvent.IFLiveMsgSendEvent(false));
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
						if (isSendEvent) {
							EventBus.getDefault().post(new IFEvent.IFLiveMsgSendEvent(false));
						}
					}
				}
			});
		} else {
			if (isSendEvent) {
				EventBus.getDefault().post(new IFEvent.IFLiveMsgSendEvent(false));
			}
		}
	}


	/**
	 * Same line framing as sendMsg, but unencrypted and with no result event; with no socket the
	 * message is dropped.
	 */
	public void sendNoencryptMsg(final String msg){
		if (mSocket != null && mSocket.get() != null) {
			AppContext.getInstance().mTaskQueue.addTask(new Runnable() {
				@Override
				public void run() {
					Socket socket = mSocket.get();
					try {
						if (!socket.isClosed() && !socket.isOutputShutdown()) {
							OutputStream os = socket.getOutputStream();
							String content = msg + "\r\n";
							os.write(content.getBytes());
							os.flush();
							sendTime = System.currentTimeMillis();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
		} else {
			return;
		}
	}

	/**
	 * Builds a query-string body, e.g. room_id=12&comment=hi&relative_time=30&type=2&nick=…; the
	 * comment is URL-encoded, so an '&' or '=' in it stays part of the comment.
	 */
	public void sendLiveComment(String liveId, String content, long relative_time) {
		Logger.i("sendLiveComment  liveId = " + liveId + " , content = " + content +" , relative_time = " + relative_time);
		StringBuilder msg = new StringBuilder();
		msg.append("room_id=").append(liveId);
		msg.append("&comment=").append(StringUtils.encode(content));
		msg.append("&relative_time=").append(relative_time);
		msg.append("&type=2");
		msg.append("&nick=").append(mInfo.getNickname());
		msg.append("&memberid=").append(mInfo.getId());
		msg.append("&_appversion=").append(ConstantValues.appversion);
		sendMsg(msg.toString(),true);
	}

	@Override
	public boolean onUnbind(Intent intent) {
		// stop runs first, then mHandler is nulled so initSocket and the heartbeat stop
		// scheduling, and only then is the socket closed.
		stop();
		if (mHandler != null) {
			mHandler = null;
		}
		heartBeatRunnable = null;
		releaseLastSocket(mSocket);
		return super.onUnbind(intent);
	}

	public class SocketBinder extends Binder {
		public SocketService getService() {
			return SocketService.this;
		}
	}

	/**
	 * Runs on a queue task because the Socket constructor blocks while connecting. If connecting
	 * throws, the heartbeat is still scheduled, and its failed probe retries the connection every
	 * 5 s.
	 */
	private void initSocket() {
		Logger.d("socket init");
		Socket so = null;
		try {
			so = new Socket(HOST, PORT);
			so.setKeepAlive(true);
			so.setTcpNoDelay(true);
			mSocket = new SoftReference<>(so);
			// Gives the fresh connection a full 10 s before the silence check can mark it dead.
			readTime = System.currentTimeMillis();
			// The service was unbound while connecting, so the new socket is closed with no login
			// and no heartbeat.
			if (mHandler == null) {
				so.close();
				return;
			}
			// Login line, sent without a result event so the UI sees no send outcome.
			sendMsg(new SecDataDomain(ConstantValues.imei, "2222", "" + System.currentTimeMillis(), Locale.getDefault().getLanguage(),
					Build.VERSION.RELEASE, ConstantValues.appversion, Build.MODEL, ConstantValues.imsi, "android",
					"", mInfo.getId(), "1", ConstantValues.from, mInfo.getUniqueId(), ConstantValues.mac, ConstantValues.lat, ConstantValues.lng).toString() + "&_cinfo=1&type=1&room_id=" + roomid, false);

			// Replaces any reader still tied to an earlier socket, so only one reader consumes
			// input.
			if (readSocketRunnable != null) {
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
			mHandler.postDelayed(heartBeatRunnable, HEART_BEAT_RATE);
		}
	}

	/**
	 * Closes the referent if it is still open and only prints any exception.
	 */
	private void releaseLastSocket(SoftReference<Socket> mSocket) {
		if (mSocket != null) {
			try {
				Socket sk = mSocket.get();
				if (!sk.isClosed()) {
					sk.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public void restart() {
		Logger.d("socket restart");
		// After stop the heartbeat is posted with no delay, so the connection is checked at once
		// rather than after 5 s.
		stop();
		if (mHandler != null) {
			mHandler.post(heartBeatRunnable);
		}
		if (readSocketRunnable == null) {
			readSocketRunnable = new ReadSocketRunnable();
			AppContext.getInstance().mTaskQueue.addTask(readSocketRunnable);
		} else {
			readSocketRunnable.isStart = true;
		}
	}

	/**
	 * Only moves initSocket onto the shared task queue.
	 */
	private class WhiteSocketRunnable implements Runnable {

		@Override
		public void run() {
			initSocket();
		}
	}

	/**
	 * Reads in chunks of up to 4096 characters. A chunk containing a newline has its newlines removed,
	 * is appended to sbResult, and the whole buffer is delivered and then emptied. A chunk with no
	 * newline is delivered on its own.
	 */
	private class ReadSocketRunnable implements Runnable {
		/**
		 * Checked once per loop pass, so release takes effect only after the current read returns.
		 */
		private boolean isStart = true;

		private StringBuffer sbResult = new StringBuffer();

		public void release() {
			isStart = false;
		}

		@Override
		public void run() {
			try {
				Socket socket = mSocket.get();
				InputStreamReader is = new InputStreamReader(socket.getInputStream());
				char[] b = new char[4096];
				int i = -1;
				// The loop ends on release, on socket close or input shutdown, at end of stream
				// (-1), or when read throws.
				while (isStart && !socket.isClosed() && !socket.isInputShutdown() && (i = is.read(b)) != -1) {
					String sRead = new String(b, 0, i);
					if (sRead.contains("\n")) {
						// A chunk "{a}\n" becomes "{a}"; it is appended, the whole buffer is
						// delivered, and then the buffer is cleared.
						String sTemp = sRead.replaceAll("\n", "");
						sbResult.append(sTemp);
						deliveryMsgToLiveRoom(sbResult.toString());//根据Socket协议数据解析
						sbResult.delete(0, sbResult.length());
					} else {
						deliveryMsgToLiveRoom(sRead);//根据Socket协议数据解析
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	private void deliveryMsgToLiveRoom(String msg) {
		StringBuilder newMsg;
		// Split on "}{" removes the braces at each seam, so each piece gets back its missing
		// brace: "{a}{c}{d}" splits to "{a", "c", "d}" and is posted as "{a}", "{c}", "{d}".
		if (msg.contains("}{")) {
			String[] arrays = msg.split("\\}\\{");
			for (int j = 0; j < arrays.length; j++) {
				String tempMsg = arrays[j];
				newMsg = new StringBuilder();
				if (!tempMsg.startsWith("{")) {
					newMsg.append("{");
				}
				newMsg.append(tempMsg);
				if (!tempMsg.endsWith("}")) {
					newMsg.append("}");
				}
				EventBus.getDefault().post(new IFEvent.LiveMessageEvent(newMsg.toString()));
			}
		} else {
			EventBus.getDefault().post(new IFEvent.LiveMessageEvent(msg));
		}
		// Any delivery counts as activity for the heartbeat's silence check, including a chunk
		// without a newline.
		readTime = System.currentTimeMillis();
	}
}
