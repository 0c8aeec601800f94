/*
 * Base activity that binds to SocketService and ties its socket to the activity lifecycle. A
 * subclass calls initSocket with a room id, address and port. Once the binding connects,
 * iBackService holds the service and the send methods forward to it. onResume restarts and onStop
 * stops the socket, and onDestroy stops and unbinds the service.
 */
package com.peldaro.ifensiapp.ui.liveroom;

import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;

import com.peldaro.ifensiapp.ui.IFBaseActivity;
import com.peldaro.ifensiapp.util.Logger;

public abstract class IfBaseSocketActivity extends IFBaseActivity {
  public SocketService iBackService;
  public boolean isBind = false;
  /**
   * Set once bindService has been called, so unBindService only unbinds after a real bind.
   * Unbinding a connection that was never bound throws.
   */
  private boolean mBindRequested = false;

  public int screenWidth = 0;// 屏幕宽
  public int screenHeight = 0;// 屏幕高

  /**
   * 创建服务的连接
   */
  private ServiceConnection conn = new ServiceConnection() {
    @Override
    public void onServiceDisconnected(ComponentName name) {
      iBackService = null;
      isBind = false;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
      SocketService.SocketBinder socketBinder = (SocketService.SocketBinder) service;
      iBackService = socketBinder.getService();
      isBind = true;
    }
  };

  protected void onCreate(Bundle savedInstanceState) {
    // Window features must be requested before a content view exists, so this runs ahead of
    // super.onCreate and any setContent call.
    requestWindowFeature(Window.FEATURE_NO_TITLE);
    getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);// 防止手机屏幕锁屏
    this.isBind = false;
    DisplayMetrics dm = new DisplayMetrics();
    getWindowManager().getDefaultDisplay().getMetrics(dm);
    screenWidth = dm.widthPixels;
    screenHeight = dm.heightPixels;
    super.onCreate(savedInstanceState);
  }

  public void setContentView(int layoutResID) {
    super.setContentView(layoutResID);
  }

  @Override
  public void setContent(int layoutId) {
    super.setContent(layoutId);
  }

  /**
   * 初始化socket
   */
  public void initSocket(String chatRoomId, String ip, int port) {
    Intent mServiceIntent = new Intent(this, SocketService.class);
    mServiceIntent.putExtra("roomid", chatRoomId);
    mServiceIntent.putExtra("ip", ip);
    mServiceIntent.putExtra("port", port);
    mBindRequested = true;
    // Binding is asynchronous: iBackService stays null until onServiceConnected runs.
    // BIND_AUTO_CREATE creates the service if it is not already running.
    bindService(mServiceIntent, conn, BIND_AUTO_CREATE);
  }

  /**
   * activity重新启动的时候，让服务重新连接socket
   */
  @Override
  protected void onResume() {
    // iBackService is null until the first binding connects, so a resume before then does nothing
    // here.
    if (iBackService != null) {
      iBackService.restart();
    }
    super.onResume();
  }

  /**
   * 按home 时调用，停止socket
   */
  @Override
  protected void onStop() {
    if (iBackService != null)
      iBackService.stop();
    super.onStop();
  }

  /**
   * 断开服务
   */
  public void unBindService() {
    // Any exception from stopping or unbinding is swallowed, so callers cannot tell whether the
    // unbind happened.
    try {
      if (iBackService != null) {
        Logger.i("iBackService.stop");
        iBackService.stop();
      }
      if (mBindRequested) {
        Logger.i("unBindService");
        unbindService(conn);
        mBindRequested = false;
        isBind = false;
        iBackService = null;
      }
    } catch (Exception e) {
    }
  }

  /**
   * 发送未加密消息
   */
  public boolean sendNoencryptMsg(String msg) {
    // Returns false while the service is not connected; the message is not queued.
    if (iBackService != null) {
      return iBackService.sendNoencryptMsg(msg);
    }
    return false;
  }


  /**
   * 评论
   */
  public boolean sendComment(String liveId, String content) {
    if (iBackService != null) {
      return iBackService.sendLiveComment(liveId, content);
    }
    return false;
  }


  protected void onDestroy() {
    unBindService();
    super.onDestroy();
  }

  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    return super.onKeyDown(keyCode, event);
  }
}
