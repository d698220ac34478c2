/*
 * Runs one AI voice-call session: it opens a LiveChatSession, takes its callbacks on the main
 * looper and drives the recorder and player managers for its session id. Server events move the
 * state through connected, chatting, disconnected and shutdown; a response start pauses capture,
 * TTS chunks stream into the player, and response end or player stop resumes recording. Atomic
 * flags for mute, focus loss, response progress and deferred starts decide whether capture starts,
 * resumes or stays muted. With upstream type "artc", audio goes through CameraEmbedProvider after
 * a channel join instead of the session. createSession must come first; release and shutdown undo
 * it.
 */
package com.alrivik.feature.livechat;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.bririlin.browser.R;
import com.uc.base.live.chat.LiveChat;
import com.uc.base.live.chat.LiveChatAuth;
import com.uc.base.live.chat.LiveChatBlobHandle;
import com.uc.base.live.chat.LiveChatBlobJni;
import com.uc.base.net.unet.impl.UnetManager;
import com.uc.sdk.ulog.ULog;
import com.alrivik.base.system.ScreenMetrics;
import com.alrivik.business.stat.UtdidProvider;
import com.alrivik.feature.account.AccountManager;
import com.alrivik.feature.livechat.audioplayer.AiLiveAudioPlayState;
import com.alrivik.feature.livechat.audioplayer.AudioPlayRequest;
import com.alrivik.feature.livechat.audioplayer.AudioTrackConfig;
import com.alrivik.feature.livechat.audioplayer.LiveAudioPlayerManager;
import com.alrivik.feature.livechat.base.AudioEventCollector;
import com.alrivik.feature.livechat.base.AudioFocusListener;
import com.alrivik.feature.livechat.base.CallStateMonitor;
import com.alrivik.feature.livechat.base.LiveChatForegroundService;
import com.alrivik.feature.livechat.debug.TTSDebugWindowHelper;
import com.alrivik.feature.livechat.recorder.RecorderCallback;
import com.alrivik.model.SettingFlags;
import com.ucweb.common.util.network.URLUtil;
import com.ucweb.common.util.thread.ThreadManager;

import app.apollo.ApolloEventListener;
import app.context2.AppContextHolder;
import buffer.ByteArrayCollector;
import cms.PelreTo;
import app.livechat.artc.CameraEmbedProvider;
import events.AudioEventReporter;
import codec.UrlCodec;
import io.IoUtils;
import app.livechat.LiveChatSession;
import livechat.SessionCallback;
import app.network4.NetStateManager;
import livechat.recorder.LiveAudioRecorderManager;
import urlsign.UrlSigner;

import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicLong;
import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONObject;

/**
 * AI语音连麦客户端会话封装。
 * <p>
 * 负责管理语音连麦客户端生命周期、音频录制与播放、服务端消息分发
 * 以及与录制、播放、参数同步等完整交互流程紧密关联的能力。
 */
public class AiLiveChatClient implements SessionCallback {
    /**
     * onConnected, onDisconnected and onEnded change the state only while it is not shutdown, but
     * handleStarted and handleRestarted set chatting unconditionally.
     */
    public enum LiveChatState {
        idle, connected, chatting, disconnected, shutdown
    }

    private final Context context;
    private final String sessionId;
    /**
     * Assigned by createSession and set to null by shutdown, so every use outside createSession
     * and updateSession checks for null first.
     */
    private volatile LiveChatSession session;
    /**
     * handleStarted, handleRestarted and onEnded call this without a null check, so it must be set
     * before the session starts.
     */
    private AiLiveChatManager.ClientEventListener listener;

    /**
     * Set when a paused recorder should be resumed once playback stops; ttsPlayerCallback.onStop
     * consumes it.
     */
    private final AtomicBoolean ttsEndPending = new AtomicBoolean();
    /**
     * Set when a new recorder session should start once playback stops; onStop checks
     * ttsEndPending first, so at most one of the two acts per stop.
     */
    private final AtomicBoolean recordAfterPlayback = new AtomicBoolean();
    /**
     * While set, startRecordTask and resumeRecordTask send a server mute instead of capturing.
     */
    private final AtomicBoolean muted = new AtomicBoolean();
    /**
     * While set, onResponseTTS drops incoming TTS audio.
     */
    private final AtomicBoolean playerMuted = new AtomicBoolean();
    /**
     * Gate for onStop: recording is restarted after playback only while this is true; a response
     * start clears it unless suppressed, and response end, focus gain and call idle set it.
     */
    private final AtomicBoolean recordingActive = new AtomicBoolean();
    /**
     * True from onResponseStarted until onResponseEnded, an interrupt, focus loss or teardown; TTS
     * audio is played only while it is true.
     */
    private final AtomicBoolean responseProcessing = new AtomicBoolean();

    private final AtomicReference<LiveChatState> state = new AtomicReference<>(LiveChatState.idle);
    /**
     * Set by focus loss, an incoming call or a recorder error; it blocks TTS playback and makes
     * resumeRecordTask request focus and start a fresh recorder session.
     */
    private final AtomicBoolean focusLost = new AtomicBoolean();
    private int chatMode = 0;
    /**
     * Passed to the session in createSession so its callbacks arrive on the main thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Throttle timestamps in elapsedRealtime milliseconds for DELETE and DELTA events;
     * onResponseEnded resets all three to 0.
     */
    private long lastAsrDeleteTime = 0;
    private long lastResponseDeleteTime = 0;
    private long lastTtsDeltaTime = 0;
    /**
     * Reset to 0 by shutdown, so the next nextSequence call returns 1.
     */
    private final AtomicLong sequenceCounter = new AtomicLong();
    private String serverSessionId;
    /**
     * Numeric suffix of every request id; reset by shutdown.
     */
    private final AtomicLong requestCounter = new AtomicLong();
    private final AtomicBoolean startPending = new AtomicBoolean();
    private final AtomicBoolean manualTrigger = new AtomicBoolean();
    private final AtomicBoolean suppressResponseRecord = new AtomicBoolean();
    private String sessionType = "AUDIO_CALL";
    /**
     * Replaced from the "up_stream" value of the create config or the start data; only an exact
     * "artc" switches transport.
     */
    private String upStreamType = "quark_ws";
    /**
     * Message id of the response being played; compared against tts.update messages and passed to
     * every report.
     */
    private volatile String msgId = "";

    private boolean isArtcTransport() {
        return "artc".equals(upStreamType);
    }

    /**
     * Stamps the join time, then joins the channel with the token and channel_id from data, or
     * empty strings when data is null, handing afterToken to the join callback.
     */
    private void fetchTokenThenRun(org.json.JSONObject data, Runnable afterToken) {
        lastArtcJoinTime = System.currentTimeMillis();
        String token = data != null ? data.optString("token") : "";
        String channelId = data != null ? data.optString("channel_id") : "";
        CameraEmbedProvider.INSTANCE.joinChannel(sessionId, token, channelId, new JoinChannelCallback(this, afterToken));
    }

