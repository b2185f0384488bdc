/*
 * Runs one audio or video call: it owns a WebRTC peer connection, the local and remote renderers,
 * and the signaling sends for candidates, media updates and bye. Setup needs both setViewSuccess
 * (views and client) and setTurnUri (TURN server), and whichever runs second builds the peer
 * connection; the caller side then creates an offer. Events from PeerConnectionClient become
 * messages on a main-looper handler, which calls the abstract hooks a subclass implements. Remote
 * candidates are buffered until sdpCreated is true. disconnect releases the views, the client, the
 * EGL context and any audio manager in turn.
 */
package com.message.sdk.voip;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.message.sdk.auth.Connection;
import com.message.sdk.auth.mqtt.RequestUtils;
import com.message.sdk.auth.mqtt.model.RequestUpdate;
import com.message.sdk.utils.LogUtil;
import com.message.sdk.voip.model.CandidateInfo;
import com.message.sdk.webrtc.AppRTCAudioManager;
import com.message.sdk.webrtc.AppRTCService;
import com.message.sdk.webrtc.PeerConnectionClient;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.webrtc.Camera1Enumerator;
import org.webrtc.Camera2Enumerator;
import org.webrtc.CameraEnumerator;
import org.webrtc.CameraVideoCapturer;
import org.webrtc.EglBase;
import org.webrtc.IceCandidate;
import org.webrtc.Logging;
import org.webrtc.PeerConnection;
import org.webrtc.PeerConnectionFactory;
import org.webrtc.SessionDescription;
import org.webrtc.StatsReport;
import org.webrtc.SurfaceViewRenderer;
import org.webrtc.VideoCapturer;
import org.webrtc.VideoFrame;
import org.webrtc.VideoSink;

public abstract class CallSession {
    private static final String TAG = "CallSession";

    /**
     * Message codes for MainHandler; WHAT_TIMEOUT comes from the timer and the others from
     * connectionEvents.
     */
    protected static final int WHAT_ON_LOCAL_SDP = 101;
    protected static final int WHAT_ON_ICE_CANDIDATE = 102;
    protected static final int WHAT_ON_ICE_CONNECTED = 103;
    protected static final int WHAT_ON_ICE_DISCONNECTED = 104;
    protected static final int WHAT_ON_PEER_CLOSED = 105;
    protected static final int WHAT_ON_PEER_ERROR = 106;
    protected static final int WHAT_TIMEOUT = 100;

    private static Intent mediaProjectionPermissionResultData;
    private static int mediaProjectionPermissionResultCode;

    private MainHandler mainHandler;
    private PeerConnectionClient peerConnectionClient;
    private SurfaceViewRenderer localRender;
    private SurfaceViewRenderer remoteRender;

    String callId;
    private Context context;

    /**
     * Delay before onTimeout fires, counted from startTimer: 60 s for the caller and 30 s for the
     * callee.
     */
    private final long OUTGOING_TIMEOUT = 60 * 1000;
    private final long INCOMING_TIMEOUT = 30 * 1000;

    private static final int STAT_CALLBACK_PERIOD = 1000;
    private long callStartedTimeMs;
    private EglBase rootEglBase;

    private boolean isSwappedFeeds;
    private boolean isError;
    private boolean connected;
    private PeerConnection.IceServer turnServer;
    private AppRTCAudioManager audioManager;
    /**
     * Single-use timeout timer; cancelTimer sets it to null, and after that startTimer does
     * nothing.
     */
    Timer timer;

    boolean isVideo;
    boolean outgoing;

    String remoteUserId;
    String remoteDeviceId;

    /**
     * Sequence number shared by sendCandidate and sendBye and raised before each send, so the
     * first message goes out with 1.
     */
    int seq = 0;
    /**
     * Makes createPeerConnection build the connection once, even though both setViewSuccess and
     * setTurnUri call it.
     */
    private boolean peerConnCreated = false;
    boolean hasConntected = false;

    /**
     * Gates adding remote candidates; while it is false they stay in candidates.
     */
    boolean sdpCreated = false;
    /**
     * Counts media updates sent by videoToAudio; the first update carries 1.
     */
    private int ordinal = 0;


    public CallSession() {
        // The handler uses the main looper, so the hooks run there whatever thread the timer or
        // the WebRTC callbacks use.
        mainHandler = new MainHandler(this,Looper.getMainLooper());
        timer = new Timer();
        // One EGL context is shared by both renderers and the PeerConnectionClient; disconnect
        // releases it, so the session cannot be set up again afterwards.
        rootEglBase = EglBase.create();
    }

