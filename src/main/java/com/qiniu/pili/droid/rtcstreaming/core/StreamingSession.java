/*
 * Bridges caller-supplied video and audio frames into an AVD engine conference room and hands the
 * engine's mixed output back through callbacks. Both public entry points, enableMixDataCallback
 * and startRTCStreaming, start local capture if it is not already running. Local capture obtains
 * the room, its video and audio modules, a fake camera fed by inputVideoFrame, and the microphone.
 * The matching disable and stop calls tear capture down only when the other mode is inactive.
 * Listener objects kept in fields react to engine events: remote cameras are subscribed, bound to
 * idle RTCVideoWindow slots, optionally overlaid in the mixer, and detached when unpublished. The
 * flags previewStarted, streamingStarted, mixDataStarted and mixDataEnabled are the shared state
 * that gates frame input and teardown.
 */
package com.qiniu.pili.droid.rtcstreaming.core;

import android.graphics.Rect;
import android.graphics.RectF;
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
import cn.tee3.avd.VideoRenderer;

import com.qiniu.pili.droid.rtcstreaming.RTCAudioInfo;
import com.qiniu.pili.droid.rtcstreaming.RTCAudioLevelCallback;
import com.qiniu.pili.droid.rtcstreaming.RTCConferenceOptions;
import com.qiniu.pili.droid.rtcstreaming.RTCConferenceState;
import com.qiniu.pili.droid.rtcstreaming.RTCConferenceStateChangedListener;
import com.qiniu.pili.droid.rtcstreaming.RTCMediaSubscribeCallback;
import com.qiniu.pili.droid.rtcstreaming.RTCRemoteWindowEventListener;
import com.qiniu.pili.droid.rtcstreaming.RTCStreamStats;
import com.qiniu.pili.droid.rtcstreaming.RTCUserEventListener;
import com.qiniu.pili.droid.rtcstreaming.RTCVideoWindow;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Receives overlay-rectangle changes from every window registered through addRemoteWindow, so a
 * moved window can update its mixer overlay while it shows a remote video.
 */
public final class StreamingSession implements RTCVideoWindow.MixOverlayListener {

    private static final String TAG = "StreamingSession";

    /**
     * Engine instance fetched once in the constructor; most entry points refuse to run unless it
     * reports isWorking.
     */
    private AVDEngine engine;

    /**
     * Assigned only at the very end of a successful startLocalCapture and cleared by
     * stopLocalCapture, so null here means local capture is not running; stats and user-manager
     * calls depend on it.
     */
    private Room room;
    /**
     * Both modules come from the room in startLocalCapture and are not reset by stopLocalCapture,
     * so they keep pointing at the last room's modules afterwards.
     */
    private MVideo videoModule;
    private MAudio audioModule;
    private VideoDataCallback videoDataCallback;
    private AudioDataCallback audioDataCallback;
    /**
     * Pool of windows for remote video. A window counts as idle while its renderer's video id is
     * null, and that id is the only link between a subscribed video and the window showing it.
     */
    private ArrayList<RTCVideoWindow> remoteWindows;
    private RTCAudioLevelCallback audioLevelCallback;
    private RTCRemoteWindowEventListener remoteWindowListener;
    private RTCUserEventListener userEventListener;
    private RTCConferenceStateChangedListener conferenceStateListener;
    private RTCMediaSubscribeCallback mediaSubscribeCallback;
    /**
     * The fake camera and its capturer are created together in startLocalVideo and destroyed
     * together in stopLocalVideo; frames pushed through inputVideoFrame enter the engine through
     * this capturer.
     */
    private MVideo.Camera localCamera;
    private FakeVideoCapturer fakeCapturer;
    /**
     * Guards destruction of fakeCapturer against a concurrent inputVideoFrame, which may run on
     * the caller's frame thread.
     */
    private final Object capturerLock = new Object();
    /**
     * True between a successful startLocalCapture and stopLocalCapture; both mix and streaming
     * start paths check it to avoid starting capture twice.
     */
    private boolean previewStarted = false;
    private boolean streamingStarted = false;
    /**
     * True between enableMixDataCallback and disableMixDataCallback; while set, remote videos are
     * also added to or removed from the mixer as they are bound or unbound.
     */
    private boolean mixDataStarted = false;
    /**
     * Volatile because the frame-input methods read it from the caller's thread. It is true while
     * either the mix callback or streaming is active, and it is cleared first on each stop path.
     */
    private volatile boolean mixDataEnabled = false;
    /**
     * Set only by the asynchronous open result, while microphoneRequested is set as soon as
     * openMicrophone returns 0; stopLocalAudio closes the microphone if either is set.
     */
    private boolean microphoneOpened = false;
    private boolean microphoneRequested = false;

    /**
     * Counters used by videoMixerListener to log the mixed-frame rate roughly once a second.
     */
    private int frameCount = 0;
    private long lastFpsTime = 0;

    /**
     * Mixer canvas size and the local camera's overlay. A value of -1 means unset, and
     * enableMixDataCallback then makes the local camera the main mixer video instead. Rect and
     * RectF exclude each other because each setter clears the other.
     */
    private int mixerWidth = -1;
    private int mixerHeight = -1;
    private Rect mixerRect = null;
    private RectF mixerRectF = null;
    private RTCConferenceOptions options;
    /**
     * Drops input frames above the frame rate given by setConferenceOptions.
     */
    private FrameDropper rateLimiter;
    private boolean videoEnabled = true;
    /**
     * Input pixel format code: 1 maps to NV21, and 0 or any other value maps to I420 in
     * toFourccType. It is also reported to videoDataCallback with every mixed frame, and
     * stopLocalVideo resets it to 0.
     */
    private int videoFormat;

    /**
     * Set only together with room.enableStats, and getMediaStats returns null unless it is true.
     */
    private boolean statsEnabled = false;

    public StreamingSession(boolean videoEnabled) {
        // The returned instance is discarded.
        ConferenceManager.getInstance();
        videoFormat = 0;
        engine = AVDEngine.instance();
        // Old and new codec values are the same string, so setVideoCodecPriority's H264/VP8 swap
        // condition decides whether the engine option is written.
        setVideoCodecPriority("H264");

        // align input resolution to 16
        engine.setOption(AVDEngine.Option.eo_video_resolution_16balign, "true");
        engine.setOption(AVDEngine.Option.eo_video_swapwh_by_rotation, "true");
        remoteWindows = new ArrayList<>();
        options = new RTCConferenceOptions();
        rateLimiter = new FrameDropper();
        // Fixed for the lifetime of the session. False means audio only: no fake camera is
        // created, no video mixer listener is installed, and inputVideoFrame refuses frames.
        this.videoEnabled = videoEnabled;
    }

