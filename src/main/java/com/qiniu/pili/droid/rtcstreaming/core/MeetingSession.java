/*
 * Connects a host that supplies its own video and audio frames to a conference room.
 * startConference joins through ConferenceManager. On success initConferenceEnv binds the room and
 * its video and audio modules to the listener objects held in fields, and stopConference or
 * release undoes this. Local media does not come from a device: video publishing creates a
 * FakeVideoCapturer, and inputVideoFrame and inputAudioFrame push caller frames into it and into
 * the FakeAudioCapturer singleton, gated by volatile publishing flags. A remote camera is
 * subscribed only when a registered RTCVideoWindow is idle, and the subscribe result attaches the
 * stream to such a window.
 */
package com.qiniu.pili.droid.rtcstreaming.core;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;

import cn.tee3.avd.AVDEngine;
import cn.tee3.avd.Device;
import cn.tee3.avd.FakeAudioCapturer;
import cn.tee3.avd.FakeVideoCapturer;
import cn.tee3.avd.MAudio;
import cn.tee3.avd.MUserManager;
import cn.tee3.avd.MVideo;
import cn.tee3.avd.PublishVideoOptions;
import cn.tee3.avd.Room;
import cn.tee3.avd.RoomInfo;
import cn.tee3.avd.User;
import cn.tee3.avd.VideoOptions;

