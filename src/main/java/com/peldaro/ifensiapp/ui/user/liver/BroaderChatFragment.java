/*
 * Runs the chat panel of a live room page hosted by BroaderInfoActivity. initSocket stores the
 * room id, loads recent messages over HTTP and binds SocketService; the connection callbacks keep
 * iBackService and isBind in step and report the socket state to the activity. Socket messages
 * reach onEventAsync through EventBus on a background thread, are parsed and passed to a
 * main-looper Handler, which keeps at most 30 type-2 messages in chatSource for the adapter.
 * Sending takes two steps: the editor's send action stores commentStr and posts an
 * IFFollowCommentEvent, and a later sendChatComment call sends the stored text through the
 * service.
 */
package com.peldaro.ifensiapp.ui.user.liver;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.peldaro.fansheadlines.R;
import com.peldaro.ifensiapp.adapter.BroaderChatAdapter;
import com.peldaro.ifensiapp.api.ApiClient;
import com.peldaro.ifensiapp.api.BaseHttpResponseHandler;
import com.peldaro.ifensiapp.bean.JsonLiveDefaultComment;
import com.peldaro.ifensiapp.bean.LiveRoomData;
import com.peldaro.ifensiapp.bean.UserInfo;
import com.peldaro.ifensiapp.event.IFEvent;
import com.peldaro.ifensiapp.ui.IFBaseFragment;
import com.peldaro.ifensiapp.ui.liveroom.SocketService;
import com.peldaro.ifensiapp.ui.user.login.LoginActivity;
import com.peldaro.ifensiapp.util.CommonUtil;
import com.peldaro.ifensiapp.util.DialogUtil;
import com.peldaro.ifensiapp.util.GsonUtils;
import com.peldaro.ifensiapp.view.SpaceItemDecoration;

import java.util.LinkedList;
import java.util.List;
import java.util.TreeMap;

import org.apache.http.Header;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 直播间   聊天
 */
public class BroaderChatFragment extends IFBaseFragment {

    /**
     * Set only while bound; while it is null, sendComment, onResume and onStop leave the socket
     * alone.
     */
    public SocketService iBackService;
    private RecyclerView recyclerView;
    private RelativeLayout rl_chat_blurbg;
    private TextView tv_follow, tvEmpty;
    private EditText et_comment;
    private LinearLayout ll_bottom_edit;
    /**
     * Shared with the adapter and trimmed from the front, so the oldest entries are dropped first.
     */
    private LinkedList<LiveRoomData> chatSource = new LinkedList<>();
    private BroaderInfoActivity broaderInfoActivity;
    private String memberid, isvip, headface, commentStr;
    private BroaderChatAdapter broaderChatAdapter;
    private boolean isBind = false;
    /**
     * Bound to the main looper, so the list and view updates made here run on the UI thread even
     * though messages arrive on an EventBus background thread.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(final Message msg) {
            LiveRoomData mData = (LiveRoomData) msg.obj;
            if (mData != null) {
                // Only type-2 messages reach the chat list; other types are dropped. With 30
                // entries held, a new one makes 31 and the oldest is removed, leaving 30.
                if (mData.getType() == 2) {
                    chatSource.addLast(mData);
                    if (chatSource.size() > 30) {
                        chatSource.removeFirst();
                    }
                    // The adapter refresh and the scroll toward the end run 500 ms later; the
                    // empty label is hidden at once.
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            broaderChatAdapter.resetData(chatSource);
                            recyclerView.smoothScrollToPosition(chatSource.size());
                        }
                    }, 500);
                    tvEmpty.setVisibility(View.GONE);
                }
            }
        }
    };

    /**
     * Call this only after initView, because the history callback and the connection callbacks use
     * the adapter, the views and broaderInfoActivity set there. memberid serves as the room id for
     * the history request, for the service and for each sent comment.
     */
    public void initSocket(String memberid, String ip, int port) {
        this.memberid = memberid;
        getCommentRecords();
        Intent mServiceIntent = new Intent(context, SocketService.class);
        mServiceIntent.putExtra("roomid", memberid);
        mServiceIntent.putExtra("ip", ip);
        mServiceIntent.putExtra("port", port);
        // BIND_AUTO_CREATE starts the service if needed. The binder arrives later in conn, so
        // iBackService is still null right after this call.
        context.bindService(mServiceIntent, conn, Context.BIND_AUTO_CREATE);
    }