    /**
     * Schedules a single WHAT_TIMEOUT message; the timer thread only posts it, so onTimeout runs
     * on the main looper. The delay depends on outgoing at the time of the call; for example, an
     * outgoing session fires after 60000 ms.
     */
    void startTimer() {
        if (timer == null) {
            return;
        }
        long timeout ;
        if (outgoing) {
            timeout = OUTGOING_TIMEOUT;
        } else {
            timeout = INCOMING_TIMEOUT;
        }
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                mainHandler.sendEmptyMessage(WHAT_TIMEOUT);
            }
        },timeout);
    }


    /**
     * Creates peerConnectionClient, so it must run before setSdp or any candidate flush. It then
     * tries createPeerConnection, which only goes ahead if setTurnUri has also run.
     */
    public void setViewSuccess(Context context, SurfaceViewRenderer local, SurfaceViewRenderer remote){
        localRender = local;
        remoteRender = remote;
        this.context = context;
        // Remote frames reach the screen only through this proxy, and setSwappedFeeds chooses its
        // target.
        remoteSinks.add(this.remoteProxyRenderer);
        //SurfaceViewRenderer 初始化
        localRender.init(rootEglBase.getEglBaseContext(),null);
        remoteRender.init(rootEglBase.getEglBaseContext(),null);
        localRender.setZOrderMediaOverlay(true);
        localRender.setEnableHardwareScaler(true);
        remoteRender.setEnableHardwareScaler(false);
        //两个view渲染位置,默认local 在大屏
        setSwappedFeeds(true);

        // 未设置时取默认连接参数
        if (peerConnectionParameters == null) {
            // The parameters depend on isVideo, so isVideo must be set before this call;
            // disconnect clears them, so each setup reads them again.
            peerConnectionParameters = AppRTCService.getInstance().getConnectionParameters(isVideo);
        }

        //管理peerConnection的实例，设置参数，得到本地sdp
        peerConnectionClient = new PeerConnectionClient(context, rootEglBase,peerConnectionParameters,connectionEvents);
        PeerConnectionFactory.Options options = new PeerConnectionFactory.Options();

        // The factory must exist before createPeerConnection uses the client.
        peerConnectionClient.createPeerConnectionFactory(options);
        createPeerConnection();
    }

    /**
     * Returns false before setViewSuccess and after disconnect, when no client exists.
     */
    public boolean localVideoEnabled() {
        if (peerConnectionClient == null) {
            print("peerConnectionClient");
            return false;
        }
        return peerConnectionClient.localVideoEnabled();
    }
    private boolean micEnabled = true;

    private PeerConnectionClient.PeerConnectionParameters peerConnectionParameters;

    //本地一个，远端多个 目前一个
    private final ProxyVideoSink remoteProxyRenderer = new ProxyVideoSink();
    private final ProxyVideoSink localProxyVideoSink = new ProxyVideoSink();
    /**
     * Sinks passed to the client for remote video; only remoteProxyRenderer is added, once per
     * setViewSuccess call.
     */
    private final List<VideoSink> remoteSinks = new ArrayList<>();

    /**
     * With true, the local camera goes to remoteRender and the remote feed to localRender; with
     * false, each feed goes to its own view. The view that shows the local camera is the mirrored
     * one. Both renderers must be non-null.
     */
    private void setSwappedFeeds(boolean isSwappedFeeds) {
        Logging.d(TAG, "setSwappedFeeds: " + isSwappedFeeds);
        this.isSwappedFeeds = isSwappedFeeds;
        localProxyVideoSink.setTarget(isSwappedFeeds ? remoteRender : localRender);
        remoteProxyRenderer.setTarget(isSwappedFeeds ? localRender : remoteRender);
        remoteRender.setMirror(isSwappedFeeds);
        //双方都预览时候，镜像的问题，小屏需要镜像
        localRender.setMirror(!isSwappedFeeds);
    }

    private void createPeerConnection() {
        // Goes ahead only once the views are set and a TURN server is known, and only the first
        // time.
        if (localRender != null && this.turnServer != null && !peerConnCreated) {
            peerConnCreated = true;

            long now = System.currentTimeMillis();
            long delta = now - callStartedTimeMs;

            VideoCapturer videoCapturer = null;
            // Audio-only calls pass a null capturer.
            if (isVideo) {
                videoCapturer = createVideoCapturer();
            }

            //localProxyVideoSink 本地音视频， 远端多个，设置turn信息
            peerConnectionClient.createPeerConnection(localProxyVideoSink,remoteSinks
            ,videoCapturer,this.turnServer);
            // Only the caller makes the offer; the callee answers in setSdp.
            if (outgoing) {
                peerConnectionClient.createOffer();
            }
        }

    }

    private boolean useCamera2() {
        return Camera2Enumerator.isSupported(context);
    }

    /**
     * Uses Camera2 when the device supports it and Camera1 otherwise; returns null when no
     * capturer could be made.
     */
    private VideoCapturer createVideoCapturer() {
        VideoCapturer videoCapturer = null;
        CameraEnumerator cameraEnumerator;
        if (useCamera2()) {
            Logging.d(TAG, "Creating capturer using camera2 API.");
            cameraEnumerator = new Camera2Enumerator(context);
        } else {
            Logging.d(TAG, "Creating capturer using camera1 API.");
            // true asks Camera1 to capture into a texture.
            cameraEnumerator = new Camera1Enumerator(true);
        }

        videoCapturer = createCameraCapturer(cameraEnumerator);
        if (null == videoCapturer) {
            return null;
        }
        return videoCapturer;
    }

    /**
     * Tries front-facing cameras first, then all others, skipping any device whose createCapturer
     * returns null. With no cameras, or when every one fails, it returns null.
     */
    private VideoCapturer createCameraCapturer(CameraEnumerator cameraEnumerator) {

        final String[] deviceNames = cameraEnumerator.getDeviceNames();
        Logging.d(TAG, "Looking for front facing cameras.");
        for (String deviceName : deviceNames) {
            if (cameraEnumerator.isFrontFacing(deviceName)) {
                Logging.d(TAG, "Creating front facing camera capturer.");
                CameraVideoCapturer videoCapturer = cameraEnumerator.createCapturer(deviceName, null);
                if (videoCapturer != null) {
                    return videoCapturer;
                }
            }
        }

        Logging.d(TAG, "Looking for other cameras.");
        for (String deviceName : deviceNames) {
            if (!cameraEnumerator.isFrontFacing(deviceName)) {
                Logging.d(TAG, "Creating other camera capturer.");
                CameraVideoCapturer videoCapturer = cameraEnumerator.createCapturer(deviceName, null);
                if (videoCapturer != null) {
                    return videoCapturer;
                }
            }
        }
        return null;
    }

    /**
     * Sets the only TURN server and retries createPeerConnection, which succeeds here only if
     * setViewSuccess has already run.
     */
    protected void setTurnUri(String url,String userName,String password) {
        this.turnServer = new PeerConnection.IceServer(url,userName,password);
        createPeerConnection();
    }

    /**
     * Always turns off local video when a client exists, but signals the peer only when
     * hasConntected is true. Each signal raises ordinal, so a first switch sends ordinal 1. Before
     * setViewSuccess it does nothing.
     */
    public void videoToAudio(boolean hasConntected) {
        if (this.peerConnectionClient != null) {
            peerConnectionClient.setVideoEnabled(false);
            if (hasConntected) {
                this.ordinal += 1;
                RequestUpdate update = new RequestUpdate(callId, remoteUserId, remoteDeviceId, RequestUpdate.UpdateType.videoToAudio, ordinal);
                RequestUtils.send(update.getMessage(), update.getMsgId(), null);
            }
        }
    }

    /**
     * Expects a JSON object with an sdp string. The caller treats it as the answer to its offer;
     * the callee treats it as the offer and starts an answer, which later comes back through
     * onLocalDescription. A JSON error is only logged, leaving the call waiting. setViewSuccess
     * must have run, since this uses peerConnectionClient.
     */
    void setSdp(String sdp) {
        try {
            JSONObject response = new JSONObject(sdp);
            print("sdp:" + response.toString());
            String description = response.getString("sdp");
            if (this.outgoing) {
                //主叫收到回复的answer
                SessionDescription sessionDescription = new SessionDescription(SessionDescription.Type.fromCanonicalForm("answer"),description);
                peerConnectionClient.setRemoteDescription(sessionDescription);
            } else {
                //被叫收到offer，回复answer
                SessionDescription  sessionDescription = new SessionDescription(SessionDescription.Type.fromCanonicalForm("offer"),description);
                peerConnectionClient.setRemoteDescription(sessionDescription);
                print("Creating ANSWER...");
                peerConnectionClient.createAnswer();
            }
        } catch (JSONException e) {
            LogUtil.print(getTag(),e);
        }
    }



    public void startVideoSource() {
        if (this.peerConnectionClient != null) {
            this.peerConnectionClient.startVideoSource();
        }
    }

    public void stopVideoSource() {
        if (this.peerConnectionClient != null) {
            this.peerConnectionClient.stopVideoSource();
        }
    }

    /**
     * Detaches the proxies first, so frames still arriving are dropped instead of reaching
     * renderers that are being released. Each resource is released and set to null, so a second
     * call only clears the proxy targets again. The timer and signaling are not touched.
     */
    protected void disconnect() {
        remoteProxyRenderer.setTarget(null);
        localProxyVideoSink.setTarget(null);
        if (localRender != null) {
            localRender.release();
            localRender = null;
        }
        if (remoteRender != null) {
            remoteRender.release();
            remoteRender = null;
        }
        if (peerConnectionClient != null) {
            peerConnectionClient.close();
            peerConnectionClient = null;
        }
        if (rootEglBase != null) {
            rootEglBase.release();
            rootEglBase = null;
        }
        if (audioManager != null) {
            audioManager.stop();
            audioManager = null;
        }
        peerConnectionParameters = null;
    }

    public void switchCamera() {
        if (peerConnectionClient != null) {
            peerConnectionClient.switchCamera();
        }
    }


    /**
     * Forwards frames to a target that can change at any moment; synchronized so that setTarget
     * and onFrame do not interleave, and frames are dropped while the target is null.
     */
    private static class ProxyVideoSink implements VideoSink {
        private VideoSink target;

        @Override
        synchronized public void onFrame(VideoFrame frame) {
            if (target == null) {
                Logging.d(TAG, "Dropping frame in proxy because target is null.");
                return;
            }
            this.target.onFrame(frame);
        }
        synchronized public void setTarget(VideoSink target) {
            this.target = target;
        }
    }

    /**
     * Holds the session weakly so that queued messages do not keep it alive; a message that
     * arrives after the session is collected is ignored.
     */
    private static class MainHandler extends Handler {
        private WeakReference<CallSession> weak;
        public MainHandler(CallSession callSession,Looper looper) {
            super(looper);
            weak = new WeakReference<>(callSession);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            CallSession ref = weak.get();
            if (ref == null) {
                return;
            }
            // Each code maps to one abstract hook; msg.obj carries the SDP text, the candidate or
            // the error text.
            switch (msg.what) {
                case WHAT_TIMEOUT:
                    ref.onTimeout();
                    break;
                case WHAT_ON_LOCAL_SDP:
                    ref.onLocalDescription((String)msg.obj);
                    break;
                case WHAT_ON_ICE_CANDIDATE:
                    ref.onIceCandidate((IceCandidate)msg.obj);
                    break;
                case WHAT_ON_ICE_CONNECTED:
                    ref.onIceConnected();
                    break;
                case WHAT_ON_ICE_DISCONNECTED:
                    ref.onIceDisconnected();
                    break;
                case WHAT_ON_PEER_CLOSED:
                    ref.onPeerConnectionClosed();
                    break;
                case WHAT_ON_PEER_ERROR:
                    if (msg.obj != null) {
                        ref.onPeerConnectionError((String)msg.obj);
                    } else {
                        ref.onPeerConnectionError(null);
                    }
                    break;


            }
        }
    }

    /**
     * Hooks for subclasses; apart from getTag, each one is called by MainHandler on the main
     * looper.
     */
    abstract String getTag();
    abstract void onTimeout();
    abstract void onLocalDescription(String sdp);
    abstract void onIceCandidate(IceCandidate iceCandidate);
    abstract void onIceConnected();

    abstract void onIceDisconnected();

    abstract void onPeerConnectionClosed();

    abstract void onPeerConnectionError(String error);


    /**
     * Each candidate becomes a JSON string with type candidate, label (m-line index), id (mid) and
     * candidate (SDP line), so the array holds strings rather than objects. All candidates go out
     * in one message with the next seq. A null list sends nothing, while an empty list still sends
     * and uses up a seq number. On a JSON error nothing is sent and seq is left unchanged.
     */
    protected void sendCandidate(List<IceCandidate> candidates, String remoteUserId, String remoteDeviceId) {
        if (candidates == null) {
            return;
        }
        try {
            JSONArray array = new JSONArray();
            for (IceCandidate ice: candidates) {
                JSONObject object = new JSONObject();
                object.put("type","candidate");
                object.put("label",ice.sdpMLineIndex);
                object.put("id",ice.sdpMid);
                object.put("candidate",ice.sdp);
                array.put(object.toString());
            }
            seq++;
            RequestUtils.sendCandidate(callId, seq, remoteUserId, remoteDeviceId, array,null);
        } catch (JSONException e) {
            print("sendCandidate",e);
        }

    }
    /**
     * Receives PeerConnectionClient events and passes the ones subclasses handle through
     * mainHandler, so those hooks run on the main looper.
     */
    private PeerConnectionClient.PeerConnectionEvents connectionEvents = new PeerConnectionClient.PeerConnectionEvents() {
        @Override
        public void onLocalDescription(SessionDescription sessionDescription) {
            Message message = mainHandler.obtainMessage(WHAT_ON_LOCAL_SDP);
            // Only the SDP text is passed on; its type is dropped.
            message.obj = sessionDescription.description;
            message.sendToTarget();
        }

        @Override
        public void onIceCandidate(IceCandidate iceCandidate) {
            Message message = mainHandler.obtainMessage(WHAT_ON_ICE_CANDIDATE);
            message.obj = iceCandidate;
            message.sendToTarget();
        }

        // Removed candidates are ignored.
        @Override
        public void onIceCandidatesRemoved(IceCandidate[] iceCandidates) {

        }

        @Override
        public void onIceConnected() {
            mainHandler.sendEmptyMessage(WHAT_ON_ICE_CONNECTED);
        }

        @Override
        public void onIceDisconnected() {
            mainHandler.sendEmptyMessage(WHAT_ON_ICE_DISCONNECTED);
        }

        @Override
        public void onConnected() {
            // Once connected, the remote feed moves to remoteRender and the local camera to
            // localRender, on the main thread, unless disconnect has released the views by then.
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (remoteRender != null) {
                        setSwappedFeeds(false);
                    }
                }
            });
        }

        // Ignored here; only ICE disconnection reaches subclasses.
        @Override
        public void onDisconnected() {

        }

        @Override
        public void onPeerConnectionClosed() {
            mainHandler.sendEmptyMessage(WHAT_ON_PEER_CLOSED);
        }

        // Stats are only logged, one line per report type.
        @Override
        public void onPeerConnectionStatsReady(StatsReport[] statsReports) {
            if (statsReports != null) {
                for (StatsReport report: statsReports) {
                    print("onPeerConnectionStatsReady, report type:" + report.type);
                }
            }
        }

        // The error text, which may be null, travels in msg.obj.
        @Override
        public void onPeerConnectionError(String s) {
            print("onPeerConnectionError, description:" + s);
            Message message = mainHandler.obtainMessage(WHAT_ON_PEER_ERROR);
            message.obj = s;
            message.sendToTarget();
        }
    };

    /**
     * Sends with the next seq and the nickname from Connection, passing outgoing along with the
     * reason.
     */
    protected void sendBye(String remoteUserId,String remoteDeviceId,int reason) {
        String nickname = Connection.getInstance().getNickname();

        seq++;
        RequestUtils.sendBye(callId, nickname, seq, remoteUserId, remoteDeviceId, reason, outgoing, null);
    }

    /**
     * Remote candidates waiting to be added; they are kept until sdpCreated is true and a client
     * exists.
     */
    List<IceCandidate> candidates = new ArrayList<>();
    /**
     * Appends the new candidates, then flushes the whole buffer, earlier ones included, if a
     * client exists and sdpCreated is true; otherwise they wait for addCandidateIfNecessary. For
     * example, 3 candidates that arrive before the SDP stay buffered; if 2 more arrive afterwards
     * and no flush has run, all 5 are added.
     */
    public void receiveCandidate(CandidateInfo info) {
        List<IceCandidate> candidateInfoList = info.getCandidates();
        if (candidates == null) {
            return;
        }
        print("加入列表中:" + candidateInfoList.size());
        this.candidates.addAll(candidateInfoList);
        if (peerConnectionClient != null && sdpCreated) {
            print("sdp创建好了, 添加");
            for (IceCandidate ice: candidates) {
                peerConnectionClient.addRemoteIceCandidate(ice);
            }
            candidates.clear();
        }
    }

    /**
     * Flushes candidates that arrived before sdpCreated became true; it expects a client to exist
     * at that point.
     */
    void addCandidateIfNecessary() {
        print("addCandidateIfNecessary");
        if (sdpCreated) {
            print("candidates.size:" + candidates.size());
            for (IceCandidate ice: candidates) {
                peerConnectionClient.addRemoteIceCandidate(ice);
            }
            candidates.clear();
        }
    }


    /**
     * Stops the timer for good and drops any pending timeout; a second call does nothing because
     * the field is then null.
     */
    void cancelTimer() {
        if (timer != null) {
            timer.cancel();
            timer.purge();
            timer = null;
        }
    }

    protected void print(String msg) {
        LogUtil.print(getTag(),msg);
    }

    protected void print(String msg,Throwable e) {
        LogUtil.print(getTag(),msg,e);
    }

    public String getCallId() {
        return callId;
    }
}