    /**
     * Returns the wall-clock millisecond time of the last channel join, or 0 if none happened.
     */
    static long getLastEventTime(AiLiveChatClient client) {
        return client.lastArtcJoinTime;
    }

    /**
     * Pauses the recorder session rather than removing it, so resumeRecordTask can continue it;
     * passes true to setArtcRecording, as every mute path does, then asks the server to mute.
     */
    private void muteRecording(String reason) {
        LiveAudioRecorderManager.getInstance().pauseSession(sessionId, reason);
        setArtcRecording(true);
        if (session != null) {
            String requestId = nextRequestId("mute");
            ULog.i(TAG, "mute reqId=" + requestId);
            session.mute(requestId);
        }
    }

    public void setListener(AiLiveChatManager.ClientEventListener listener) {
        this.listener = listener;
    }

    /**
     * Field initializers, focusListener among them, run before this body, so the collector
     * receives a non-null listener; nothing is registered until createSession.
     */
    public AiLiveChatClient(@NonNull Context context, @NonNull String sessionId) {
        this.context = context;
        this.sessionId = sessionId;
        /***
         * 初始化电话监听
         */
        phoneCallMonitor = new CallStateMonitor(context);
        audioEventCollector = new AudioEventCollector(context, focusListener);
    }

    public void setChatMode(int mode) {
        chatMode = mode;
    }

    public int getChatMode() {
        return chatMode;
    }

    /**
     * When true, handleStarted mutes instead of recording and createSession skips the focus
     * request until tryBeginManualChat.
     */
    public void setManualTrigger(boolean manual) {
        manualTrigger.set(manual);
    }

    public void setMuted(boolean mute) {
        muted.set(mute);
    }

    /**
     * One-shot: handleStarted clears it after queuing the welcome clip.
     */
    public void setStartPending(boolean pending) {
        startPending.set(pending);
    }

    /**
     * When true, onResponseStarted leaves recording running during the server's reply.
     */
    public void setSuppressResponseRecord(boolean suppress) {
        suppressResponseRecord.set(suppress);
    }

    /**
     * Succeeds only once per manual trigger and only while chatting; a second call returns false
     * because the flag is cleared. The focus request result is not checked before recording
     * starts.
     */
    public boolean tryBeginManualChat() {
        if (!manualTrigger.get() || getState() != LiveChatState.chatting) {
            return false;
        }
        manualTrigger.set(false);
        audioEventCollector.requestFocus();
        startRecordTask("manualBeginChat");
        return true;
    }

    /**
     * Loads the whole raw resource into memory, plays it as 16 kHz PCM through the TTS callback,
     * then appends no data with the final flag true, as onResponseEnded does, so playback ends and
     * onStop can start recording. Failures are logged and the stream is closed in every case.
     */
    public void sayWelcome() {
        if (!isActive()) {
            return;
        }
        ULog.i(TAG, "sayWelcome");
        InputStream in = null;
        try {
            in = AppContextHolder.getApplicationContext().getResources().openRawResource(R.raw.x5_lingxiaoyue_hello);
            int length = IoUtils.DEFAULT_VALUE;
            final ByteArrayCollector baos = new ByteArrayCollector();
            IoUtils.copyStream(in, baos);
            byte[] audioData = baos.toByteArray();
            AudioPlayRequest.AudioPlayRequestBuilder builder = AudioPlayRequest.newBuilder();
            builder.withSessionId(sessionId);
            builder.withAudioData(audioData);
            builder.withCallback(ttsPlayerCallback);
            builder.withFormat(AudioTrackConfig.Format.PCM_16K);
            // Value comes from remote config, falling back to 0.0f.
            builder.withSpeed(PelreTo.getFloat("cms_live_chat_audio_play_buffer_cache", 0.0f));
            AudioPlayRequest playRequest = builder.build();
            LiveAudioPlayerManager.getInstance().startPlay(context, playRequest);
            LiveAudioPlayerManager.getInstance().appendAudioDataDefault(context, sessionId, null, true, ttsPlayerCallback);
        } catch (Throwable t) {
            ULog.e(TAG, "sayWelcome", t);
        } finally {
            IoUtils.closeQuietly(in);
        }
    }

    /**
     * No transition check; any state may replace any other.
     */
    private void setState(LiveChatState liveChatState) {
        state.set(liveChatState);
    }

    /**
     * The flag alone stops later TTS chunks from reaching the player; the pause handles audio
     * already playing.
     */
    public void mutePlayer() {
        playerMuted.set(true);
        LiveAudioPlayerManager.getInstance().pausePlay(sessionId, true);
    }

    /**
     * Clears the flag before touching the player so chunks arriving afterwards are played; the
     * player is stopped and then resumed.
     */
    public void unmutePlayer() {
        playerMuted.set(false);
        LiveAudioPlayerManager.getInstance().stopPlayer(sessionId);
        LiveAudioPlayerManager.getInstance().resumePlay(sessionId, true);
    }

    /**
     * Atomic, so concurrent callers get distinct values starting at 1.
     */
    public long nextSequence() {
        return sequenceCounter.incrementAndGet();
    }

    /**
     * Checks in order: inactive or disconnected skips, muted sends a server mute, lost focus needs
     * a fresh focus grant and a new recorder session, and otherwise the paused recorder session is
     * resumed after a server unmute.
     */
    private void resumeRecordTask(String reason) {
        ULog.i(TAG, "resumeRecordTask reason=" + reason + ", serverSessionId=" + serverSessionId + ", clientSessionId=" + sessionId);
        if (!isActive() || getState() == LiveChatState.disconnected) {
            ULog.i(TAG, "resumeRecordTask skip, current client is not active, reason=" + reason);
            return;
        }
        if (muted.get()) {
            ULog.i(TAG, "resumeRecordTask skip, current is mute state, reason=" + reason);
            if (session != null) {
                String requestId = nextRequestId("mute");
                ULog.i(TAG, "mute reqId=" + requestId);
                session.mute(requestId);
            }
            return;
        }
        if (focusLost.get()) {
            int requestResult = audioEventCollector.requestFocus();
            // Any result other than 1 is treated as refused; the UI gets recorder state -1 and
            // nothing records.
            if (1 != requestResult) {
                ULog.i(TAG, "resumeRecordTask skip, current is lost focus, reason=" + reason);
                AiLiveChatDispatcher.DispatcherHolder.getInstance().dispatchAudioRecorderStateChange(this, -1);
                return;
            }
            // The old recorder was stopped by focus loss, so a new session is started rather than
            // resumed.
            recordingActive.set(true);
            focusLost.set(false);
            startRecordTask("resume-audio-focus");
        } else {
            if (session != null) {
                String requestId = nextRequestId("unmute");
                ULog.i(TAG, "unmute reqId=" + requestId);
                session.unmute(requestId);
            }
            // Pending playback is cancelled before capture continues.
            LiveAudioPlayerManager.getInstance().cancelPlayerTask(sessionId);
            setArtcRecording(false);
            LiveAudioRecorderManager.getInstance().resumeSession(sessionId, reason);
        }
    }