    /**
     * Installed by startLocalAudio and removed by stopLocalAudio, so every callback below fires
     * only while the microphone path is active.
     */
    private MAudio.Listener audioListener = new MAudio.Listener() {
        @Override
        public void onCloseMicrophoneResult(int result) {
            Log.d(TAG, "onOpenMicrophoneResult " + result);
            microphoneOpened = false;
        }

        @Override
        public void onOpenMicrophoneResult(int result) {
            Log.d(TAG, "onOpenMicrophoneResult " + result);
            // A result of 0 means the microphone opened. Any other value is reported as
            // AUDIO_PUBLISH_FAILED, with the engine's code as the extra value.
            if (result == 0) {
                microphoneOpened = true;
            } else {
                notifyConferenceStateChanged(RTCConferenceState.AUDIO_PUBLISH_FAILED, result);
            }
        }

        @Override
        public void onAudioLevelMonitorNotify(MAudio.AudioInfo audioInfo) {
            if (audioLevelCallback != null) {
                Log.d(TAG, "onAudioLevelMonitorNotify " + audioInfo.toString());
                audioLevelCallback.onAudioLevelChanged(new RTCAudioInfo(audioInfo));
            }
        }

        @Override
        public void onMicrophoneStatusNotify(Device.DeviceStatus deviceStatus, String userId) {
            // Only the session's own microphone is considered. Publish success is reported only
            // once streaming has started, so a mix-only session announces nothing.
            if (audioModule.isSelfUser(userId)) {
                if (streamingStarted && deviceStatus == Device.DeviceStatus.published) {
                    notifyConferenceStateChanged(RTCConferenceState.AUDIO_PUBLISH_SUCCESS, 0);
                }
            }
        }
    };

    /**
     * Installed in startLocalCapture after local video preview and removed in stopLocalCapture.
     */
    private MVideo.Listener videoListener = new MVideo.Listener() {
        @Override
        public void onCameraStatusNotify(Device.DeviceStatus status, String deviceId) {
            // Mirrors the microphone case: only the local camera counts, and only after
            // startRTCStreaming has set streamingStarted.
            if (isSelfCamera(deviceId)) {
                // for local device
                if (streamingStarted && status == Device.DeviceStatus.published) {
                    notifyConferenceStateChanged(RTCConferenceState.VIDEO_PUBLISH_SUCCESS, 0);
                }
            }
        }


        @Override
        public void onCameraDataNotify(int result, String deviceId, String data) {

        }

        @Override
        public void onPublishCameraNotify(MVideo.Camera camera) {
            Log.d(TAG, "onPublishCameraNotify: " + camera.getId());
            // There is no streamingStarted check here, so remote cameras published while only the
            // mix callback runs are also subscribed. The caller's callback can veto a camera by
            // its owner's user id.
            String userID = videoModule.getOwnerId(camera.getId());
            if (mediaSubscribeCallback != null && !mediaSubscribeCallback.isSubscribeVideoStream(userID)) {
                Log.d(TAG, "user ignore the camera, don't subscribe it !");
                return;
            }
            subscribeCamera(camera);
        }

        @Override
        public void onSubscribeResult(int result, String videoId) {
            Log.d(TAG, "onSubscribeResult: " + videoId);
            // A window is searched for again here because subscribeCamera only checked that one
            // was idle. If none is idle now, the video stays subscribed but is not rendered.
            if (result == 0) {
                RTCVideoWindow cameraHolder = findIdleRemoteWindow();
                if (cameraHolder != null) {

                    videoModule.attachRender(videoId, cameraHolder.getVideoRenderer());
                    // Writing the video id marks the window as busy; findIdleRemoteWindow and
                    // findRemoteWindowByVideoId rely on this.
                    cameraHolder.getVideoRenderer().setVideoId(videoId);
                    cameraHolder.getVideoRenderer().setFirstFrameCallback(firstFrameCallback);
                    setRemoteWindowVisibility(cameraHolder, View.VISIBLE);

                    // add remote video to mixer.
                    if (mixDataStarted) {
                        addWindowOverlay(cameraHolder, videoId);
                    }

                    if (remoteWindowListener != null) {
                        remoteWindowListener.onRemoteWindowAttached(cameraHolder, videoModule.getOwnerId(videoId));
                    }

                    Log.d(TAG, "onSubscribe success: " + videoId);
                }
            }
        }

        @Override
        public void onUnpublishCameraNotify(MVideo.Camera camera) {
            Log.d(TAG, "onUnpublishCameraNotify: " + camera.getId());
            // Unsubscribes first, then clears the window; nothing happens unless the
            // ConferenceManager reports it is running.
            if (ConferenceManager.getInstance().isRunning()) {
                if (videoModule != null) {
                    videoModule.unsubscribe(camera.getId());
                }
                detachRemoteWindow(camera.getId());
            }
        }

        @Override
        public void onUnsubscribeResult(int result, String videoId) {
            Log.d(TAG, "onUnsubscribeResult: " + videoId);
        }

        @Override
        public void onPublishLocalResult(int result, String videoId) {
            Log.d(TAG, "onPublishLocalResult: " + videoId);

            // A failed local publish is reported as VIDEO_PUBLISH_FAILED with the engine's code,
            // and the mixer and bitrate steps are skipped.
            if (result != 0) {
                notifyConferenceStateChanged(RTCConferenceState.VIDEO_PUBLISH_FAILED, result);
                return;
            }
            // With no local overlay rectangle configured, the published local video becomes the
            // mixer's main video.
            if (mixerRect == null && mixerRectF == null) {
                videoModule.setMixerMainVideo(videoId);
            }
            // Bitrate limits are applied only when both are positive; for example, min 0 and max
            // 800 leaves the engine default.
            if (options.getMinVideoBitrate() > 0 && options.getMaxVideoBitrate() > 0) {
                videoModule.setVideoBitrate(videoId, options.getMinVideoBitrate(), options.getMaxVideoBitrate());
            }
        }

        @Override
        public void onUnpublishLocalResult(int result, String videoId) {
            Log.d(TAG, "onUnpublishLocalResult: " + videoId);
        }
    };

    /**
     * Attached to each renderer in onSubscribeResult; it reports the owner of the video id that
     * renderer currently holds.
     */
    private VideoRenderer.FirstFrameCallback firstFrameCallback = new VideoRenderer.FirstFrameCallback() {
        @Override
        public void onFirstFrameArrived(VideoRenderer renderer) {
            if (remoteWindowListener != null && videoModule != null) {
                remoteWindowListener.onFirstRemoteFrameArrived(videoModule.getOwnerId(renderer.getVideoId()));
            }
        }
    };