import com.qiniu.pili.droid.rtcstreaming.RTCAudioInfo;
import com.qiniu.pili.droid.rtcstreaming.RTCAudioLevelCallback;
import com.qiniu.pili.droid.rtcstreaming.RTCConferenceOptions;
import com.qiniu.pili.droid.rtcstreaming.RTCConferenceState;
import com.qiniu.pili.droid.rtcstreaming.RTCConferenceStateChangedListener;
import com.qiniu.pili.droid.rtcstreaming.RTCMediaSubscribeCallback;
import com.qiniu.pili.droid.rtcstreaming.RTCRemoteAudioEventListener;
import com.qiniu.pili.droid.rtcstreaming.RTCRemoteWindowEventListener;
import com.qiniu.pili.droid.rtcstreaming.RTCStartConferenceCallback;
import com.qiniu.pili.droid.rtcstreaming.RTCStreamStats;
import com.qiniu.pili.droid.rtcstreaming.RTCUserEventListener;
import com.qiniu.pili.droid.rtcstreaming.RTCVideoWindow;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public final class MeetingSession {
    private static final String TAG = "MeetingSession";

    /**
     * Obtained once in the constructor and used only to set engine options, both at construction
     * and on each join.
     */
    private AVDEngine engine;
    /**
     * Pool of remote render targets in the order they were added. A window is idle while its
     * render's video id is null and busy once onSubscribeResult sets that id; findIdleWindow,
     * findWindowByVideoId, getOwnerIdByViewId and findVideoIdByUserId all rely on this.
     */
    private ArrayList<RTCVideoWindow> videoWindows;
    /**
     * Stored by initConferenceEnv only after both media modules were obtained, and cleared by
     * deinitConferenceEnv. While it is null, setUserEventListener and setStreamStatsEnabled do no
     * engine work.
     */
    private Room room;
    /**
     * Obtained per room in initConferenceEnv. deinitConferenceEnv only removes their listeners and
     * does not null them, so the mute and monitor methods keep reaching the last room's modules.
     */
    private MVideo videoModule;
    private MAudio audioModule;
    /**
     * The fake camera and its capturer are created together by startLocalVideoCapture and cleared
     * together by stopLocalVideoCapture. Both being non-null is the test for "already started".
     */
    private MVideo.Camera localCamera;
    private FakeVideoCapturer fakeCapturer;
    private RTCConferenceOptions options;

    /**
     * Set only when the engine's asynchronous open result reports 0, so it can lag behind
     * audioPublishing, which is set as soon as openMicrophone accepts the request.
     */
    private boolean microphoneOpened = false;
    /**
     * Changes only through setStreamStatsEnabled while a room exists; getStreamStats returns an
     * empty map while it is false.
     */
    private boolean streamStatsEnabled = false;

    /**
     * Volatile so that the frame input methods see start and stop updates without locking, since
     * those methods may be called from threads other than the control calls.
     */
    private volatile boolean videoPublishing = false;
    private volatile boolean audioPublishing = false;

    // 0 = I420, 1 = NV21
    private int videoFormat = 0;
    /**
     * Consulted before every accepted video frame. Its rate follows the encoding fps passed to
     * setConferenceOptions.
     */
    private FrameDropper frameDropper;

    private RTCRemoteWindowEventListener remoteWindowListener;
    private RTCUserEventListener userEventListener;
    private RTCMediaSubscribeCallback mediaSubscribeCallback;
    private RTCConferenceStateChangedListener stateListener;
    private RTCAudioLevelCallback audioLevelCallback;
    private RTCRemoteAudioEventListener remoteAudioListener;

    /**
     * Receives audio engine events for the current room; it is installed by initConferenceEnv and
     * removed by deinitConferenceEnv.
     */
    private MAudio.Listener audioListener = new MAudio.Listener() {
        @Override
        public void onMicrophoneStatusNotify(Device.DeviceStatus status, String audioId) {
            // Status for the session's own audio id only ever reports AUDIO_PUBLISH_SUCCESS. For
            // other ids, published maps to onRemoteAudioPublished and ready maps to
            // onRemoteAudioUnpublished. Other statuses, and any status that arrives outside a
            // conference, are dropped.
            if (audioModule.isSelfUser(audioId)) {
                if (isInConference() && status == Device.DeviceStatus.published) {
                    notifyConferenceStateChanged(RTCConferenceState.AUDIO_PUBLISH_SUCCESS, 0);
                }
            } else if (remoteAudioListener != null) {
                if (isInConference() && status == Device.DeviceStatus.published) {
                    remoteAudioListener.onRemoteAudioPublished(audioId);
                } else if (isInConference() && status == Device.DeviceStatus.ready) {
                    remoteAudioListener.onRemoteAudioUnpublished(audioId);
                }
            }
        }

        @Override
        public void onAudioLevelMonitorNotify(MAudio.AudioInfo audioInfo) {
            // Each engine AudioInfo is wrapped in a new RTCAudioInfo. Without a callback the event
            // is dropped before logging.
            if (audioLevelCallback != null) {
                Log.i(TAG, "onAudioLevelMonitorNotify " + audioInfo.toString());
                audioLevelCallback.onAudioLevelChanged(new RTCAudioInfo(audioInfo));
            }
        }

        @Override
        public void onOpenMicrophoneResult(int result) {
            Log.i(TAG, "onOpenMicrophoneResult " + result);
            // Only a 0 result marks the microphone open. inputAudioFrame accepts audio only once
            // this flag and audioPublishing are both true. A non-zero result is forwarded as
            // AUDIO_PUBLISH_FAILED, with the engine code as extra.
            if (result == 0) {
                microphoneOpened = true;
            } else {
                notifyConferenceStateChanged(RTCConferenceState.AUDIO_PUBLISH_FAILED, result);
            }
        }

        @Override
        public void onCloseMicrophoneResult(int i) {
            Log.i(TAG, "onOpenMicrophoneResult " + i);
            // Cleared for any close result, whatever its code.
            microphoneOpened = false;
        }
    };

    /**
     * Receives video engine events. Local publish results report state and apply bitrate, and
     * remote camera publish, unpublish and subscribe events drive window attachment.
     */
    private MVideo.Listener videoListener = new MVideo.Listener() {
        @Override
        public void onCameraStatusNotify(Device.DeviceStatus status, String cameraId) {
            // Only the session's own camera reaching published status inside a conference reports
            // VIDEO_PUBLISH_SUCCESS. Status changes of remote cameras are ignored here.
            if (isSelfVideo(cameraId) && isInConference()
                    && status == Device.DeviceStatus.published) {
                notifyConferenceStateChanged(RTCConferenceState.VIDEO_PUBLISH_SUCCESS, 0);
            }
        }

        @Override
        public void onPublishCameraNotify(MVideo.Camera camera) {
            Log.d(TAG, "onPublishCameraNotify: " + camera.getId());
            // The host's RTCMediaSubscribeCallback decides from the owner's user id whether to
            // subscribe. Without that callback, no remote camera is subscribed automatically.
            String userId = videoModule.getOwnerId(camera.getId());
            if (mediaSubscribeCallback != null && mediaSubscribeCallback.isSubscribeVideoStream(userId)) {
                subscribeDevice(camera);
            }
        }

        @Override
        public void onUnpublishCameraNotify(MVideo.Camera camera) {
            Log.i(TAG, "onUnpublishCameraNotify: " + camera.getId());
            // The stream is unsubscribed first, and then its window is freed for reuse by a later
            // subscribe. Outside a conference the event is ignored.
            if (isInConference()) {
                if (videoModule != null) {
                    videoModule.unsubscribe(camera.getId());
                }
                detachRemoteWindow(camera.getId());
            }
        }

        @Override
        public void onSubscribeResult(int result, String videoId2) {
            Log.i(TAG, "onSubscribeResult: " + videoId2);
            // The idle window is looked up again when the result arrives, because subscribeDevice
            // only checked that one existed and did not reserve it. Setting the render's video id
            // marks the window busy. The host then learns which user occupies the window.
            if (result == 0) {
                RTCVideoWindow remoteWindow = findIdleWindow();
                if (remoteWindow != null) {
                    videoModule.attachRender(videoId2, remoteWindow.getVideoRender());
                    remoteWindow.getVideoRender().setVideoId(videoId2);
                    setWindowVisibility(remoteWindow, View.VISIBLE);
                    if (remoteWindowListener != null) {
                        remoteWindowListener.onRemoteWindowAttached(remoteWindow, videoModule.getOwnerId(videoId2));
                    }
                    Log.i(TAG, "onSubscribe success: " + videoId2);
                }
            }
        }

        @Override
        public void onUnsubscribeResult(int i, String videoId2) {
            Log.i(TAG, "onUnsubscribeResult: " + videoId2);
        }

        @Override
        public void onCameraDataNotify(int i, String s, String s2) {

        }

        @Override
        public void onPublishLocalResult(int result, String cameraId) {
            Log.i(TAG, "onPublishLocalResult: " + cameraId);
            // A failed local publish reports VIDEO_PUBLISH_FAILED with the engine code. On success
            // the bitrate range is applied only when both bounds are positive: min 300 with max
            // 800 is applied, while min 0 with any max leaves the bitrate unset here.
            if (result != 0) {
                notifyConferenceStateChanged(RTCConferenceState.VIDEO_PUBLISH_FAILED, result);
            } else {
                if (options.getMinVideoBitrate() > 0 && options.getMaxVideoBitrate() > 0) {
                    videoModule.setVideoBitrate(cameraId, options.getMinVideoBitrate(), options.getMaxVideoBitrate());
                }
            }
        }

        @Override
        public void onUnpublishLocalResult(int i, String videoId) {
            Log.i(TAG, "onUnpublishLocalResult: " + videoId);
        }
    };

    private Room.Listener roomListener = new Room.Listener() {
        @Override
        public void onJoinResult(int code) {

        }

        @Override
        public void onConnectionStatus(Room.ConnectionStatus connectionStatus) {
            // Only these three connection states are reported, each with extra 0; any other status
            // produces no notification.
            if (connectionStatus == Room.ConnectionStatus.connecting) {
                notifyConferenceStateChanged(RTCConferenceState.CONNECTING, 0);
            } else if (connectionStatus == Room.ConnectionStatus.connected) {
                notifyConferenceStateChanged(RTCConferenceState.CONNECTED, 0);
            } else if (connectionStatus == Room.ConnectionStatus.connectFailed) {
                notifyConferenceStateChanged(RTCConferenceState.CONNECT_FAIL, 0);
            }
        }

        @Override
        public void onAppDataNotify(String s, String s1) {
        }

        @Override
        public void onRoomStatusNotify(RoomInfo.RoomStatus roomStatus) {
        }

        @Override
        public void onPrivateData(byte[] bytes, int offset, String userId) {
        }

        @Override
        public void onPublicData(byte[] bytes, int offset, String userId) {
        }

        @Override
        public void onLeaveIndication(int reason, String userId) {
            // Reason 804 is reported as USER_JOINED_AGAIN. Every other leave reason, whatever its
            // value, becomes USER_KICKOUT_BY_HOST.
            if (reason == 804) {
                notifyConferenceStateChanged(RTCConferenceState.USER_JOINED_AGAIN, 0);
            } else {
                notifyConferenceStateChanged(RTCConferenceState.USER_KICKOUT_BY_HOST, 0);
            }
        }
    };

    /**
     * Only logs start and stop. Frames reach the capturer through inputVideoFrame, not through
     * this listener.
     */
    private FakeVideoCapturer.Listener fakeCapturerListener = new FakeVideoCapturer.Listener() {
        @Override
        public void onStart() {
            Log.i(TAG, "Fake video capture started !");
        }

        @Override
        public void onStop() {
            Log.i(TAG, "Fake video capture stopped !");
        }
    };

    /**
     * Installed on the room's user manager only while an RTCUserEventListener is set (see
     * setUserEventListener). Join and leave events pass the user id on to that listener.
     */
    private MUserManager.Listener userListener = new MUserManager.Listener() {
        @Override
        public void onUserJoinNotify(User user) {
            Log.i(TAG, "onUserJoinNotify:" + user.getUserId());
            if (userEventListener != null) {
                userEventListener.onUserJoinConference(user.getUserId());
            }
        }

        @Override
        public void onUserLeaveNotify(User user) {
            Log.i(TAG, "onUserLeaveNotify:" + user.getUserId());
            if (userEventListener != null) {
                userEventListener.onUserLeaveConference(user.getUserId());
            }
        }

        @Override
        public void onUserDataNotify(String userId, String dta) {

        }

        @Override
        public void onUserUpdateNotify(User user) {

        }

        @Override
        public void onUserStatusNotify(int status, String user) {

        }
    };

    /**
     * Calls the ConferenceManager singleton before any join and sets engine-wide options (H264
     * codec priority and the two video options) before any room is obtained. Options start as a
     * fresh RTCConferenceOptions, and the frame dropper keeps its own default rate until
     * setConferenceOptions.
     */
    public MeetingSession() {
        ConferenceManager.getInstance();

        engine = AVDEngine.instance();

        setVideoCodecPriority("H264");
        engine.setOption(AVDEngine.Option.eo_video_resolution_16balign, "true");
        engine.setOption(AVDEngine.Option.eo_video_swapwh_by_rotation, "true");
        videoWindows = new ArrayList<>();
        options = new RTCConferenceOptions();
        frameDropper = new FrameDropper();
    }

    /**
     * Stops the conference first, so windows are detached and unsubscribed before they are
     * released. The pool is then emptied, so windows must be added again before any later
     * subscription.
     */
    public void release() {
        stopConference();
        for (RTCVideoWindow window : videoWindows) {
            window.release();
        }
        videoWindows.clear();
    }

    /**
     * There is no duplicate check. Every added window becomes a candidate for findIdleWindow and
     * is released by release.
     */
    public void addVideoWindow(RTCVideoWindow videoWindow) {
        videoWindows.add(videoWindow);
    }

    /**
     * Membership comes from ConferenceManager's room state, not from this object's fields.
     */
    public boolean isInConference() {
        return ConferenceManager.getInstance().isInRoom();
    }

    public void startConference(String roomToken, String userName, String mergeStreamId,
                                final RTCStartConferenceCallback callback) {
        Log.i(TAG, "startConference...");
        // A null callback is rejected synchronously, because both join outcomes are reported only
        // through it.
        if (callback == null) {
            throw new IllegalArgumentException("RTCStartConferenceCallback can't be null !");
        }

        ConferenceManager.getInstance().joinRoom(roomToken, userName, mergeStreamId,
                options.getJoinOption(), new ConferenceManager.JoinCallback() {
                    @Override
                    public void onJoinSuccess() {
                        // The caller hears of success only after the room environment is set up. A
                        // non-zero setup code (404 or 1006 from initConferenceEnv) goes to the
                        // same failure path as a join error.
                        int joinResult = initConferenceEnv(ConferenceManager.getInstance().getRoomId());
                        if (joinResult == 0) {
                            Log.i(TAG, "onJoinRoomSuccess success !");
                            callback.onStartConferenceSuccess();
                        } else {
                            onJoinFailed(joinResult);
                        }
                    }

                    @Override
                    public void onJoinFailed(int errCode) {
                        Log.e(TAG, "onJoinRoomFailed: " + errCode);
                        callback.onStartConferenceFailed(errCode);
                    }
                });
    }

    public void stopConference() {
        Log.i(TAG, "stopConference...");
        deinitConferenceEnv();
        Log.i(TAG, "stopConference success !");
    }

    /**
     * Applies the codec and room options, obtains the media modules and attaches listeners. It
     * stores the room only after both modules exist, then replays any pending user listener.
     * Cameras that were published before the video listener was set produce no
     * onPublishCameraNotify, so they are scanned once here and offered to the subscribe callback.
     */
    private int initConferenceEnv(String roomId) {
        Log.i(TAG, "initConferenceEnv: " + roomId);
        Room room = Room.obtain(roomId);
        if (room == null) {
            Log.e(TAG, "initConferenceEnv failed, failed to obtain room id !");
            return 404;
        }

        // Hardware codec priority is an engine-wide option, reapplied from the current options on
        // every join.
        if (options.isHWCodecEnabled()) {
            engine.setOption(AVDEngine.Option.eo_video_codec_hw_priority, "true");
        } else {
            engine.setOption(AVDEngine.Option.eo_video_codec_hw_priority, "false");
        }

        // Rejoin and reconnect counts both take getReconnectTimes; for example, 3 sets both to
        // "3".
        room.setOption(Room.Option.ro_room_auto_rejoin, "true");
        room.setOption(Room.Option.ro_room_rejoin_times,
                String.valueOf(options.getReconnectTimes()));
        room.setOption(Room.Option.ro_room_reconnect_times,
                String.valueOf(options.getReconnectTimes()));
        room.setOption(Room.Option.ro_room_connect_timeout,
                String.valueOf(options.getConnectTimeout()));

        videoModule = MVideo.getVideo(room);
        audioModule = MAudio.getAudio(room);

        // Returns 1006 without storing the room, although the engine and room options above have
        // already been applied.
        if (videoModule == null || audioModule == null) {
            Log.e(TAG, "initConferenceEnv failed, mVideoModule == null || mAudioModule == null !");
            return 1006;
        }

        videoModule.setListener(videoListener);
        audioModule.setListener(audioListener);

        this.room = room;
        this.room.setListener(roomListener);

        // Setting the stored listener again now that room is non-null installs userListener and
        // reports every current participant as a join.
        if (userEventListener != null) {
            setUserEventListener(userEventListener);
        }

        List<MVideo.Camera> cameras = videoModule.getPublishedCameras();
        for (MVideo.Camera camera : cameras) {
            String userId = videoModule.getOwnerId(camera.getId());
            if (mediaSubscribeCallback != null && mediaSubscribeCallback.isSubscribeVideoStream(userId)) {
                subscribeDevice(camera);
            }
        }

        Log.i(TAG, "initConferenceEnv success !");
        return 0;
    }

    /**
     * Returns 0 without doing anything when the session is not in a room, and returns 0 in every
     * case. Otherwise it stops local video and audio, unsubscribes every busy window, and then
     * unhooks the user, room, module and conference listeners.
     */
    private int deinitConferenceEnv() {
        Log.i(TAG, "deinitConferenceEnv...");
        if (!isInConference()) {
            return 0;
        }

        // stopLocalVideoPublish already stops capture, so the next call finds the fields null and
        // only resets videoFormat.
        stopLocalVideoPublish();
        stopLocalVideoCapture();
        stopLocalAudioCapture();

        for (RTCVideoWindow window : videoWindows) {
            String videoId0 = window.getVideoRender().getVideoId();
            if (videoModule != null && videoId0 != null) {
                // The id is read before the detach because detachRemoteWindow nulls the render's
                // video id.
                detachRemoteWindow(videoId0);
                videoModule.unsubscribe(videoId0);
            }
        }

        // This also clears the host's stored user listener, so a later conference needs
        // setUserEventListener to be called again.
        setUserEventListener((RTCUserEventListener) null);

        if (room != null) {
            room.setListener(null);
            room = null;
        }

        if (videoModule != null) {
            videoModule.setListener(null);
        }

        if (audioModule != null) {
            audioModule.setListener(null);
        }

        ConferenceManager.getInstance().setConferenceListener((ConferenceManager.ConferenceListener) null);
        Log.i(TAG, "deinitConferenceEnv success !");

        return 0;
    }

    public final void setRemoteWindowEventListener(RTCRemoteWindowEventListener listener) {
        this.remoteWindowListener = listener;
    }

    /**
     * The listener is stored even without a room, so that initConferenceEnv can install it later.
     * With a room, a non-null listener installs userListener and first receives a join for every
     * current participant, fetched as the range from 0 to the participant count. A null listener
     * removes the user manager's listener.
     */
    public final void setUserEventListener(RTCUserEventListener listener) {
        this.userEventListener = listener;
        if (room == null) {
            return;
        }

        MUserManager userManager = MUserManager.getUserManager(room);
        if (userManager == null) {
            Log.e(TAG, "can't get user manager !");
            return;
        }

        if (listener == null) {
            userManager.setListener(null);
        } else {
            userManager.setListener(userListener);
            int userCount = userManager.getParticipantsCount();
            List<User> users = userManager.getParticipants(0, userCount);
            for (User user : users) {
                listener.onUserJoinConference(user.getUserId());
                Log.i(TAG, "onUserJoinNotify:" + user.getUserId());
            }
        }
    }

    public final void setMediaSubscribeCallback(RTCMediaSubscribeCallback mediaSubscribeCallback) {
        this.mediaSubscribeCallback = mediaSubscribeCallback;
    }

    public final void setConferenceStateListener(RTCConferenceStateChangedListener stateListener) {
        this.stateListener = stateListener;
    }

    public final void setAudioLevelCallback(RTCAudioLevelCallback callback) {
        this.audioLevelCallback = callback;
    }

    public final void setRemoteAudioEventListener(RTCRemoteAudioEventListener listener) {
        this.remoteAudioListener = listener;
    }

    /**
     * Capture must start first, and a second call while capturing gets 2012 from
     * startLocalVideoCapture. videoPublishing becomes true only after publishLocalCamera returns
     * 0; the final outcome arrives later through onPublishLocalResult and onCameraStatusNotify.
     */
    public int startLocalVideoPublish() {
        Log.i(TAG, "startLocalVideoPublish...");
        int ret = startLocalVideoCapture();
        if (ret != 0) {
            return ret;
        }

        ret = videoModule.publishLocalCamera(localCamera, fakeCapturer);

        if (ret != 0) {
            Log.e(TAG, "startLocalVideoPublish failed, result: " + ret);
            return ret;
        }

        videoPublishing = true;
        Log.i(TAG, "startLocalVideoPublish result: " + ret);

        return 0;
    }

    public int stopLocalVideoPublish() {
        Log.i(TAG, "stopLocalVideoPublish...");
        // Cleared first so that inputVideoFrame stops feeding the capturer before it is destroyed.
        videoPublishing = false;
        if (localCamera != null && fakeCapturer != null) {
            if (videoModule != null) {
                // The unpublish result is only logged. The method returns the result of
                // stopLocalVideoCapture, which is always 0.
                int ret = videoModule.unpublishLocalCamera(localCamera.getId());
                Log.e(TAG, "unpublishLocalCamera, result: " + ret);
            }
        }

        int ret = stopLocalVideoCapture();
        Log.i(TAG, "stopLocalVideoPublish result: " + ret);

        return ret;
    }

    public int startLocalAudioPublish() {
        Log.i(TAG, "startLocalAudioPublish...");
        // Audio publishing here consists of opening the microphone; success or failure is reported
        // later by audioListener.
        int ret = startLocalAudioCapture();
        Log.i(TAG, "startLocalAudioPublish result: " + ret);

        return ret;
    }

    public int stopLocalAudioPublish() {
        Log.i(TAG, "stopLocalAudioPublish...");
        // Always returns 0, since stopLocalAudioCapture does.
        int ret = stopLocalAudioCapture();
        Log.i(TAG, "stopLocalAudioPublish result: " + ret);

        return ret;
    }

    private int startLocalVideoCapture() {
        Log.i(TAG, "startLocalVideoCapture...");

        // Returns 2002 outside a conference and 2012 when a fake camera and capturer already
        // exist.
        if (!isInConference() || videoModule == null) {
            Log.e(TAG, "startLocalVideoCapture failed, not join room !");
            return 2002;
        }

        if (localCamera != null && (fakeCapturer != null)) {
            Log.e(TAG, "startLocalVideoCapture failed, already started !");
            return 2012;
        }

        localCamera = new MVideo.Camera("RTCFakeCamera", "RTC fake camera");
        int width = options.getVideoEncodingWidth();
        int height = options.getVideoEncodingHeight();
        // The encoding size is applied only when both dimensions are positive, for example 640x480
        // at getVideoEncodingFps with H264. Otherwise no published qualities are set here.
        if (width > 0 && height > 0) {
            PublishVideoOptions publishVideoOptions = new PublishVideoOptions(
                    new MVideo.CameraCapability(width, height, options.getVideoEncodingFps()),
                    VideoOptions.VideoCodec.codec_h264);
            localCamera.setPublishedQualities(publishVideoOptions);
        }

        // The capturer's fourcc follows videoFormat, which is 0 unless inputVideoFrame changed it,
        // and is reset to 0 by every stop.
        fakeCapturer = FakeVideoCapturer.Create(fakeCapturerListener, toFourcc(videoFormat), false);

        if (fakeCapturer == null) {
            Log.e(TAG, "Failed to create RTCFakeCamera !");
            return 1006;
        } else {
            Log.i(TAG, "create local fake camera success !");
        }

        // A non-zero preview code is returned as is, and the camera and capturer stay assigned.
        int ret = videoModule.previewLocalCamera(localCamera, fakeCapturer, null);
        if (ret != 0) {
            Log.e(TAG, "preview local video failed: " + ret);
            return ret;
        }

        Log.i(TAG, "startLocalVideoCapture success !");

        return 0;
    }

    private int stopLocalVideoCapture() {
        Log.i(TAG, "stopLocalVideoCapture...");

        // Engine teardown runs only when all three objects exist. The fields are reset in every
        // case, so repeated calls just reset them and return 0.
        if (localCamera != null && fakeCapturer != null && videoModule != null) {
            videoModule.unpreviewLocalCamera(localCamera.getId());
            FakeVideoCapturer.destoryCapturer(fakeCapturer);
        }

        fakeCapturer = null;
        localCamera = null;
        videoFormat = 0;

        Log.i(TAG, "stopLocalVideoCapture success !");

        return 0;
    }

    private int startLocalAudioCapture() {
        Log.i(TAG, "startLocalAudioCapture...");

        // Returns 2002 outside a conference, and 2012 once the open result has already marked the
        // microphone open.
        if (!isInConference() || audioModule == null) {
            Log.e(TAG, "startLocalAudioCapture failed, not join room !");
            return 2002;
        }

        if (microphoneOpened) {
            Log.e(TAG, "startLocalAudioCapture failed, microphone already opened !");
            return 2012;
        }

        int ret = audioModule.openMicrophone();

        if (ret != 0) {
            Log.e(TAG, "failed to open microphone: " + ret);
            return ret;
        }

        audioPublishing = true;
        Log.i(TAG, "startLocalAudioCapture success !");

        return ret;
    }

    private int stopLocalAudioCapture() {
        Log.i(TAG, "stopLocalAudioCapture...");

        // Closes the microphone once its open request was accepted, even before the open result.
        // The flags are cleared either way.
        if ((microphoneOpened || audioPublishing) && audioModule != null) {
            audioModule.closeMicrophone();
        }

        audioPublishing = false;
        microphoneOpened = false;

        Log.i(TAG, "stopLocalAudioCapture success !");

        return 0;
    }

    /**
     * Returns false when a frame is refused: outside a conference, while not publishing, or when
     * the capturer rejects it. A frame skipped by the rate limiter still returns true. When the
     * format changes, the room's mixer-data callback format is switched and the new format is
     * remembered. Format 1 selects NV21 and any other value selects I420; for example, format 2
     * sets "I420" and converts through ft_I420.
     */
    public boolean inputVideoFrame(byte[] buffer, int stride, int width,
                                   int height, int rotate, boolean mirror,
                                   int format, long timestampNs) {
        if (!isInConference()) {
            Log.e(TAG, "not in conference !");
            return false;
        }

        if (!videoPublishing) {
            return false;
        }

        if (frameDropper.shouldDropFrame()) {
            return true;
        }

        if (format != videoFormat) {
            if (format == 1) {
                room.setOption(Room.Option.ro_video_mixerdata_callback_format, "NV21");
                Log.i(TAG, "inputVideoFrame, set video format: NV21 !");
            } else {
                room.setOption(Room.Option.ro_video_mixerdata_callback_format, "I420");
                Log.i(TAG, "inputVideoFrame, set video format: I420 !");
            }
            videoFormat = format;
        }

        // If the capturer is gone, the frame is accepted without being delivered.
        if (fakeCapturer != null) {
            int ret = fakeCapturer.inputCapturedFrame(timestampNs, width, height,
                    buffer, stride, rotate, mirror, toFourcc(format));
            if (ret != 0) {
                Log.e(TAG, "inputCapturedVideoFrame failed, result: " + ret);
                return false;
            }
        }

        return true;
    }

    /**
     * Frames go to the engine-wide FakeAudioCapturer singleton. Both flags are required, so audio
     * sent between openMicrophone and its successful result is refused.
     */
    public boolean inputAudioFrame(byte[] buffer, int length, int sampleRate, int channels, long timestampNs) {
        if (!isInConference()) {
            Log.e(TAG, "not in conference !");
            return false;
        }

        if (!audioPublishing || !microphoneOpened) {
            return false;
        }

        int ret = FakeAudioCapturer.instance().inputCapturedFrame(timestampNs, sampleRate, channels, buffer, length);
        if (ret != 0) {
            Log.e(TAG, "inputAudioFrame failed, result: " + ret);
            return false;
        }

        return true;
    }

    /**
     * Looks the room up by name on its own, independent of this session's room, and returns -1
     * when it cannot be obtained.
     */
    public int getUserCount(String roomName) {
        Room room = Room.obtain(roomName);
        if (room == null) {
            Log.e(TAG, "getUserCount obtain room failed: " + roomName);
            return -1;
        }
        MUserManager userManager = MUserManager.getUserManager(room);
        return userManager.getParticipantsCount();
    }

    /**
     * Returns an empty list when the room or its user manager cannot be obtained.
     */
    public List<String> getUserIds(String roomName) {
        List<String> users = new ArrayList<>();
        Room room = Room.obtain(roomName);
        if (room == null) {
            Log.e(TAG, "getUserCount obtain room failed: " + roomName);
            return users;
        }
        MUserManager userManager = MUserManager.getUserManager(room);
        if (userManager == null) {
            Log.e(TAG, "can't get user manager !");
            return users;
        }
        int userCount = userManager.getParticipantsCount();
        List<User> avdUsers = userManager.getParticipants(0, userCount);
        for (User user : avdUsers) {
            users.add(user.getUserId());
        }
        return users;
    }

    /**
     * The view id must belong to the GLSurfaceView of a busy window; its owner is resolved through
     * the current video module.
     */
    public boolean kickoutUserByViewId(String roomName, int viewId) {
        String userId = getOwnerIdByViewId(viewId);
        if (userId == null) {
            Log.e(TAG, "kickoutUser no user attached with glSurfaceViewId: " + viewId);
            return false;
        }

        return kickoutUser(roomName, userId);
    }

    public boolean kickoutUser(String roomName, String userId) {
        Room room = Room.obtain(roomName);
        if (room == null) {
            Log.e(TAG, "kickoutUser obtain room failed: " + roomName);
            return false;
        }
        // Only an engine result of 0 counts as success.
        int ret = room.kickoutUser(0, userId);
        return ret == 0;
    }

    /**
     * Replaces the options as a whole and retunes the frame dropper. Call this before
     * startConference, because join options, reconnect and timeout settings, and hardware codec
     * choice are read only while joining.
     */
    public void setConferenceOptions(RTCConferenceOptions options) {
        this.options = options;
        frameDropper.setFrameRate(options.getVideoEncodingFps());
    }

    /**
     * Returns the owner of the first busy window whose surface view has this id, or null.
     */
    private String getOwnerIdByViewId(int viewId) {
        for (RTCVideoWindow window : videoWindows) {
            String videoId = window.getVideoRender().getVideoId();
            if (videoId != null && window.getGLSurfaceView().getId() == viewId) {
                return videoModule.getOwnerId(videoId);
            }
        }
        return null;
    }

    /**
     * The first window in pool order whose render has no video id is chosen.
     */
    private RTCVideoWindow findIdleWindow() {
        for (RTCVideoWindow window : videoWindows) {
            if (window.getVideoRender().getVideoId() == null) {
                return window;
            }
        }
        Log.e(TAG, "no idle remote view holder ");
        return null;
    }

    /**
     * Only busy windows can match, so a null argument never reaches equals.
     */
    private RTCVideoWindow findWindowByVideoId(String videoId) {
        for (RTCVideoWindow window : videoWindows) {
            String windowVideoId = window.getVideoRender().getVideoId();
            if (windowVideoId != null && videoId.equals(windowVideoId)) {
                return window;
            }
        }
        Log.e(TAG, "remote view holder not found: " + videoId);

        return null;
    }

    /**
     * Returns 2013 when no published camera belongs to the user and 2002 outside a conference;
     * otherwise it returns subscribeDevice's code.
     */
    public int subscribeVideoStream(String userId) {
        if (isInConference() && videoModule != null) {
            MVideo.Camera camera = findCameraByUserId(userId);
            if (camera == null) {
                Log.e(TAG, "subscribeVideoStream failed: can't find camera from userId:" + userId);
                return 2013;
            }

            return subscribeDevice(camera);
        } else {
            Log.e(TAG, "subscribeVideoStream failed: not in conference !");
            return 2002;
        }
    }

    /**
     * Returns 1008 for the session's own camera and 2014 when no window is idle; otherwise it
     * returns the engine's subscribe code. The window is only checked here; it is attached later
     * in onSubscribeResult.
     */
    private int subscribeDevice(Device device) {
        if (!isSelfVideo(device.getId())) {
            RTCVideoWindow remoteWindow = findIdleWindow();
            if (remoteWindow != null) {
                int ret = videoModule.subscribe(device.getId());
                Log.i(TAG, "subscribe remote video streaming: " + ret + ", " + device.getId());
                return ret;
            }
            Log.e(TAG, "subscribeVideoStream failed: can't find idle window !");
            return 2014;
        } else {
            Log.e(TAG, "subscribeVideoStream failed: can't subscribe self !");
            return 1008;
        }
    }

    /**
     * The video id is found through busy windows, so only a stream that is already attached to a
     * window can be unsubscribed. Returns 2013 if there is none.
     */
    public int unsubscribeVideoStream(String userId) {
        if (isInConference() && videoModule != null) {
            String videoId = findVideoIdByUserId(userId);
            if (videoId == null) {
                Log.e(TAG, "unsubscribeVideoStream failed: can't find camera from userId:" + userId);
                return 2013;
            }

            int ret = videoModule.unsubscribe(videoId);
            detachRemoteWindow(videoId);
            Log.i(TAG, "unsubscribe remote video streaming: " + ret + ", " + videoId);
            return ret;
        } else {
            Log.e(TAG, "unsubscribeVideoStream failed: not in conference !");
            return 2002;
        }
    }

    /**
     * Returns the first published camera whose owner id equals userId, or null.
     */
    private MVideo.Camera findCameraByUserId(String userId) {
        List<MVideo.Camera> cameras = videoModule.getPublishedCameras();
        for (MVideo.Camera camera : cameras) {
            if (videoModule.getOwnerId(camera.getId()).equals(userId)) {
                return camera;
            }
        }

        return null;
    }

    private String findVideoIdByUserId(String userId) {
        for (RTCVideoWindow window : videoWindows) {
            String videoId = window.getVideoRender().getVideoId();
            if (videoId != null && videoModule.getOwnerId(videoId).equals(userId)) {
                return videoId;
            }
        }

        return null;
    }

    /**
     * Returns -1 until initConferenceEnv has obtained the audio module; otherwise it returns the
     * engine's code.
     */
    public int setMicrophoneMuted(boolean muted) {
        if (audioModule == null) {
            Log.e(TAG, "setMicrophoneMuted must be called after rtc streaming");
            return -1;
        }

        Log.i(TAG, "setMicrophoneMuted: " + muted);
        if (muted) {
            return audioModule.muteMicrophone();
        } else {
            return audioModule.unmuteMicrophone();
        }
    }

    public int setSpeakerMuted(boolean muted) {
        if (audioModule == null) {
            Log.e(TAG, "setSpeakerMuted must be called after rtc streaming");
            return -1;
        }

        Log.i(TAG, "setSpeakerMuted: " + muted);
        if (muted) {
            return audioModule.muteSpeaker();
        } else {
            return audioModule.unmuteSpeaker();
        }
    }

    /**
     * Returns false when there is no audio module, the same value as "not muted".
     */
    public boolean isSpeakerMuted() {
        if (audioModule != null) {
            return audioModule.ismuteSpeaker();
        }

        Log.e(TAG, "isSpeakerMuted must be called after rtc streaming");
        return false;
    }

    /**
     * Only "H264" and "VP8" are accepted; any other string returns false and leaves the engine
     * unchanged.
     */
    private boolean setVideoCodecPriority(String codec) {
        if (!codec.equals("H264") && !codec.equals("VP8")) {
            return false;
        }

        engine.setOption(AVDEngine.Option.eo_video_codec_priority, codec);

        return true;
    }

    /**
     * Returns -1 before the audio module exists. Level events then reach audioLevelCallback
     * through audioListener.
     */
    public int setAudioLevelMonitorEnabled(boolean enabled) {
        if (audioModule != null) {
            if (enabled) {
                return audioModule.monitorAudioLevel();
            } else {
                return audioModule.unmonitorAudioLevel();
            }
        } else {
            Log.w(TAG, "Audio level monitor must be enabled after rtc streaming");
            return -1;
        }
    }

    /**
     * Maps each owner user id to its stats: the local camera under the session's own id, and each
     * busy window under its owner's id, with a later entry for the same user replacing the earlier
     * one. When outside a conference or with stats disabled, it returns an empty map.
     */
    public HashMap<String, RTCStreamStats> getStreamStats() {
        HashMap<String, RTCStreamStats> rtcStreamStatses = new HashMap<>();

        if (isInConference() && streamStatsEnabled) {
            HashMap<String, RTCStreamStats> streamStatses = new HashMap<>();
            if (videoModule != null && localCamera != null) {
                streamStatses.put(videoModule.getOwnerId(localCamera.getId()),
                        new RTCStreamStats(room.getMediaStats(localCamera.getId())));
            }

            for (RTCVideoWindow window : videoWindows) {
                int viewId = window.getGLSurfaceView().getId();
                // View id -1 (View.NO_ID) is skipped, as is any window without an attached stream.
                if (viewId != -1 && getOwnerIdByViewId(viewId) != null) {
                    streamStatses.put(getOwnerIdByViewId(viewId),
                            new RTCStreamStats(room.getMediaStats(window.getVideoRender().getVideoId())));
                }
            }

            return streamStatses;
        } else {
            Log.e(TAG, "mIsStreamStatsEnabled: " + streamStatsEnabled);
        }

        return rtcStreamStatses;
    }

    /**
     * The flag changes only when a room exists; without a room the call is only logged.
     */
    public void setStreamStatsEnabled(boolean enabled) {
        if (room != null) {
            room.enableStats(enabled);
            streamStatsEnabled = enabled;
        } else {
            Log.w(TAG, "setStreamStatsEnabled must be called after rtc streaming");
        }
    }

    /**
     * Format 1 gives NV21; 0 and every other value give I420.
     */
    public FakeVideoCapturer.FourccType toFourcc(int format) {
        FakeVideoCapturer.FourccType fourcc = FakeVideoCapturer.FourccType.ft_I420;
        switch (format) {
            case 0:
                fourcc = FakeVideoCapturer.FourccType.ft_I420;
                break;
            case 1:
                fourcc = FakeVideoCapturer.FourccType.ft_NV21;
                break;
        }

        return fourcc;
    }

    /**
     * Serves remote unpublish, explicit unsubscribe and teardown. Clearing the render's video id
     * makes the window idle again. If no window holds the id, nothing happens beyond a log line.
     */
    private void detachRemoteWindow(final String videoId) {
        final RTCVideoWindow remoteWindow = findWindowByVideoId(videoId);
        if (remoteWindow != null) {
            Log.i(TAG, "unsubscribe remote video streaming: " + videoId);
            videoModule.detachRender(remoteWindow.getVideoRender());
            remoteWindow.getVideoRender().setVideoId(null);
            setWindowVisibility(remoteWindow, View.INVISIBLE);
            if (remoteWindowListener != null) {
                remoteWindowListener.onRemoteWindowDetached(remoteWindow, videoModule.getOwnerId(videoId));
            }
            Log.i(TAG, "unsubscribe remote video streaming success " + videoId);
        }
    }

    /**
     * False when the module or id is null; otherwise the owner of the video id is compared against
     * the session's own user.
     */
    private boolean isSelfVideo(String videoId) {
        return videoModule != null && videoId != null &&
                videoModule.isSelfUser(videoModule.getOwnerId(videoId));
    }

    /**
     * Visibility is posted to the main looper, because Android views must be changed on the UI
     * thread and the callers include engine listener callbacks.
     */
    private void setWindowVisibility(final RTCVideoWindow window, final int visibility) {
        Handler handler = new Handler(Looper.getMainLooper());

        handler.post(new Runnable() {
            @Override
            public void run() {
                window.setVisibility(visibility);
            }
        });
    }

    /**
     * extra carries the engine's error code for failures and 0 otherwise. Without a state
     * listener, the change is only logged.
     */
    private void notifyConferenceStateChanged(RTCConferenceState state, int extra) {
        Log.i(TAG, "notifyConferenceStateChanged: " + state + ", extra = " + extra);
        if (stateListener != null) {
            stateListener.onConferenceStateChanged(state, extra);
        }
    }
}