    private ServiceConnection conn = new ServiceConnection() {
        @Override
        public void onServiceDisconnected(ComponentName name) {
            iBackService = null;
            isBind = false;
            broaderInfoActivity.setSocketState(false);
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            SocketService.SocketBinder socketBinder = (SocketService.SocketBinder) service;
            iBackService = socketBinder.getService();
            isBind = true;
            broaderInfoActivity.setSocketState(true);
        }
    };

    private void getCommentRecords() {
        TreeMap map = ApiClient.getLatestTreeMap();
        map.put("room_id", memberid);
        String params = ApiClient.getLatestEncryption(map);
        ApiClient.getClientInstance().get("https://joker.fanapp.example/fanshome/getlastmessage/?" + params, new BaseHttpResponseHandler(context, "https://joker.fanapp.example/fanshome/getlastmessage/?", params) {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                super.onSuccess(statusCode, headers, responseString);
                JsonLiveDefaultComment mComment = GsonUtils.jsonToBean(responseString, JsonLiveDefaultComment.class);
                if (mComment != null && mComment.result == 1) {
                    List<LiveRoomData> mData = mComment.getData();
                    // An empty or missing history leaves the current list and the empty label as
                    // they are.
                    if (mData != null && !mData.isEmpty()) {
                        chatSource.clear();
                        chatSource.addAll(mData);
                        // A loop is used here because the history can exceed 30 at once: 45
                        // records lose the 15 at the front.
                        while (chatSource.size() > 30) {
                            chatSource.removeFirst();
                        }
                        broaderChatAdapter.resetData(chatSource);
                        tvEmpty.setVisibility(View.GONE);
                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                recyclerView.smoothScrollToPosition(chatSource.size());
                            }
                        }, 500);
                    }
                }
            }
        });
    }

    @Override
    public void onResume() {
        // After onStop has stopped the socket, coming back restarts it through the still-bound
        // service.
        if (iBackService != null) {
            iBackService.restart();
            broaderInfoActivity.setSocketState(true);
        }
        super.onResume();
    }

    @Override
    public void onStop() {
        // Stops the socket but keeps the binding, so onResume can restart it.
        if (iBackService != null) {
            iBackService.stop();
            broaderInfoActivity.setSocketState(false);
        }
        super.onStop();
    }

    @Override
    public void initView() {
        // The cast ties this fragment to BroaderInfoActivity. The user's avatar and VIP flag are
        // read once here and sent with every comment.
        broaderInfoActivity = (BroaderInfoActivity) getActivity();
        UserInfo mUserinfo = broaderInfoActivity.mInfo;
        headface = mUserinfo.getImg();
        isvip = String.valueOf(mUserinfo.getVip());
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView = (RecyclerView) view.findViewById(R.id.rv_chat);
        recyclerView.setLayoutManager(layoutManager);
        int spacingInPixels = getResources().getDimensionPixelSize(R.dimen.textandiconmargin);
        recyclerView.addItemDecoration(new SpaceItemDecoration(spacingInPixels, 1));
        broaderChatAdapter = new BroaderChatAdapter(context, chatSource);
        recyclerView.setAdapter(broaderChatAdapter);
        ll_bottom_edit = (LinearLayout) view.findViewById(R.id.ll_bottom_edit);
        ll_bottom_edit.setBackgroundResource(R.drawable.bg_club_event_comment_edit);
        et_comment = (EditText) view.findViewById(R.id.et_comment);
        rl_chat_blurbg = (RelativeLayout) view.findViewById(R.id.rl_chat_blurbg);
        rl_chat_blurbg.setBackgroundResource(R.drawable.iv_chat_blurbg);
        tv_follow = (TextView) view.findViewById(R.id.tv_follow);
        tvEmpty = (TextView) view.findViewById(R.id.tv_empty);
    }

    @Override
    public void setListener() {
        // Registered here and unregistered in onDestroy, so both event handlers receive events
        // between those two calls.
        EventBus.getDefault().register(this);
        tv_follow.setOnClickListener(this);
        et_comment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // When the activity reports follow state 2, tapping the field opens login or shows
                // the no_follow toast instead.
                if (broaderInfoActivity.getFollowState() == 2) {
                    if (!broaderInfoActivity.mInfo.isLogin()) {
                        broaderInfoActivity.openActivity(LoginActivity.class, null);
                    } else {
                        DialogUtil.getInstance().makeToast(broaderInfoActivity, R.string.no_follow);
                    }
                }
            }
        });
        et_comment.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent event) {
                boolean mBoolean = false;
                // Handles both the IME send action and a hardware Enter key; event can be null for
                // IME actions.
                if (actionId == EditorInfo.IME_ACTION_SEND || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    // The action is consumed only while the service is bound; otherwise returning
                    // false leaves the default editor handling.
                    if (isBind) {
                        mBoolean = true;
                        commentStr = et_comment.getText().toString().trim();
                        if (TextUtils.isEmpty(commentStr)) {
                            DialogUtil.getInstance().makeToast(context, "请输入内容哈~");
                        } else {
                            // Nothing is sent here. sendChatComment later sends the commentStr
                            // stored above, so that field must be set before it runs.
                            EventBus.getDefault().post(new IFEvent.IFFollowCommentEvent(2));
                        }
                    }
                }
                return mBoolean;
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    public void sendChatComment() {
        // On success the keyboard is hidden and the field cleared; on failure the text stays for
        // another try.
        if (sendComment(commentStr)) {
            CommonUtil.hideSoftInput(et_comment);
            DialogUtil.getInstance().makeToast(context, "发送成功");
            et_comment.setText("");
        } else {
            DialogUtil.getInstance().makeToast(context, "发送失败");
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_broader_chat;
    }

    /**
     * ASYNC mode runs this off the main thread, which is why parsed data goes through mHandler
     * instead of touching views.
     */
    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void onEventAsync(IFEvent.LiveMessageEvent event) {
        String message = event.getMessage();
        parseResult(message);
    }

    private void parseResult(String result) {
        LiveRoomData mData = GsonUtils.jsonToBean(result, LiveRoomData.class);
        if (mData != null) {
            // Unparseable messages are dropped; parsed ones go to handleMessage for the type
            // check.
            Message msg = new Message();
            msg.obj = mData;
            if (mHandler != null) {
                mHandler.sendMessage(msg);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(IFEvent.IFChatEvent event) {
        int state = event.getState();
        switch (state) {
            // State 1 covers the chat with the blurred background and releases the socket service;
            // state 2 only removes the cover and does not rebind.
            case 1:
                rl_chat_blurbg.setVisibility(View.VISIBLE);
                unBindService();
                break;
            case 2:
                rl_chat_blurbg.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    public boolean sendComment(String content) {
        if (iBackService != null) {
            // Returns false when no service is bound, which sendChatComment shows as a send
            // failure.
            return iBackService.sendBroaderComment(memberid, content, headface, isvip);
        }
        return false;
    }


    @Override
    public void getData() {

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_follow:
                if (!broaderInfoActivity.mInfo.isLogin()) {
                    broaderInfoActivity.openActivity(LoginActivity.class, null);
                } else {
                    // A logged-in tap focuses the input and posts IFFollowCommentEvent with 1,
                    // while the send action posts 2.
                    getEtFocus();
                    EventBus.getDefault().post(new IFEvent.IFFollowCommentEvent(1));
                }
                break;
            default:
                break;
        }
    }

    public void unBindService() {
        // Exceptions are swallowed, so a repeated call, from the chat event and again from
        // onDestroyView, cannot crash teardown; the isBind check keeps unbindService from running
        // twice.
        try {
            if (iBackService != null) {
                iBackService.stop();
            }
            if (isBind) {
                context.unbindService(conn);
                isBind = false;
                iBackService = null;
                broaderInfoActivity.setSocketState(false);
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unBindService();
    }

    public void getEtFocus() {
        // Focusability is turned on here and off in clearEtFocus, which also empties the text.
        et_comment.setFocusable(true);
        et_comment.setFocusableInTouchMode(true);
        et_comment.requestFocus();
    }

    public void clearEtFocus() {
        et_comment.setFocusable(false);
        et_comment.clearFocus();
        et_comment.setText("");
    }
}