    /**
     * Receives the engine's mixed video. The frame size arrives separately through onVideoSize and
     * is kept in this listener's own fields; frames are not forwarded until both are positive.
     */
    private MVideo.MixerDataListener videoMixerListener = new MVideo.MixerDataListener() {
        private int width = 0;
        private int height = 0;

        @Override
        public void onVideoData(long timestampNs, byte[] frame, int size) {
            frameCount++;
            long curTime = System.currentTimeMillis();

            // Integer rate: 31 frames over 1033 ms gives 31 * 1000 / 1033 = 30. Both counters
            // restart after each log.
            if (frameCount != 0 && curTime - lastFpsTime > 1000) {
                Log.d(StreamingSession.TAG, "Video preview fps : " + frameCount * 1000 / (curTime - lastFpsTime));
                lastFpsTime = curTime;
                frameCount = 0;
            }
            if (videoDataCallback != null && width > 0 && height > 0) {
                // Mixed frames are always passed with rotation 0 and no flip, tagged with the
                // input format last set by inputVideoFrame.
                videoDataCallback.onVideoData2(frame, width, height, 0, false, videoFormat, timestampNs);
            }
        }

        @Override
        public void onVideoSize(int width, int height) {
            Log.d(TAG, "onVideoSize: " + width + "x" + height);
            this.width = width;
            this.height = height;
        }
    };

    /**
     * Forwards raw mixed audio as it arrives; the sample rate and channel count are not recorded.
     */
    private MAudio.MixerDataListener audioMixerListener = new MAudio.MixerDataListener() {
        @Override
        public void onAudioParam(int sampleRate, int channels) {
        }

        @Override
        public void onAudioData(long timestamp, byte[] data, int size) {
            if (audioDataCallback != null) {
                audioDataCallback.onAudioData2(data, size, timestamp);
            }
        }
    };

    private Room.Listener roomListener = new Room.Listener() {
        @Override
        public void onLeaveIndication(int extentCode, String description) {
            // Extent code 804 is reported as USER_JOINED_AGAIN and every other code as
            // USER_KICKOUT_BY_HOST, always with extra 0.
            if (extentCode == 804) {
                notifyConferenceStateChanged(RTCConferenceState.USER_JOINED_AGAIN, 0);
            } else {
                notifyConferenceStateChanged(RTCConferenceState.USER_KICKOUT_BY_HOST, 0);
            }
        }

        @Override
        public void onJoinResult(int err) {

        }

        @Override
        public void onRoomStatusNotify(RoomInfo.RoomStatus roomStatus) {

        }

        @Override
        public void onConnectionStatus(Room.ConnectionStatus connectionStatus) {
            // Only these three connection statuses are forwarded; any other status is ignored.
            if (connectionStatus == Room.ConnectionStatus.connecting) {
                notifyConferenceStateChanged(RTCConferenceState.CONNECTING, 0);
            } else if (connectionStatus == Room.ConnectionStatus.connected) {
                notifyConferenceStateChanged(RTCConferenceState.CONNECTED, 0);
            } else if (connectionStatus == Room.ConnectionStatus.connectFailed) {
                notifyConferenceStateChanged(RTCConferenceState.CONNECT_FAIL, 0);
            }
        }

        @Override
        public void onPublicData(byte[] data, int length, String fromId) {
        }

        @Override
        public void onPrivateData(byte[] data, int length, String fromId) {
        }

        @Override
        public void onAppDataNotify(String key, String value) {

        }
    };

    private FakeVideoCapturer.Listener capturerListener = new FakeVideoCapturer.Listener() {
        @Override
        public void onStart() {
            Log.d(TAG, "Fake video capture started !");
        }

        @Override
        public void onStop() {
            Log.d(TAG, "Fake video capture stopped !");
        }
    };

    /**
     * Of the user events, only join and leave reach the caller's listener. setUserEventListener
     * installs this on the room's user manager.
     */
    private MUserManager.Listener userManagerListener = new MUserManager.Listener() {
        @Override
        public void onUserStatusNotify(int status, String userId) {

        }

        @Override
        public void onUserUpdateNotify(User user) {

        }

        @Override
        public void onUserDataNotify(String userData, String userId) {

        }

        @Override
        public void onUserJoinNotify(User user) {
            Log.d(TAG, "onUserJoinNotify:" + user.getUserId());
            if (userEventListener != null) userEventListener.onUserJoinConference(user.getUserId());
        }

        @Override
        public void onUserLeaveNotify(User user) {
            Log.d(TAG, "onUserLeaveNotify:" + user.getUserId());
            if (userEventListener != null) userEventListener.onUserLeaveConference(user.getUserId());
        }
    };

    /**
     * Releases every window and empties the pool; windows must be added again before remote video
     * can be shown.
     */
    public void releaseRemoteWindows() {
        for (RTCVideoWindow window : remoteWindows) {
            window.release();
        }
        remoteWindows.clear();
    }

    /**
     * Duplicates are not checked. Registering the session as overlay listener lets later rectangle
     * changes reach onMixOverlayRectChanged.
     */
    public void addRemoteWindow(RTCVideoWindow window) {
        remoteWindows.add(window);
        window.setMixOverlayListener(this);
    }

    public void setMixerOverlayRectF(int canvasWidth, int canvasHeight, RectF rectF) {
        // The canvas size is stored before the null check, so a null rectangle still changes the
        // size before the exception is thrown. The values take effect at the next
        // enableMixDataCallback.
        mixerWidth = canvasWidth;
        mixerHeight = canvasHeight;
        if (rectF == null) {
            throw new NullPointerException("RectF cannot be null");
        }
        mixerRectF = rectF;
        mixerRect = null;
    }

    public void setMixerOverlayRect(int canvasWidth, int canvasHeight, Rect rect) {
        // Pixel variant of the setter above, with the same ordering and the same effect of
        // clearing the other rectangle form.
        mixerWidth = canvasWidth;
        mixerHeight = canvasHeight;
        if (rect == null) {
            throw new NullPointerException("Rect cannot be null");
        }
        mixerRect = rect;
        mixerRectF = null;
    }

    public void setVideoDataCallback(VideoDataCallback videoDataCallback) {
        this.videoDataCallback = videoDataCallback;
    }

    public void setAudioDataCallback(AudioDataCallback audioDataCallback) {
        this.audioDataCallback = audioDataCallback;
    }

    public void setRemoteWindowListener(RTCRemoteWindowEventListener remoteWindowListener) {
        this.remoteWindowListener = remoteWindowListener;
    }