    /**
     * Unlike resumeRecordTask it does not skip the disconnected state; it always opens a new
     * recorder session, and clears focusLost only if that start reports success.
     */
    private void startRecordTask(String reason) {
        if (!isActive()) {
            ULog.i(TAG, "startRecordTask skip, current client is not active, reason=" + reason);
            return;
        }
        if (muted.get()) {
            ULog.i(TAG, "startRecordTask skip, current is mute state, reason=" + reason);
            if (session != null) {
                String requestId = nextRequestId("mute");
                ULog.i(TAG, "mute reqId=" + requestId);
                session.mute(requestId);
            }
            return;
        }
        if (session != null) {
            String requestId = nextRequestId("unmute");
            ULog.i(TAG, "unmute reqId=" + requestId);
            session.unmute(requestId);
        }
        LiveAudioPlayerManager.getInstance().cancelPlayerTask(sessionId);
        setArtcRecording(false);
        boolean b = LiveAudioRecorderManager.getInstance().startSession(context, sessionId, recorderCallback);
        if (b) {
            focusLost.set(false);
        }
        ULog.i(TAG, "onStarted startRecordTask result=" + b + ", reason=" + reason);
    }

    /**
     * RecorderCallback 实现
     */
    private final RecorderCallback recorderCallback = new RecorderCallback() {
        @Override
        public void onAudioRmsDBChanged(String sessionId, double rmsdb) {
            // Rounds to two decimals: 42.3456 becomes 4235 after rounding and 42.35 after
            // division.
            AiLiveChatDispatcher.DispatcherHolder.getInstance().dispatchAudioRecorderRmsDbChange(AiLiveChatClient.this, Math.round(rmsdb * 100.0) / 100.0F);
        }

        @Override
        public void onStartRecord(String sessionId) {
            focusLost.set(false);
            AiLiveChatDispatcher.DispatcherHolder.getInstance().dispatchAudioRecorderStateChange(AiLiveChatClient.this, 1);
        }

        @Override
        public void onPauseRecord(String sessionId) {
            AiLiveChatDispatcher.DispatcherHolder.getInstance().dispatchAudioRecorderStateChange(AiLiveChatClient.this, 2);
        }

        @Override
        public void onResumeRecord(String sessionId) {
            AiLiveChatDispatcher.DispatcherHolder.getInstance().dispatchAudioRecorderStateChange(AiLiveChatClient.this, 1);
        }

        @Override
        public void onStopRecord(String sessionId) {
            AiLiveChatDispatcher.DispatcherHolder.getInstance().dispatchAudioRecorderStateChange(AiLiveChatClient.this, 3);
        }

        @Override
        public void onError(String sessionId, int errorCode, String errorMessage) {
            // Marks focus as lost so the next resume requests focus and builds a new recorder.
            focusLost.set(true);
            AiLiveChatDispatcher.DispatcherHolder.getInstance().dispatchAudioRecorderStateChange(AiLiveChatClient.this, -1);
        }

        @Override
        public void notifyMaxRecordTimeReached(String sessionId, long duration) {
            // 达到最大录音时间
        }

        @Override
        public void onDataUpdated(String sessionId, byte[] data) {
            commitAudio(data);
        }
    };

    /**
     * ApolloEventListener 实现，处理 TTS 播放回调
     */
    private final ApolloEventListener ttsPlayerCallback = new ApolloEventListener() {
        @Override
        public void onSeek(String sessionId, boolean buffering) {
            // A seek maps to playing, buffering to pause and finish to playing.
            AiLiveChatDispatcher.DispatcherHolder.getInstance().dispatchAudioPlayStateChange(AiLiveChatClient.this, AiLiveAudioPlayState.playing);
        }

        @Override
        public void onBufferState(String sessionId, boolean buffering) {
            AiLiveChatDispatcher.DispatcherHolder.getInstance().dispatchAudioPlayStateChange(AiLiveChatClient.this, AiLiveAudioPlayState.pause);
        }

        @Override
        public void onFinish(String sessionId) {
            AiLiveChatDispatcher.DispatcherHolder.getInstance().dispatchAudioPlayStateChange(AiLiveChatClient.this, AiLiveAudioPlayState.playing);
        }

        // Sends the server a request carrying the event type and current wall-clock milliseconds,
        // then reports the error code and message.
        @Override
        public void onError(String sessionId, int errorCode, String errorMsg) {
            HashMap<String, String> conf = new HashMap<>();
            conf.put("sub_event_type", "user.tts.onPlayStarted");
            conf.put("client_timestamp", String.valueOf(System.currentTimeMillis()));
            sendRequest(conf);
            AudioEventReporter.INSTANCE.reportPlayStarted(sessionId, serverSessionId, msgId, errorCode, errorMsg);
        }

        // Always reports completion; if recording is allowed, a pending resume beats a pending
        // fresh start. Example: a response ends while audio plays, ttsEndPending is true, so this
        // stop resumes the paused recorder and dispatches idle.
        @Override
        public void onStop(String sessionId) {
            ULog.i(TAG, "playComplete sessionId=" + sessionId);
            AudioEventReporter.INSTANCE.reportPlayComplete(sessionId, serverSessionId, msgId);
            if (!isActive()) {
                return;
            }
            if (recordingActive.get()) {
                if (ttsEndPending.get()) {
                    ttsEndPending.set(false);
                    resumeRecordTask("tts-player-end");
                } else if (recordAfterPlayback.get()) {
                    recordAfterPlayback.set(false);
                    startRecordTask("player-complete");
                }
                AiLiveChatDispatcher.DispatcherHolder.getInstance().dispatchAudioPlayStateChange(AiLiveChatClient.this, AiLiveAudioPlayState.idle);
            }
        }

        // Clearing msgId makes onMessage ignore tts.update messages until a new msg_id is stored.
        @Override
        public void onLoadStart(String sessionId) {
            msgId = "";
            AiLiveChatDispatcher.DispatcherHolder.getInstance().dispatchAudioPlayStateChange(AiLiveChatClient.this, AiLiveAudioPlayState.destroy);
        }
    };

    public String getSessionId() {
        return sessionId;
    }

    public LiveChatState getState() {
        return state.get();
    }

    public boolean isMuted() {
        return muted.get();
    }

    public String getServerSessionId() {
        return serverSessionId;
    }

    /**
     * Every state except shutdown counts as active, disconnected included.
     */
    public boolean isActive() {
        return getState() != LiveChatState.shutdown;
    }

    public boolean isPlayingAudio() {
        return LiveAudioPlayerManager.getInstance().isPlaying(sessionId);
    }

