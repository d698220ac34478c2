package events;

import androidx.annotation.Nullable;

import app.stat4.StatEvent;

import com.alrivik.business.stat.StatAgent;

import java.util.HashMap;

/**
 * Reports the audio milestones of a live chat session: end of the user's speech, start of the
 * response and its text, the TTS audio chunks, playback start and end, and the session stop. Each
 * report is one custom event whose "event" value names the milestone and which carries the client
 * session id, the server session id, the message id and the server time of the milestone.
 */
public final class AudioEventReporter {

    public static final AudioEventReporter INSTANCE = new AudioEventReporter();

    private static final StatEvent AUDIO_EVENT = StatEvent.create(null, "live_chat_audio_event", null);

    private AudioEventReporter() {
    }

    public void reportVadEnded(String sessionId, String serverSessionId, String msgId, long serverTime) {
        send("vad_ended", sessionId, serverSessionId, msgId, serverTime, null);
    }

    public void reportResponseStarted(String sessionId, String serverSessionId, String msgId, long serverTime) {
        send("response_started", sessionId, serverSessionId, msgId, serverTime, null);
    }

    public void reportResponseMsgStart(String sessionId, String serverSessionId, String msgId, long serverTime) {
        send("response_msg_start", sessionId, serverSessionId, msgId, serverTime, null);
    }

    public void reportResponseEnded(String sessionId, String serverSessionId, String msgId, long serverTime) {
        send("response_ended", sessionId, serverSessionId, msgId, serverTime, null);
    }

    /** A TTS chunk of the given blob type and size in bytes. */
    public void reportTtsData(String sessionId, String serverSessionId, String msgId, @Nullable String type, int dataSize, long serverTime) {
        HashMap<String, String> extra = new HashMap<>();
        extra.put("data_type", type == null ? "" : type);
        extra.put("data_size", String.valueOf(dataSize));
        send("tts_data", sessionId, serverSessionId, msgId, serverTime, extra);
    }

    /** Playback started, or failed to start when errorCode is not 0. */
    public void reportPlayStarted(String sessionId, String serverSessionId, String msgId, int errorCode, @Nullable String errorMsg) {
        HashMap<String, String> extra = new HashMap<>();
        extra.put("error_code", String.valueOf(errorCode));
        extra.put("error_msg", errorMsg == null ? "" : errorMsg);
        send("play_started", sessionId, serverSessionId, msgId, 0L, extra);
    }

    public void reportPlayComplete(String sessionId, String serverSessionId, String msgId) {
        send("play_complete", sessionId, serverSessionId, msgId, 0L, null);
    }

    public void reportSessionStop() {
        send("session_stop", null, null, null, 0L, null);
    }

    private static void send(String event, @Nullable String sessionId, @Nullable String serverSessionId,
                             @Nullable String msgId, long serverTime, @Nullable HashMap<String, String> extra) {
        HashMap<String, String> params = new HashMap<>();
        params.put("event", event);
        params.put("client_session_id", sessionId == null ? "" : sessionId);
        params.put("server_session_id", serverSessionId == null ? "" : serverSessionId);
        params.put("msg_id", msgId == null ? "" : msgId);
        if (serverTime > 0) {
            params.put("server_time", String.valueOf(serverTime));
        }
        params.put("client_time", String.valueOf(System.currentTimeMillis()));
        if (extra != null) {
            params.putAll(extra);
        }
        StatAgent.onEvent(19999, AUDIO_EVENT, params);
    }
}