    /**
     * Without a room, the listener is only stored; startLocalCapture calls this again once the
     * room exists. With a room, it is installed on the user manager and the current participants
     * are replayed as joins, so the caller sees everyone already present.
     */
    public final void setUserEventListener(RTCUserEventListener userEventListener) {
        this.userEventListener = userEventListener;

        if (room == null) {
            return;
        }
        MUserManager mUserManager = MUserManager.getUserManager(room);
        if (mUserManager == null) {
            Log.e(TAG, "can't get user manager !");
            return;
        }

        if (userEventListener == null) {
            mUserManager.setListener(null);
        } else {
            mUserManager.setListener(userManagerListener);
            // Asking from index 0 for getParticipantsCount entries fetches the whole list.
            List<User> userList = mUserManager.getParticipants(0, mUserManager.getParticipantsCount());
            for (User user : userList) {
                userEventListener.onUserJoinConference(user.getUserId());
                Log.d(TAG, "onUserJoinNotify:" + user.getUserId());
            }
        }
    }

    public void setConferenceStateListener(RTCConferenceStateChangedListener conferenceStateListener) {
        this.conferenceStateListener = conferenceStateListener;
    }

    public void setAudioLevelCallback(RTCAudioLevelCallback callback) {
        this.audioLevelCallback = callback;
    }

    public void setMediaSubscribeCallback(RTCMediaSubscribeCallback callback) {
        this.mediaSubscribeCallback = callback;
    }

    /**
     * Creates the camera and capturer when either is missing, so both are rebuilt together.
     * Encoding qualities are set only for a positive width and height, for example 640x480 at the
     * options' fps as H264. The capturer is created in the current videoFormat, and a failed
     * creation returns 1006. The camera is then previewed so pushed frames flow into the engine.
     */
    private int startLocalVideo() {
        //start local video capture...

        if (localCamera == null || fakeCapturer == null) {
            localCamera = new MVideo.Camera("RTCFakeCamera", "RTC fake camera");
            int videoWidth = options.getVideoEncodingWidth();
            int videoHeight = options.getVideoEncodingHeight();
            if (videoWidth > 0 && videoHeight > 0) {
                MVideo.CameraCapability capability = new MVideo.CameraCapability(videoWidth, videoHeight, options.getVideoEncodingFps());
                PublishVideoOptions pvo = new PublishVideoOptions(capability, VideoOptions.VideoCodec.codec_h264);
                localCamera.setPublishedQualities(pvo);
            }

            fakeCapturer = FakeVideoCapturer.Create(capturerListener, toFourccType(videoFormat), false);
            if (fakeCapturer == null) {
                Log.e(TAG, "Failed to create RTCFakeCamera !");
                return 1006;
            }

            Log.d(TAG, "create local fake camera success !");
        }

        int result = videoModule.previewLocalCamera(localCamera, fakeCapturer, null);
        if (result != 0) {
            Log.e(TAG, "prepare local video failed: " + result);
            return result;
        }
        Log.d(TAG, "prepare local video success !");
        Log.d(TAG, "startLocalVideoCapture success !");
        return 0;
    }

    /**
     * Returns -1 without a module. The listener is installed before openMicrophone so the
     * asynchronous open result is not missed.
     */
    private int startLocalAudio() {
        if (audioModule == null) {
            return -1;
        }

        audioModule.setListener(audioListener);
        int result = audioModule.openMicrophone();
        if (result != 0) {
            Log.e(TAG, "failed to open microphone: " + result);
            return result;
        }
        microphoneRequested = true;

        Log.d(TAG, "startLocalAudioCapture success !");
        return result;
    }

    /**
     * The camera is unpreviewed before its capturer is destroyed. Destruction happens under
     * capturerLock, so an inputVideoFrame already holding the lock finishes first and later calls
     * see null.
     */
    private int stopLocalVideo() {
        if (videoModule == null) {
            return -1;
        }

        // stop local video capture...
        if (localCamera != null && fakeCapturer != null) {
            videoModule.unpreviewLocalCamera(localCamera.getId());
            synchronized (capturerLock) {
                FakeVideoCapturer.destoryCapturer(fakeCapturer);
                fakeCapturer = null;
            }
            localCamera = null;
        }
        videoFormat = 0;

        Log.d(TAG, "stopLocalVideoCapture success !");
        return 0;
    }

    /**
     * closeMicrophone is called once an open request was accepted, even before its result. The
     * listener is removed in either case, so audio level and publish notifications stop as well.
     */
    private int stopLocalAudio() {
        if (audioModule == null) {
            return -1;
        }
        if (microphoneOpened || microphoneRequested) {
            audioModule.closeMicrophone();
            microphoneOpened = false;
            microphoneRequested = false;
        }
        audioModule.setListener(null);
        Log.d(TAG, "stopLocalAudioCapture success !");
        return 0;
    }

    /**
     * Error codes: 1002 when the engine is not working, 404 when the room cannot be obtained, and
     * 1006 when a module is missing; an already started preview returns 0. Session fields change
     * only after each step succeeds, so a failure leaves room null and previewStarted false.
     */
    private int startLocalCapture(String roomName) {
        if (!engine.isWorking()) {
            Log.e(TAG, "RTCEngine is not initialize !");
            return 1002;
        }

        if (previewStarted) {
            Log.e(TAG, "Local preview already started !");
            return 0;
        }

        Room room = Room.obtain(roomName);
        if (room == null) {
            Log.e(TAG, "startLocalCapture obtain room id failed !");
            return 404;
        }

        // The hardware codec preference is an engine-wide option and is rewritten on every start
        // from the current options.
        if (options.isHWCodecEnabled()) {
            engine.setOption(AVDEngine.Option.eo_video_codec_hw_priority, "true");
        } else {
            engine.setOption(AVDEngine.Option.eo_video_codec_hw_priority, "false");
        }

        room.setOption(Room.Option.ro_room_auto_rejoin, "true");

        // The same reconnect count is used for both rejoin and reconnect attempts.
        room.setOption(Room.Option.ro_room_rejoin_times, String.valueOf(options.getReconnectTimes()));
        room.setOption(Room.Option.ro_room_reconnect_times, String.valueOf(options.getReconnectTimes()));
        room.setOption(Room.Option.ro_room_connect_timeout, String.valueOf(options.getConnectTimeout()));

        // init video and audio modules
        videoModule = MVideo.getVideo(room);
        audioModule = MAudio.getAudio(room);

        if (videoModule == null || audioModule == null) {
            Log.e(TAG, "mVideoModule == null || mAudioModule == null !");
            return 1006;
        }

        // start local video/audio capture
        if (videoEnabled) {
            int code = startLocalVideo();
            if (code != 0) {
                return code;
            }
        }

        if (videoModule != null) {
            videoModule.setListener(videoListener);
        }

        int code = startLocalAudio();
        if (code != 0) {
            // A failed microphone open undoes the local video started above before returning the
            // microphone's code.
            if (videoEnabled) {
                stopLocalVideo();
            }
            return code;
        }

        this.room = room;
        this.room.setListener(roomListener);

        // Replays participants now that the room and its user manager exist.
        if (userEventListener != null) {
            setUserEventListener(userEventListener);
        }
        previewStarted = true;
        Log.d(TAG, "start local capture success !");
        return 0;
    }