    /**
     * Stores the server sid and takes up_stream only if it has a non-whitespace code point; "
     * artc" is adopted with its space and then fails the exact "artc" test. On artc the runnable
     * for this meta goes to the channel join, otherwise it runs at once.
     */
    @Override
    public void onStarted(LiveChat.Meta liveChatMeta) {
        String log = "onStarted liveChatMeta id=" + liveChatMeta.getId() + ", type=" + liveChatMeta.getType() + ", data=" + liveChatMeta.getData();
        ULog.i(TAG, log);
        final JSONObject data = liveChatMeta.getData();
        if (data != null) {
            serverSessionId = data.optString("sid");
            String upStream = data.optString("up_stream");
            boolean isEmpty = true;
            int i = 0;
            // Steps by code point, so surrogate pairs are tested as one character.
            while (i < upStream.length()) {
                int codePoint = upStream.codePointAt(i);
                if (!Character.isWhitespace(codePoint)) {
                    isEmpty = false;
                    break;
                }
                i += Character.charCount(codePoint);
            }
            if (!isEmpty) {
                upStreamType = data.optString("up_stream");
            }
        }
        if (isArtcTransport()) {
            fetchTokenThenRun(data, new LiveChatMetaSwapRunnable(this, liveChatMeta));
        } else {
            new LiveChatMetaSwapRunnable(this, liveChatMeta).run();
        }
    }

    /**
     * State becomes chatting before any recording starts because commitAudio drops audio in any
     * other state. The branches go in priority: audio already playing defers to onStop, manual
     * trigger mutes the server, a pending welcome plays it first, and otherwise recording starts
     * now.
     */
    public static void handleStarted(AiLiveChatClient client, LiveChat.Meta liveChatMeta) {
        client.setState(LiveChatState.chatting);
        client.listener.onClientStarted(client.sessionId);
        ULog.i(TAG, "onStarted serverSessionId=" + client.serverSessionId + ", clientSessionId=" + client.sessionId);
        AiLiveChatDispatcher.DispatcherHolder.getInstance().dispatchAiVoiceChatMessage(client, "onStarted", null, liveChatMeta);
        AiLiveChatDispatcher.DispatcherHolder.getInstance().dispatchAudioRecorderStateChange(client, 0);
        client.recordingActive.set(true);
        if (LiveAudioPlayerManager.getInstance().isPlaying(client.sessionId)) {
            client.recordAfterPlayback.set(true);
            ULog.i(TAG, "onStarted \u64ad\u653e\u5b8c\u6210\u540e\u5f00\u59cb\u5f55\u97f3");
        } else if (client.manualTrigger.get()) {
            ULog.i(TAG, "onStarted \u4e1a\u52a1\u624b\u52a8\u89e6\u53d1\u624d\u5f00\u59cb\u5f55\u97f3");
            if (client.session != null) {
                String requestId = client.nextRequestId("mute");
                ULog.i(TAG, "mute reqId=" + requestId);
                client.session.mute(requestId);
            }
        } else if (client.startPending.get()) {
            // 先播放欢迎语，播放结束后再开始录音
            client.startPending.set(false);
            client.recordAfterPlayback.set(true);
            // recordAfterPlayback is set before posting, so the welcome's onStop starts recording.
            ThreadManager.post(new AiLiveChatClient$4(client));
        } else {
            client.startRecordTask("onStarted");
        }
    }

    /**
     * Unlike onStarted it keeps the previous upstream type; a video session prepares the camera
     * before the rest of the restart.
     */
    @Override
    public void onRestarted(LiveChat.Meta liveChatMeta) {
        String log = "onReStarted liveChatMeta id=" + liveChatMeta.getId() + ", type=" + liveChatMeta.getType() + ", data=" + liveChatMeta.getData();
        ULog.i(TAG, log);
        final JSONObject dataObject = liveChatMeta.getData();
        if (dataObject != null) {
            serverSessionId = dataObject.optString("sid");
        }
        if ("AUDIO_VIDEO_CALL".equals(sessionType)) {
            CameraEmbedProvider.INSTANCE.prepareVideoCall();
        }
        if (isArtcTransport()) {
            fetchTokenThenRun(dataObject, new LiveChatMetaRunnable(this, liveChatMeta));
        } else {
            new LiveChatMetaRunnable(this, liveChatMeta).run();
        }
    }

    /**
     * Same as handleStarted without the manual-trigger and welcome branches.
     */
    public static void handleRestarted(AiLiveChatClient client, LiveChat.Meta liveChatMeta) {
        client.setState(LiveChatState.chatting);
        client.listener.onClientStarted(client.sessionId);
        ULog.i(TAG, "onReStarted serverSessionId=" + client.serverSessionId + ", clientSessionId=" + client.sessionId);
        AiLiveChatDispatcher.DispatcherHolder.getInstance().dispatchAiVoiceChatMessage(client, "onRestarted", null, liveChatMeta);
        AiLiveChatDispatcher.DispatcherHolder.getInstance().dispatchAudioRecorderStateChange(client, 0);
        client.recordingActive.set(true);
        if (LiveAudioPlayerManager.getInstance().isPlaying(client.sessionId)) {
            client.recordAfterPlayback.set(true);
            ULog.i(TAG, "onReStarted \u64ad\u653e\u5b8c\u6210\u540e\u5f00\u59cb\u5f55\u97f3");
        } else {
            client.startRecordTask("onReStarted");
        }
    }

    @Override
    public void onConnected(LiveChat.Meta liveChatMeta) {
        ULog.i(TAG, "onStarted onConnected id=" + liveChatMeta.getId() + ", type=" + liveChatMeta.getType() + ", data=" + liveChatMeta.getData());
        if (isActive()) {
            setState(LiveChatState.connected);
        }
        AiLiveChatDispatcher.DispatcherHolder.getInstance().dispatchAiVoiceChatMessage(AiLiveChatClient.this, "onConnected", null, liveChatMeta);
    }

    /**
     * Pauses capture after the state change; resumeRecordTask then refuses until the state leaves
     * disconnected.
     */
    @Override
    public void onDisconnected(LiveChat.Meta liveChatMeta) {
        ULog.i(TAG, "onStarted onDisconnected id=" + liveChatMeta.getId() + ", type=" + liveChatMeta.getType() + ", data=" + liveChatMeta.getData());
        if (isActive()) {
            setState(LiveChatState.disconnected);
        }
        AiLiveChatDispatcher.DispatcherHolder.getInstance().dispatchAiVoiceChatMessage(AiLiveChatClient.this, "onDisconnected", null, liveChatMeta);
        muteRecording("onDisconnected");
    }

    /**
     * The listener hears about the stop only on the first transition to shutdown; recorder and
     * player are freed here, but monitors and services stay registered until release.
     */
    @Override
    public void onEnded(LiveChat.Meta liveChatMeta) {
        ULog.i(TAG, "onEnded liveChatMeta id=" + liveChatMeta.getId() + ", type=" + liveChatMeta.getType() + ", data=" + liveChatMeta.getData());
        if (isActive()) {
            setState(LiveChatState.shutdown);
            listener.onClientStopped(sessionId);
        }
        AiLiveChatDispatcher.DispatcherHolder.getInstance().dispatchAiVoiceChatMessage(AiLiveChatClient.this, "onEnded", null, liveChatMeta);
        LiveAudioPlayerManager.getInstance().releasePlayerSession(sessionId);
        LiveAudioRecorderManager.getInstance().removeRecorder(sessionId);
        recordingActive.set(false);
        responseProcessing.set(false);
        if (session != null) {
            String requestId = nextRequestId("mute");
            ULog.i(TAG, "mute reqId=" + requestId);
            session.mute(requestId);
        }
    }