    /**
     * Undoes startLocalCapture in roughly reverse order: video, video listener, audio, user
     * listener, then the room listener and room field, and finally the flag.
     */
    private int stopLocalCapture() {
        if (!previewStarted) {
            Log.e(TAG, "stopLocalCapture failed, not started !");
            return 0;
        }

        if (videoEnabled) {
            stopLocalVideo();
        }

        if (videoModule != null) {
            videoModule.setListener(null);
        }
        stopLocalAudio();
        setUserEventListener(null);

        if (room != null) {
            room.setListener(null);
            room = null;
        }

        previewStarted = false;

        Log.d(TAG, "stop local capture success !");
        return 0;
    }

    /**
     * Returns 0 if already enabled and 1008 for a null room name, starting local capture first
     * when needed. With video, it sets the mixer canvas and local overlay, overlays the remote
     * windows already bound, and installs the video mixer listener; the audio mixer listener is
     * installed in every case.
     */
    public int enableMixDataCallback(String roomName) {
        if (!engine.isWorking()) {
            Log.e(TAG, "RTCEngine is not initialize !");
            return 1002;
        }

        if (mixDataStarted) {
            Log.e(TAG, "setMixDataCallbackEnabled failed, callback already started !");
            return 0;
        }

        if (roomName == null) {
            Log.e(TAG, "setMixDataCallbackEnabled failed, invalid params !");
            return 1008;
        }

        // if not in previewing state, try start preview
        if (!previewStarted) {
            int code = startLocalCapture(roomName);
            if (code != 0) {
                Log.e(TAG, "failed to startLocalCapture !");
                return code;
            }
        }

        // set local video rect
        if (videoEnabled) {
            // With a canvas size such as 1280x720 set, the local camera is drawn as an overlay at
            // the stored rectangle. Otherwise it is made the main mixer video.
            if (mixerWidth > 0 && mixerHeight > 0) {
                int result = videoModule.setMixerVideoSize(mixerWidth, mixerHeight, "");
                Log.d(TAG, "setMixerMainVideo: " + mixerWidth + "x" + mixerHeight + ", result = " + result);

                if (mixerRect != null) {
                    addOverlayRect(mixerRect, localCamera.getId());
                } else if (mixerRectF != null) {
                    addOverlayRectF(mixerRectF, localCamera.getId());
                } else {
                    Log.e(TAG, "Both Rect or RectF are null");
                }

            } else {
                int result = videoModule.setMixerMainVideo(localCamera.getId());
                Log.d(TAG, "setMixerMainVideo result = " + result);
            }

            // Windows bound before mixing began are overlaid here; later bindings are handled in
            // onSubscribeResult.
            for (RTCVideoWindow window : remoteWindows) {
                String remoteVideoId = window.getVideoRenderer().getVideoId();
                if (remoteVideoId != null) {
                    addWindowOverlay(window, remoteVideoId);
                }
            }

            videoModule.setMixerDataListener(videoMixerListener);
        }
        audioModule.setMixerDataListener(audioMixerListener);

        mixDataStarted = true;

        mixDataEnabled = true;
        Log.d(TAG, "setMixDataCallbackEnabled success !");
        return 0;
    }

    public int disableMixDataCallback() {
        // Cleared first so frame input is refused during teardown, then restored below to whether
        // streaming is still active.
        mixDataEnabled = false;
        if (!mixDataStarted) {
            Log.e(TAG, "setMixDataCallbackDisabled failed, callback already stopped !");
            return 0;
        }

        //stop get mixed video data...
        if (audioModule != null) {
            audioModule.setMixerDataListener(null);
        }
        if (videoModule != null && videoEnabled) {
            videoModule.clearMixerVideos();
            videoModule.setMixerDataListener(null);
            Log.d(TAG, "clearMixerVideos !");
        }

        // Local capture is kept while streaming still needs the fake camera and microphone.
        if (!streamingStarted) {
            stopLocalCapture();
        }

        mixDataStarted = false;

        // If streaming is still running, this sets the flag back to true so inputVideoFrame keeps
        // feeding the published camera.
        mixDataEnabled = streamingStarted;

        Log.d(TAG, "setMixDataCallbackDisabled success !");
        return 0;
    }

    public boolean isMixDataCallbackEnabled() {
        return mixDataStarted;
    }

    /**
     * Returns 1002, 0 if already streaming, or 1008 for a null room name, starting local capture
     * first when needed. It then publishes the fake camera, subscribes remote cameras that are
     * already published, and opens frame input.
     */
    public int startRTCStreaming(String roomName) {
        Log.d(TAG, "start rtc streaming...");

        if (!engine.isWorking()) {
            Log.e(TAG, "RTCEngine is not initialize !");
            return 1002;
        }

        if (streamingStarted) {
            Log.e(TAG, "startRTCStreaming failed, RTCStreaming already started !");
            return 0;
        }

        if (roomName == null) {
            Log.e(TAG, "setMixDataCallbackEnabled failed, invalid params !");
            return 1008;
        }

        // if not in previewing state, try start preview
        if (!previewStarted) {
            int code = startLocalCapture(roomName);
            if (code != 0) {
                Log.e(TAG, "failed to startLocalCapture !");
                return code;
            }
        }

        // publish local fake camera
        if (videoEnabled) {
            int result = videoModule.publishLocalCamera(localCamera, fakeCapturer);
            if (result != 0) {
                Log.e(TAG, "failed to publish local fake camera, result = " + result);
                return result;
            }
        }


        // Runs in audio-only mode too, so remote video is still subscribed. subscribeCamera skips
        // the session's own camera, and the caller's callback can skip others by owner id.
        List<MVideo.Camera> cameraList = videoModule.getPublishedCameras();
        for (MVideo.Camera camera : cameraList) {
            String userID = videoModule.getOwnerId(camera.getId());
            if (mediaSubscribeCallback != null && !mediaSubscribeCallback.isSubscribeVideoStream(userID)) {
                Log.d(TAG, "user ignore the camera, don't subscribe it !");
                continue;
            }
            subscribeCamera(camera);
        }

        streamingStarted = true;

        mixDataEnabled = true;
        Log.d(TAG, "start rtc streaming success !");
        return 0;
    }