    @Override
    public void onUpdated(LiveChat.Meta liveChatMeta) {
        AiLiveChatDispatcher.DispatcherHolder.getInstance().dispatchAiVoiceChatMessage(AiLiveChatClient.this, "onUpdated", null, liveChatMeta);
    }

    /**
     * DELETE events less than 50 ms after the last dispatched one are dropped. Example: DELETE at
     * 1000 is sent, 1030 dropped, 1060 sent, since only sent events move the timestamp.
     */
    @Override
    public void onASR(LiveChat.Status liveChatStatus, LiveChat.Meta liveChatMeta) {
        ULog.i(TAG, "onASR status=" + liveChatStatus + ", liveChatMeta id=" + liveChatMeta.getId() + ", type=" + liveChatMeta.getType() + ", data=" + liveChatMeta.getData());
        if (liveChatStatus == LiveChat.Status.DELETE) {
            long now = SystemClock.elapsedRealtime();
            if (now - lastAsrDeleteTime < 50) {
                return;
            }
            lastAsrDeleteTime = now;
        }
        AiLiveChatDispatcher.DispatcherHolder.getInstance().dispatchAiVoiceChatMessage(AiLiveChatClient.this, "onASR", statusName(liveChatStatus), liveChatMeta);
    }

    @Override
    public void onResponseRequest(LiveChat.Meta liveChatMeta) {
        if (liveChatMeta == null) {
            return;
        }
        ULog.i(TAG, "d liveChatMeta id=" + liveChatMeta.getId() + ", type=" + liveChatMeta.getType() + ", data=" + liveChatMeta.getData());
        AiLiveChatDispatcher.DispatcherHolder.getInstance().dispatchAiVoiceChatMessage(AiLiveChatClient.this, "onResponseRequest", null, liveChatMeta);
    }

    /**
     * Stores the response msg_id before reporting so the report carries it; unless suppressed,
     * recording is disallowed and capture paused for the reply.
     */
    @Override
    public void onResponseStarted(LiveChat.Meta liveChatMeta) {
        ULog.i(TAG, "onResponseStarted liveChatMeta id=" + liveChatMeta.getId() + ", type=" + liveChatMeta.getType() + ", data=" + liveChatMeta.getData());
        if (liveChatMeta.getData() != null) {
            msgId = liveChatMeta.getData().optString("msg_id");
        }
        AudioEventReporter.INSTANCE.reportResponseStarted(sessionId, serverSessionId, msgId, liveChatMeta.getTime());
        responseProcessing.set(true);
        AiLiveChatDispatcher.DispatcherHolder.getInstance().dispatchAiVoiceChatMessage(AiLiveChatClient.this, "onResponse", "started", liveChatMeta);
        if (!suppressResponseRecord.get()) {
            recordingActive.set(false);
            muteRecording("nlp-resp-start");
        }
    }

    /**
     * Resetting the throttles lets the first DELETE or DELTA of the next response through. If
     * audio is still playing, the stream is closed and ttsEndPending defers the resume to onStop;
     * otherwise recording resumes now.
     */
    @Override
    public void onResponseEnded(LiveChat.Meta liveChatMeta) {
        ULog.i(TAG, "d liveChatMeta id=" + liveChatMeta.getId() + ", type=" + liveChatMeta.getType() + ", data=" + liveChatMeta.getData());
        AiLiveChatDispatcher.DispatcherHolder.getInstance().dispatchAiVoiceChatMessage(AiLiveChatClient.this, "onResponse", "ended", liveChatMeta);
        lastAsrDeleteTime = 0;
        lastResponseDeleteTime = 0;
        lastTtsDeltaTime = 0;
        recordingActive.set(true);
        responseProcessing.set(false);
        if (LiveAudioPlayerManager.getInstance().isPlaying(sessionId)) {
            // 播放器仍在播放时，等待播放结束后再恢复录音
            LiveAudioPlayerManager.getInstance().appendAudioDataDefault(context, sessionId, null, true, ttsPlayerCallback);
            ttsEndPending.set(true);
        } else {
            resumeRecordTask("nlp-resp-end");
        }
    }

    /**
     * No effect unless the transport is artc.
     */
    private void setArtcRecording(boolean recording) {
        if (isArtcTransport()) {
            CameraEmbedProvider.INSTANCE.setRecording(sessionId, recording);
        }
    }

    /**
     * Audio outside the chatting state is dropped. Each chunk takes a request id, e.g.
     * "commit_abc_3" for the third request of session abc.
     */
    public void commitAudio(byte[] data) {
        if (getState() != LiveChatState.chatting) {
            return;
        }
        if (isArtcTransport()) {
            CameraEmbedProvider.INSTANCE.sendAudio(sessionId, data);
        } else if (session != null) {
            session.sendAudio(nextRequestId("commit"), "raw", data);
        }
    }

    /**
     * A tts.update message whose msg_id matches the current response, arriving while audio plays,
     * stops the player and appends its blob as a final chunk; any exception there is swallowed. A
     * vad.ended message is reported and starts the player. Every non-null message is then
     * dispatched.
     */
    @Override
    public void onMessage(LiveChat.Meta message, LiveChatBlobHandle messageBlob) {
        if (message == null) {
            return;
        }

        if (message.getData() != null && messageBlob != null) {
            LiveChatBlobJni jni = (LiveChatBlobJni) messageBlob;
            jni.getData(); // 提前解包
            try {
                if (TextUtils.equals(msgId, message.getData().optString("msg_id", ""))
                        && TextUtils.equals(message.getData().optString("sub_event_type", ""), "user.tts.update")) {
                    ByteBuffer byteBuffer = jni.getData();
                    byte[] audioData = new byte[byteBuffer.capacity()];
                    // Limit and position are reset so the whole buffer is copied whatever its
                    // prior position.
                    byteBuffer.limit(byteBuffer.capacity());
                    byteBuffer.position(0);
                    byteBuffer.get(audioData);
                    if (LiveAudioPlayerManager.getInstance().isPlaying(sessionId)) {
                        LiveAudioPlayerManager.getInstance().stopPlayer(sessionId);
                        LiveAudioPlayerManager.getInstance().appendAudioDataDefault(context, sessionId, audioData, true, ttsPlayerCallback);
                    }
                }
            } catch (Exception ignored) {
            }
        }
        if (message.getData() != null && TextUtils.equals(message.getData().optString("sub_event_type", ""), "user.vad.ended")) {
            AudioEventReporter.INSTANCE.reportVadEnded(sessionId, serverSessionId, msgId, message.getTime());
            LiveAudioPlayerManager.getInstance().startPlayer(context, sessionId);
        }
        ULog.i(TAG, "d liveChatMeta id=" + message.getId() + ", type=" + message.getType() + ", data=" + message.getData());
        AiLiveChatDispatcher.DispatcherHolder.getInstance().dispatchAiVoiceChatMessage(AiLiveChatClient.this, "onMessage", null, message);
    }

    /**
     * START is reported with the current msgId; DELETE events are throttled to one per 50 ms like
     * onASR.
     */
    @Override
    public void onResponseMsg(LiveChat.Status liveChatStatus, LiveChat.Meta liveChatMeta) {
        ULog.i(TAG, "onResponseMSG status=" + liveChatStatus + ", liveChatMeta=" + metaToString(liveChatMeta));
        if (liveChatStatus == LiveChat.Status.START) {
            AudioEventReporter.INSTANCE.reportResponseMsgStart(sessionId, serverSessionId, msgId, liveChatMeta.getTime());
        }
        if (liveChatStatus == LiveChat.Status.DELETE) {
            long now = SystemClock.elapsedRealtime();
            if (now - lastResponseDeleteTime < 50) {
                return;
            }
            lastResponseDeleteTime = now;
        }
        AiLiveChatDispatcher.DispatcherHolder.getInstance().dispatchAiVoiceChatMessage(AiLiveChatClient.this, "onResponseMSG", statusName(liveChatStatus), liveChatMeta);
    }

    /**
     * On START an acknowledgement carrying every data key plus client and server times is sent
     * even when inactive. Audio is played only with focus held, a response in progress and the
     * player unmuted: START opens a play request, DELTA appends, END appends a final chunk. DELETE
     * stops the player regardless of those checks.
     */
    @Override
    public void onResponseTTS(LiveChat.Status liveChatStatus, LiveChat.Meta liveChatMeta, LiveChatBlobHandle liveChatBlob) {
        if (liveChatStatus == LiveChat.Status.START) {
            // Copies each key of the meta data as a string, missing values becoming empty.
            HashMap<String, String> conf = new HashMap<>();
            Iterator<String> keys = liveChatMeta.getData().keys();
            while (keys.hasNext()) {
                String key = keys.next();
                conf.put(key, liveChatMeta.getData().optString(key, ""));
            }
            conf.put("sub_event_type", "user.tts.onReceiveTTSStart");
            conf.put("client_timestamp", String.valueOf(System.currentTimeMillis()));
            conf.put("server_timestamp", String.valueOf(liveChatMeta.getTime()));
            sendRequest(conf);
        }
        if (!isActive()) {
            ULog.i(TAG, "onResponseTTS skip, current client is not active, status=" + liveChatStatus + ", liveChatMeta=" + metaToString(liveChatMeta));
            return;
        }
        ULog.i(TAG, "onResponseTTS status=" + liveChatStatus + ", liveChatMeta=" + metaToString(liveChatMeta));
        boolean canDispatchEvent = true;
        if (focusLost.get()) {
            ULog.i(TAG, "playTTSAudio skip, is lost focus, status=" + liveChatStatus + ", liveChatMeta=" + metaToString(liveChatMeta));
        } else if (!responseProcessing.get()) {
            ULog.i(TAG, "playTTSAudio skip, this response not processing, status=" + liveChatStatus + ", liveChatMeta=" + metaToString(liveChatMeta));
        } else if (playerMuted.get()) {
            ULog.i(TAG, "playTTSAudio skip, isPlayerMute = true");
        } else {
            byte[] audioData = null;
            String typeTmp = null;
            if (liveChatBlob != null) {
                LiveChatBlobJni jni = (LiveChatBlobJni) liveChatBlob;
                typeTmp = jni.getType();
                ByteBuffer byteBuffer = jni.getData();
                audioData = new byte[byteBuffer.capacity()];
                byteBuffer.limit(byteBuffer.capacity());
                byteBuffer.position(0);
                byteBuffer.get(audioData);
            }
            // Zero when the chunk has no blob.
            int dataSize = audioData != null ? audioData.length : 0;
            String type = typeTmp == null ? "" : typeTmp;
            ULog.i(TAG, "playTTSAudio status=" + liveChatStatus + ", liveChatMeta=" + metaToString(liveChatMeta) + ", liveChatBlob dataSize=" + dataSize + " type=" + type);
            AudioPlayRequest playRequest = null;
            if (liveChatStatus == LiveChat.Status.START) {
                AudioEventReporter.INSTANCE.reportTtsData(sessionId, serverSessionId, msgId, typeTmp, dataSize, liveChatMeta == null ? 0 : liveChatMeta.getTime());
                try {
                    if (liveChatMeta != null && liveChatMeta.getData() != null) {
                        // The START chunk's msg_id replaces the one stored by onResponseStarted.
                        msgId = liveChatMeta.getData().optString("msg_id", "");
                    }
                } catch (Exception ignored) {
                }
                AudioPlayRequest.AudioPlayRequestBuilder builder = AudioPlayRequest.newBuilder();
                builder.withSessionId(sessionId);
                builder.withAudioData(audioData);
                builder.withCallback(ttsPlayerCallback);
                builder.withFormat(AudioTrackConfig.Format.PCM_16K);
                builder.withSpeed(PelreTo.getFloat("cms_live_chat_audio_play_buffer_cache", 0.0f));
                playRequest = builder.build();
                LiveAudioPlayerManager.getInstance().startPlay(context, playRequest);
            } else if (liveChatStatus == LiveChat.Status.END) {
                AudioEventReporter.INSTANCE.reportResponseEnded(sessionId, serverSessionId, msgId, liveChatMeta.getTime());
                LiveAudioPlayerManager.getInstance().appendAudioDataDefault(context, sessionId, audioData, true, ttsPlayerCallback);
            } else if (liveChatStatus == LiveChat.Status.DELTA) {
                LiveAudioPlayerManager.getInstance().appendAudioDataDefault(context, sessionId, audioData, false, ttsPlayerCallback);
            }
        }
        // DELTA dispatches are throttled to one per 50 ms, whether or not the audio was played:
        // deltas at 0, 30 and 55 ms after a sent one dispatch only the last.
        if (liveChatStatus == LiveChat.Status.DELTA) {
            long now = SystemClock.elapsedRealtime();
            canDispatchEvent = now - lastTtsDeltaTime >= 50;
            if (canDispatchEvent) {
                lastTtsDeltaTime = now;
            }
        } else if (liveChatStatus == LiveChat.Status.DELETE) {
            LiveAudioPlayerManager.getInstance().stopPlayer(sessionId);
        }
        if (canDispatchEvent) {
            AiLiveChatDispatcher.DispatcherHolder.getInstance().dispatchAiVoiceChatMessage(AiLiveChatClient.this, "onResponseTTS", statusName(liveChatStatus), liveChatMeta);
        }
    }

    /**
     * Releases local resources only; the session is not shut down and stays assigned.
     */
    @Override
    public void onError(LiveChat.Meta liveChatMeta) {
        ULog.e(TAG, "onError " + metaToString(liveChatMeta));
        AiLiveChatDispatcher.DispatcherHolder.getInstance().dispatchAiVoiceChatMessage(AiLiveChatClient.this, "onError", null, liveChatMeta);
        release(false);
    }

    /**
     * Values below 500 are only logged.
     */
    @Override
    public void onRtt(long rtt) {
        ULog.i(TAG, "onRTT=" + rtt);
        if (rtt >= 500) {
            AiLiveChatDispatcher.DispatcherHolder.getInstance().dispatchAiVoiceChatRttMessage(AiLiveChatClient.this, rtt);
        }
    }