    public int stopRTCStreaming() {
        // Cleared first so frames stop being accepted while unpublishing; restored below to the
        // mix state.
        mixDataEnabled = false;
        if (!streamingStarted) {
            Log.e(TAG, "RTC streaming is not started !");
            return 0;
        }

        if (videoEnabled) {
            if (videoModule != null && localCamera != null) {
                videoModule.unpublishLocalCamera(localCamera.getId());
            }
        }
        // unsubscribe remote video
        for (RTCVideoWindow cameraHolder : remoteWindows) {
            String remoteVideoId = cameraHolder.getVideoRenderer().getVideoId();
            if (videoModule != null && remoteVideoId != null) {
                detachRemoteWindow(remoteVideoId);
                videoModule.unsubscribe(remoteVideoId);
            }
        }

        // Capture survives when the mix callback still needs it.
        if (!mixDataStarted) {
            stopLocalCapture();
        }

        streamingStarted = false;

        mixDataEnabled = mixDataStarted;

        Log.d(TAG, "stop rtc streaming success !");
        return 0;
    }

    /**
     * Returns false if the engine is not working, the capturer is gone, video is disabled, or
     * input is closed. A frame dropped by the rate limiter still returns true.
     */
    public boolean inputVideoFrame(byte[] data, int interval, int width, int height, int rotate, boolean flipped, int format, long tsInNanoseconds) {
        if (!engine.isWorking()) {
            Log.e(TAG, "RTCEngine is not initialize !");
            return false;
        }

        // Fast check without the lock; it is repeated under capturerLock because stopLocalVideo
        // may destroy the capturer in between.
        if (fakeCapturer == null) {
            Log.e(TAG, "inputVideoFrame failed since fake video has been destroyed");
            return false;
        }

        if (!videoEnabled) {
            Log.e(TAG, "inputVideoFrame failed, not support send video frame in pure audio mode !");
            return false;
        }

        if (!mixDataEnabled) {
            Log.e(TAG, "inputVideoFrame failed not available !");
            return false;
        }

        if (rateLimiter.shouldDropFrame()) {
            return true;
        }

        // A format change also switches the room's mixer callback format. Format 1 selects NV21
        // and any other value selects I420, matching toFourccType, and the new code is what
        // videoDataCallback reports from then on.
        if (format != videoFormat) {
            if (format == 1) {
                room.setOption(Room.Option.ro_video_mixerdata_callback_format, "NV21");
                Log.d(TAG, "inputVideoFrame, set video format: NV21 !");
            } else {
                room.setOption(Room.Option.ro_video_mixerdata_callback_format, "I420");
                Log.d(TAG, "inputVideoFrame, set video format: I420 !");
            }

            videoFormat = format;
        }

        int result;
        synchronized (capturerLock) {
            if (fakeCapturer == null) {
                Log.e(TAG, "inputVideoFrame failed since fake video has been destroyed");
                return false;
            }
            result = fakeCapturer.inputCapturedFrame(tsInNanoseconds, width, height, data, interval, rotate, flipped, toFourccType(format));
        }
        if (result != 0) {
            Log.e(TAG, "inputCapturedVideoFrame failed, result: " + result);
            return false;
        }
        return true;
    }

    public boolean inputAudioFrame(byte[] data, int size, int sampleRate, int numChannels, long tsInNanoseconds) {
        if (!engine.isWorking()) {
            Log.e(TAG, "RTCEngine is not initialize !");
            return false;
        }

        // Frames are refused only when input is closed and the microphone is open. For example,
        // with input closed and the microphone not opened, the frame still goes to the
        // process-wide fake audio capturer.
        if (!mixDataEnabled && microphoneOpened) {
            Log.e(TAG, "inputAudioFrame failed not available !");
            return false;
        }

        int result = FakeAudioCapturer.instance().inputCapturedFrame(tsInNanoseconds, sampleRate, numChannels, data, size);
        if (result != 0) {
            Log.e(TAG, "inputAudioFrame failed, result: " + result);
            return false;
        }
        return true;
    }

    /**
     * Looks the room up by name, independent of this session's room, and returns -1 when it cannot
     * be obtained.
     */
    public int getUserCount(String roomName) {
        Room room = Room.obtain(roomName);
        if (room == null) {
            Log.e(TAG, "getUserCount obtain room failed: " + roomName);
            return -1;
        }

        MUserManager mUserManager = MUserManager.getUserManager(room);
        return mUserManager.getParticipantsCount();
    }

    /**
     * Returns an empty list, not null, when the room or its user manager is unavailable.
     */
    public List<String> getUserList(String roomName) {
        List<String> userList = new ArrayList<>();

        Room room = Room.obtain(roomName);
        if (room == null) {
            Log.e(TAG, "getUserCount obtain room failed: " + roomName);
            return userList;
        }

        MUserManager mUserManager = MUserManager.getUserManager(room);
        if (mUserManager == null) {
            Log.e(TAG, "can't get user manager !");
            return userList;
        }

        List<User> participargs = mUserManager.getParticipants(0, mUserManager.getParticipantsCount());
        for (User user : participargs) {
            userList.add(user.getUserId());
        }

        return userList;
    }

    /**
     * Maps the surface view id of a bound remote window to the owner of its video, then kicks that
     * user.
     */
    public boolean kickoutUserByViewId(String roomName, int viewId) {
        String userID = getUserIdByViewId(viewId);
        if (userID == null) {
            Log.e(TAG, "kickoutUser no user attached with glSurfaceViewId: " + viewId);
            return false;
        }
        return kickoutUser(roomName, userID);
    }

    /**
     * True only when the engine returns 0 for the kick request.
     */
    public boolean kickoutUser(String roomName, String userID) {
        Room room = Room.obtain(roomName);
        if (room == null) {
            Log.e(TAG, "kickoutUser obtain room failed: " + roomName);
            return false;
        }

        int result = room.kickoutUser(0, userID);
        return result == 0;
    }

    /**
     * The rate limiter follows the new encoding fps at once. The other options are read at the
     * next capture start, camera creation or local publish result.
     */
    public void setConferenceOptions(RTCConferenceOptions options) {
        this.options = options;
        rateLimiter.setFrameRate(options.getVideoEncodingFps());
    }

    /**
     * Only windows currently bound to a video are considered, and the first whose surface view id
     * matches wins.
     */
    private String getUserIdByViewId(int viewId) {
        for (RTCVideoWindow cameraHolder : remoteWindows) {
            String remoteVideoId = cameraHolder.getVideoRenderer().getVideoId();
            if (remoteVideoId != null && cameraHolder.getGLSurfaceView().getId() == viewId) {
                return videoModule.getOwnerId(remoteVideoId);
            }
        }
        return null;
    }