    /**
     * Returns null for any status other than these four.
     */
    private String statusName(LiveChat.Status status) {
        if (LiveChat.Status.START == status) {
            return "started";
        }
        if (LiveChat.Status.DELTA == status) {
            return "delta";
        }
        if (LiveChat.Status.DELETE == status) {
            return "delete";
        }
        if (LiveChat.Status.END == status) {
            return "ended";
        }
        return null;
    }

    private String metaToString(LiveChat.Meta liveChatMeta) {
        return liveChatMeta == null ? null : "{" +
                "id=" + liveChatMeta.getId() +
                ", type=" + liveChatMeta.getType() +
                ", cid=" + liveChatMeta.getCid() +
                ", time=" + liveChatMeta.getTime() +
                ", status=" + liveChatMeta.getStatus() +
                ", message=" + liveChatMeta.getExtra() +
                ", data=" + liveChatMeta.getData() +
                '}';
    }

    /**
     * Optionally mutes the player first. On artc, video is disabled on a change from
     * AUDIO_VIDEO_CALL to AUDIO_CALL and enabled on a change to AUDIO_VIDEO_CALL. session must be
     * non-null.
     */
    public void updateSession(Map<String, String> conf, boolean whenMuted) {
        if (whenMuted) {
            mutePlayer();
        }
        String newSessionType = conf.get("session_type");
        if (isArtcTransport()) {
            if ("AUDIO_VIDEO_CALL".equals(sessionType)) {
                if ("AUDIO_CALL".equals(newSessionType)) {
                    CameraEmbedProvider.INSTANCE.setVideoEnabled(sessionId, false);
                }
            } else if ("AUDIO_VIDEO_CALL".equals(newSessionType)) {
                CameraEmbedProvider.INSTANCE.setVideoEnabled(sessionId, true);
            }
        }
        // A config without session_type stores null, so the next call takes neither video branch
        // for the old type.
        sessionType = newSessionType;
        session.update(nextRequestId("update"), conf);
    }

    private static final String TAG = "AiLiveChatClient";

    /**
     * Calls the managers' stop-all methods, clears response and pending-record flags so onStop
     * will not restart capture, and sets focusLost so the next resume must regain focus.
     */
    public void handleLostAudioFocus(String source) {
        ULog.i(TAG, "handleLostAudioFocus reason=" + source);
        focusLost.set(true);
        LiveAudioRecorderManager.getInstance().stopAllRecordings();
        LiveAudioPlayerManager.getInstance().stopAllPlayers();
        responseProcessing.set(false);
        ttsEndPending.set(false);
        recordAfterPlayback.set(false);
        if (session != null) {
            String requestId = nextRequestId("mute");
            ULog.i(TAG, "mute reqId=" + requestId);
            session.mute(requestId);
        }
        AiLiveChatDispatcher.DispatcherHolder.getInstance().dispatchAudioFocusMiss(this, source);
    }

    /**
     * Every loss kind, ducking and headphone unplug included, is handled as a full loss; a gain
     * only re-enables recording and clears focusLost without starting capture.
     */
    AudioFocusListener focusListener = new AudioFocusListener() {
        @Override
        public void onLossFocus() {
            ULog.i(TAG, "onLossFocus " + sessionId);
            handleLostAudioFocus("onLossFocus");
        }

        @Override
        public void onTransientLossFocus() {
            ULog.i(TAG, "onTransientLossFocus " + sessionId);
            handleLostAudioFocus("onTransientLossFocus");
        }

        @Override
        public void onDuckLossFocus() {
            ULog.i(TAG, "onDuckLossFocus " + sessionId);
            handleLostAudioFocus("onDuckLossFocus");
        }

        @Override
        public void onHeadphonePluck() {
            ULog.i(TAG, "onHeadphonePluck " + sessionId);
            handleLostAudioFocus("onHeadphonePluck");
        }

        @Override
        public void onGainFocus() {
            ULog.i(TAG, "onGainFocus " + sessionId);
            recordingActive.set(true);
            focusLost.set(false);
        }
    };

    private final AudioEventCollector audioEventCollector;
    private long lastArtcJoinTime = 0L;

    /**
     * Example: the fifth request of session abc with prefix "mute" gets "mute_abc_5".
     */
    private String nextRequestId(String prefix) {
        return prefix + "_" + sessionId + "_" + requestCounter.incrementAndGet();
    }

    /**
     * Ringing is handled as focus loss; idle only clears the flags, so capture restarts with the
     * next start or resume.
     */
    private final CallStateMonitor.CallStateCallback phoneCallListener = new CallStateMonitor.CallStateCallback() {

        @Override
        public void onRinging() {
            handleLostAudioFocus("onPhoneCall");
        }

        @Override
        public void onIdle() {
            recordingActive.set(true);
            focusLost.set(false);
        }
    };

    /**
     * Logs changes only.
     */
    private final NetStateManager.NetStateListener netStateListener = (isConnected, isWificonenct) -> ULog.d(TAG, "onNetStateChanged: isConnected=" + isConnected);
    private final CallStateMonitor phoneCallMonitor;

    /**
     * 创建会话
     *
     * @param callerUrl 调用方地址
     * @param conf      配置项
     */
    public void createSession(String callerUrl, Map<String, String> conf) {
        ULog.i(TAG, "createSession config=" + conf + ", callerUrl=" + callerUrl);
        ttsEndPending.set(false);
        recordAfterPlayback.set(false);
        responseProcessing.set(false);
        recordingActive.set(false);
        final String upStream = conf.get("up_stream");
        if (upStream != null) {
            boolean isEmpty = true;
            int i = 0;
            while (i < upStream.length()) {
                int codePoint = upStream.codePointAt(i);
                if (!Character.isWhitespace(codePoint)) {
                    isEmpty = false;
                    break;
                }
                i += Character.charCount(codePoint);
            }
            if (!isEmpty) {
                upStreamType = upStream;
            }
        }
        if (isArtcTransport()) {
            RecordStateCallback closeListener = new RecordStateCallback(this);
            CameraEmbedProvider.INSTANCE.setCallback(sessionId, closeListener);
        }
        LiveChatSession.SessionConfig config = new LiveChatSession.SessionConfig() {
            @Override
            public Map<String, String> getMoreConfig2() {
                return conf;
            }

            @Override
            public String getOrigin2() {
                return callerUrl;
            }

            @Override
            public String getUrl() {
                // The configured address is signed first; for a logged-in user the encoded uid is
                // added as a "ucid" query parameter.
                String url = SettingFlags.getString("live_chat_request_url", "wss://voice-chat.example");
                url = UrlSigner.sign(url, false, false);
                if (AccountManager.getInstance().isLoggedIn()) {
                    String valueEncode = UrlCodec.encode(AccountManager.getInstance().getUid());
                    url = URLUtil.addQueryParam(url, "ucid", valueEncode, true);
                }
                ULog.i(TAG, "createSession request url=" + url);
                return url;
            }

            @Override
            public LiveChatAuth getAuth() {
                // One timestamp is captured per getAuth call so getVcode and getSignWg use the
                // same value.
                final String vCode = String.valueOf(System.currentTimeMillis());
                return new LiveChatAuth() {
                    @Override
                    public String getVcode() {
                        return vCode;
                    }

                    @Override
                    public String getKpsWg() {
                        return AccountManager.getInstance().getKpsWg();
                    }

                    @Override
                    public String getSignWg() {
                        return AccountManager.getInstance().getSignWg(vCode);
                    }
                };
            }

            @Override
            public Map<String, String> getQueries3() {
                HashMap<String, String> params = new HashMap<>();
                params.put("ut", UtdidProvider.getUtdid(false));
                params.put("pf", ScreenMetrics.INSTANCE.getPfid());
                params.put("fr", "android");
                params.put("ve", "10.0.0.141");
                return params;
            }
        };
        UnetManager.getInstance().onUnetUserLog(0, "LiveChatManager", "createSession");
        session = new LiveChatSession(config, this);
        // Set before connect so even the first callbacks arrive on the main thread.
        session.setCallbackHandler(mainHandler);
        // Must follow the assignment of session, which updateSession dereferences; it also records
        // the initial session type.
        updateSession(conf, false);
        session.connect();
        Bundle bundle = new Bundle();
        bundle.putBoolean("isChatting", true);
        bundle.putString("chatSessionId", sessionId);
        // A failure to start the foreground service is logged and does not stop the session.
        if (PelreTo.getBoolean("cms_live_chat_enable_keep_alive", true)) {
            try {
                Intent intent = new Intent(AppContextHolder.getContext(), LiveChatForegroundService.class);
                intent.setAction("ACTION_CHECK_ALIVE");
                intent.putExtras(bundle);
                ContextCompat.startForegroundService(AppContextHolder.getContext(), intent);
            } catch (Throwable t) {
                Log.e("LiveChatNoticeHelper", Log.getStackTraceString(t));
            }
        }
        phoneCallMonitor.register(phoneCallListener);
        NetStateManager.getInstance().addListener(netStateListener, false);
        audioEventCollector.start();
        if (!manualTrigger.get()) {
            audioEventCollector.requestFocus();
        }
        TTSDebugWindowHelper.INSTANCE.showDebugWindowAsync(context);
    }

    /**
     * The state becomes shutdown first, so callbacks arriving during teardown see an inactive
     * client. The server session is left open; shutdown closes it.
     */
    public void release(boolean freezeCamera) {
        recordingActive.set(false);
        focusLost.set(false);
        responseProcessing.set(false);
        setState(LiveChatState.shutdown);
        /***
         * 音频相关的资源
         */
        LiveAudioRecorderManager.getInstance().removeRecorder(sessionId);
        LiveAudioPlayerManager.getInstance().releasePlayerSession(sessionId);
        final long afterDebug = System.currentTimeMillis();
        CameraEmbedProvider.INSTANCE.release(sessionId, freezeCamera);
        final long afterUninit = System.currentTimeMillis();
        AudioEventReporter.INSTANCE.reportSessionStop();

        // With the self flag the service is sent a stop action; otherwise it is stopped directly.
        if (PelreTo.getBoolean("cms_live_chat_enable_keep_alive", true)) {
            try {
                if (PelreTo.getBoolean("cms_live_chat_keep_alive_self", true)) {
                    Context appContext = AppContextHolder.getContext();
                    Intent intent = new Intent(appContext, LiveChatForegroundService.class);
                    intent.setAction("ACTION_STOP_SELF");
                    appContext.startService(intent);
                } else {
                    Context appContext = AppContextHolder.getContext();
                    appContext.stopService(new Intent(appContext, LiveChatForegroundService.class));
                }
            } catch (Throwable t) {
                Log.e("LiveChatNoticeHelper", Log.getStackTraceString(t));
            }
        }
        phoneCallMonitor.unregister();
        NetStateManager.getInstance().removeListener(netStateListener);
        audioEventCollector.stop();
        TTSDebugWindowHelper.INSTANCE.hideDebugWindowAsync(context);
    }

    /**
     * Releases local resources before telling the server, then drops the session and resets both
     * counters so the next session's ids start at 1.
     */
    public void shutdown(boolean freezeCamera) {
        ULog.i(TAG, "shutdown serverSessionId=" + serverSessionId + ", clientSessionId=" + sessionId + ", stayOnLastFrame=" + freezeCamera);
        final long time1 = System.currentTimeMillis();
        release(freezeCamera);
        final long time2 = System.currentTimeMillis();
        if (session != null) {
            String requestId = nextRequestId("shutdown");
            ULog.i(TAG, "shutdown reqId=" + requestId);
            session.shutdown(requestId);
            session = null;
        }
        sequenceCounter.set(0);
        requestCounter.set(0);
        if (listener != null) {
            listener.onClientStopped(sessionId);
        }
    }

    /**
     * Silently dropped when there is no session.
     */
    public void sendRequest(Map<String, String> conf) {
        if (session != null) {
            session.request(nextRequestId("request"), conf);
        }
    }

    /**
     * Only an active recording is paused; otherwise the flag alone makes later starts send a
     * server mute.
     */
    public void mute() {
        muted.set(true);
        if (LiveAudioRecorderManager.getInstance().isRecording(sessionId)) {
            muteRecording("mute");
        }
    }

    /**
     * If recording is disallowed only the flag changes; during playback the resume waits for
     * onStop; a capturing recorder is resumed; otherwise a server unmute precedes a fresh recorder
     * session.
     */
    public void unmute() {
        muted.set(false);
        if (!recordingActive.get()) {
        } else if (LiveAudioPlayerManager.getInstance().isPlaying(sessionId)) {
            ttsEndPending.set(true);
        } else if (LiveAudioRecorderManager.getInstance().isCapturing(sessionId)) {
            resumeRecordTask("unmute");
        } else {
            if (session != null) {
                String requestId = nextRequestId("unmute");
                ULog.i(TAG, "unmute reqId=" + requestId);
                session.unmute(requestId);
            }
            LiveAudioPlayerManager.getInstance().cancelPlayerTask(sessionId);
            setArtcRecording(false);
            LiveAudioRecorderManager.getInstance().startSession(context, sessionId, recorderCallback);
        }
    }

    /**
     * During a response, further TTS is blocked, pending playback cancelled and the server asked
     * to interrupt, with ttsEndPending making the next player stop resume recording. Otherwise
     * playback is cancelled and recording resumes now.
     */
    public void interruptResponse() {
        if (responseProcessing.get()) {
            responseProcessing.set(false);
            LiveAudioPlayerManager.getInstance().cancelPlayerTask(sessionId);
            if (session != null) {
                ttsEndPending.set(true);
                String requestId = nextRequestId("interrupt");
                ULog.i(TAG, "interruptResponse reqId=" + requestId);
                session.interrupt(requestId);
            }
        } else {
            LiveAudioPlayerManager.getInstance().cancelPlayerTask(sessionId);
            resumeRecordTask("interrupt");
        }
    }

}