    /**
     * Returns the first window whose renderer has no video id, or null when every window is busy.
     */
    private RTCVideoWindow findIdleRemoteWindow() {
        for (RTCVideoWindow cameraHolder : remoteWindows) {
            if (cameraHolder.getVideoRenderer().getVideoId() == null) {
                return cameraHolder;
            }
        }
        Log.e(TAG, "no idle remote view holder ");
        return null;
    }

    private RTCVideoWindow findRemoteWindowByVideoId(String videoId) {
        for (RTCVideoWindow cameraHolder : remoteWindows) {
            String remoteVideoId = cameraHolder.getVideoRenderer().getVideoId();
            if (remoteVideoId != null && videoId.equals(remoteVideoId)) {
                return cameraHolder;
            }
        }
        Log.e(TAG, "remote view holder not found: " + videoId);
        return null;
    }

    /**
     * Allowed only while streaming. The user's first published camera is looked up by owner id and
     * handed to subscribeCamera.
     */
    public boolean subscribeVideoStream(String userID) {
        if (!streamingStarted || videoModule == null) {
            Log.e(TAG, "subscribeVideoStream failed: must be called after rtc streaming !");
            return false;
        }

        MVideo.Camera camera = findCameraByUserId(userID);
        if (camera == null) {
            Log.e(TAG, "subscribeVideoStream failed: can't find camera from userId:" + userID);
            return false;
        }

        return subscribeCamera(camera);
    }

    /**
     * The session's own camera is never subscribed. An idle window must exist at request time, but
     * the actual binding happens later in onSubscribeResult. Returns true only when subscribe
     * returns 0.
     */
    private boolean subscribeCamera(Device device) {
        boolean result = false;
        if (!isSelfCamera(device.getId())) {
            RTCVideoWindow idleHolder = findIdleRemoteWindow();
            if (idleHolder != null) {
                int code = videoModule.subscribe(device.getId());
                Log.d(TAG, "subscribe remote video streaming: " + code + ", " + device.getId());
                result = (code == 0);
            } else {
                Log.e(TAG, "subscribeVideoStream failed: can't find idle window !");
            }
        }
        return result;
    }

    /**
     * Only videos bound to a window can be found here. Unsubscribing comes before detaching, and
     * the result reflects only the unsubscribe code.
     */
    public boolean unsubscribeVideoStream(String userID) {
        if (!streamingStarted || videoModule == null) {
            Log.e(TAG, "unsubscribeVideoStream failed: must be called after rtc streaming !");
            return false;
        }

        String remoteVideoId = findVideoIdByUserId(userID);
        if (remoteVideoId == null) {
            Log.e(TAG, "unsubscribeVideoStream failed: can't find camera from userId:" + userID);
            return false;
        }

        int code = videoModule.unsubscribe(remoteVideoId);
        detachRemoteWindow(remoteVideoId);
        Log.d(TAG, "unsubscribe remote video streaming: " + code + ", " + remoteVideoId);
        return code == 0;
    }

    /**
     * Returns the first published camera whose owner id equals the given user id, or null.
     */
    private MVideo.Camera findCameraByUserId(String userID) {
        List<MVideo.Camera> deviceList = videoModule.getPublishedCameras();
        for (MVideo.Camera device : deviceList) {
            String remoteUserId = videoModule.getOwnerId(device.getId());
            if (remoteUserId.equals(userID)) {
                return device;
            }
        }
        return null;
    }

    /**
     * Searches only bound windows, so a subscribed video that never got a window is not found.
     */
    private String findVideoIdByUserId(String userID) {
        for (RTCVideoWindow cameraHolder : remoteWindows) {
            String remoteVideoId = cameraHolder.getVideoRenderer().getVideoId();
            if (remoteVideoId != null && videoModule.getOwnerId(remoteVideoId).equals(userID)) {
                return remoteVideoId;
            }
        }
        return null;
    }


    /**
     * Muting closes the microphone and removes the audio listener instead of silencing it;
     * unmuting reopens it through startLocalAudio and returns that result.
     */
    public int setMicrophoneMuted(boolean mute) {
        if (audioModule == null) {
            Log.e(TAG, "setMicrophoneMuted must be called after rtc streaming");
            return -1;
        }
        Log.d(TAG, "setMicrophoneMuted: " + mute);

        if (mute) {
            return stopLocalAudio();
        } else {
            return startLocalAudio();
        }
    }

    /**
     * Speaker muting is passed straight to the audio module; without a module it returns -1.
     */
    public int setSpeakerMuted(boolean mute) {
        if (audioModule == null) {
            Log.e(TAG, "setSpeakerMuted must be called after rtc streaming");
            return -1;
        }
        Log.d(TAG, "setSpeakerMuted: " + mute);

        if (mute) {
            return audioModule.muteSpeaker();
        } else {
            return audioModule.unmuteSpeaker();
        }
    }

    public boolean isSpeakerMuted() {
        if (audioModule != null) {
            return audioModule.ismuteSpeaker();
        }
        Log.e(TAG, "isSpeakerMuted must be called after rtc streaming");
        return false;
    }

    /**
     * Returns true only when one of the old and new values is H264 and the other is VP8; only then
     * is the string written as the engine's codec priority.
     */
    private boolean setVideoCodecPriority(String clodecStr) {
        boolean ret = false;
        String oldValue = clodecStr;
        String newValue = clodecStr;
        String validValue1 = "H264";
        String validValue2 = "VP8";

        if (newValue.equals(validValue1) && oldValue.equals(validValue2) || newValue.equals(validValue2) && oldValue.equals(validValue1)) {
            ret = true;
            engine.setOption(AVDEngine.Option.eo_video_codec_priority, clodecStr);
        }

        return ret;
    }

    /**
     * Levels reach audioLevelCallback through audioListener, so they arrive only while that
     * listener is installed and a callback is set.
     */
    public int monitorAudioLevel(boolean monitor) {
        if (audioModule != null) {
            return monitor ? audioModule.monitorAudioLevel() : audioModule.unmonitorAudioLevel();
        } else {
            Log.w(TAG, "Audio level monitor must be enabled after rtc streaming");
            return -1;
        }
    }

    /**
     * Returns null unless a room exists and stats were enabled. Entries are keyed by user id: the
     * local camera under its owner, and each bound remote window under the owner of its video.
     * Views with id -1 (View.NO_ID) are skipped.
     */
    public HashMap<String, RTCStreamStats> getMediaStats() {
        if (room != null && statsEnabled) {
            HashMap<String, RTCStreamStats> HashMap = new HashMap<>();

            if (localCamera != null) {
                HashMap.put(videoModule.getOwnerId(localCamera.getId()), new RTCStreamStats(room.getMediaStats(localCamera.getId())));  //for Local user
            }

            for (RTCVideoWindow cameraHolder : remoteWindows) {
                int viewId = cameraHolder.getGLSurfaceView().getId();
                if (viewId != -1 && getUserIdByViewId(viewId) != null) {
                    HashMap.put(getUserIdByViewId(viewId), new RTCStreamStats(room.getMediaStats(cameraHolder.getVideoRenderer().getVideoId())));  //for remote user
                }
            }
            return HashMap;
        } else {
            Log.w(TAG, "getMediaStats must be called after rtc streaming");
            return null;
        }
    }

    /**
     * Only takes effect with a room; without one, neither the engine setting nor statsEnabled
     * changes.
     */
    public void setStreamStatsEnabled(boolean enabled) {
        if (room != null) {
            room.enableStats(enabled);
            this.statsEnabled = enabled;
        } else {
            Log.w(TAG, "setStreamStatsEnabled must be called after rtc streaming");
        }
    }

    /**
     * Format 1 maps to NV21; 0 and every other value fall back to I420.
     */
    public FakeVideoCapturer.FourccType toFourccType(int format) {
        FakeVideoCapturer.FourccType type;
        switch (format) {
            case 0:
                type = FakeVideoCapturer.FourccType.ft_I420;
                break;
            case 1:
                type = FakeVideoCapturer.FourccType.ft_NV21;
                break;
            default:
                type = FakeVideoCapturer.FourccType.ft_I420;
                break;
        }
        return type;
    }

    /**
     * Does nothing if no window holds this video. Otherwise it detaches the renderer, clears the
     * id so the window is idle again, hides it on the main thread, removes the mixer overlay while
     * mixing, and notifies the listener with the owner id.
     */
    private void detachRemoteWindow(String videoId) {
        RTCVideoWindow window = findRemoteWindowByVideoId(videoId);
        if (window != null) {
            Log.d(TAG, "unsubscribe remote video streaming: " + videoId);
            videoModule.detachRender(window.getVideoRenderer());
            window.getVideoRenderer().setVideoId(null);
            setRemoteWindowVisibility(window, View.INVISIBLE);

            if (mixDataStarted) {
                // remove remote video from mixer.
                videoModule.removeOverlayVideo(videoId);
            }

            if (remoteWindowListener != null) {
                remoteWindowListener.onRemoteWindowDetached(window, videoModule.getOwnerId(videoId));
            }
            Log.d(TAG, "unsubscribe remote video streaming success " + videoId);
        }
    }

    /**
     * False when there is no video module or no id; otherwise the owner of the device is compared
     * with the session's own user.
     */
    private boolean isSelfCamera(String deviceId) {
        return videoModule != null && deviceId != null && videoModule.isSelfUser(videoModule.getOwnerId(deviceId));
    }

    public boolean isAudioOnlyEnabled() {
        return options.isAudioOnly();
    }

    /**
     * Android views must be changed on the main thread, so the change is posted there and happens
     * after this method returns.
     */
    private void setRemoteWindowVisibility(final RTCVideoWindow window, final int visible) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                window.setVisibility(visible);
            }
        });
    }

    /**
     * When a window has both forms set, the RectF is used; a window with neither gets no overlay,
     * only an error log.
     */
    private void addWindowOverlay(RTCVideoWindow window, String videoId) {
        if (window.getMixOverlayRectF() != null) {
            addOverlayRectF(window.getMixOverlayRectF(), videoId);
        } else if (window.getMixOverlayRect() != null) {
            addOverlayRect(window.getMixOverlayRect(), videoId);
        } else {
            Log.e(TAG, "Please config mix overlay rect !");
        }
    }

    /**
     * Pixel-coordinate overlay, passing the rectangle's left, top, width and height; a null
     * rectangle or missing module only logs an error.
     */
    private void addOverlayRect(Rect rect, String videoId) {
        boolean success = false;
        if (rect != null && videoModule != null) {
            videoModule.addMixerOverlayVideoPixel(videoId, 0, rect.left, rect.top, rect.width(), rect.height());
            Log.d(TAG, "addRemoteWindowOverlayRect: " + rect.left + "," + rect.top + "," + rect.width() + "," + rect.height());
            success = true;
        }
        if (!success) {
            Log.e(TAG, "addRemoteWindowOverlayRect with null Rect param");
        }
    }

    /**
     * Same as the pixel variant but with floating-point coordinates passed as given.
     */
    private void addOverlayRectF(RectF rectF, String videoId) {
        boolean success = false;
        if (rectF != null && videoModule != null) {
            videoModule.addMixerOverlayVideo(videoId, 0, rectF.left, rectF.top, rectF.width(), rectF.height());
            Log.d(TAG, "addRemoteWindowOverlayRect: " + rectF.left + "," + rectF.top + "," + rectF.width() + "," + rectF.height());
            success = true;
        }
        if (!success) {
            Log.e(TAG, "addRemoteWindowOverlayRect with null RectF param");
        }
    }

    /**
     * Every state change is logged, and it reaches the caller only if a listener is set.
     */
    private void notifyConferenceStateChanged(RTCConferenceState state, int extra) {
        Log.d(TAG, "notifyConferenceStateChanged: " + state + ", extra = " + extra);
        if (conferenceStateListener != null) {
            conferenceStateListener.onConferenceStateChanged(state, extra);
        }
    }

    @Override
    public void onMixOverlayRectChanged(RTCVideoWindow window) {
        String remoteVideoId = window.getVideoRenderer().getVideoId();
        if (!previewStarted || videoModule == null || remoteVideoId == null) {
            return;
        }
        if (window.getMixOverlayRectF() != null) {
            RectF rectF = window.getMixOverlayRectF();
            videoModule.updateMixerOverlayVideo(remoteVideoId, 0, rectF.left, rectF.top, rectF.width(), rectF.height());
        } else if (window.getMixOverlayRect() != null) {
            Rect rect = window.getMixOverlayRect();
            videoModule.updateMixerOverlayVideoPixel(remoteVideoId, 0, rect.left, rect.top, rect.width(), rect.height());
        } else {
            Log.e(TAG, "Please config mix overlay rect !");
        }
    }

    /**
     * Receives each mixed audio buffer with its engine timestamp.
     */
    public interface AudioDataCallback {
        void onAudioData2(byte[] data, int size, long timestamp);
    }

    /**
     * Receives each mixed video frame once its size is known; rotation is always 0 and flipped
     * always false.
     */
    public interface VideoDataCallback {
        void onVideoData2(byte[] data, int width, int height, int rotation, boolean flipped, int format, long timestamp);
    }


}
