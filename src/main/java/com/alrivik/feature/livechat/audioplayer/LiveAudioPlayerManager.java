/*
 * Keeps one audio player per chat session and routes playback commands and player events by
 * session id. A process-wide singleton holds two concurrent maps, one from session id to player
 * and one from session id to the caller's event listener. Players are created lazily by startPlay,
 * startPlayer and appendAudioData, and each gets this manager as its event sink. Player events
 * arrive through the ApolloEventListener methods and go to whatever listener startPlay last stored
 * for that session. Only releasePlayerSession drops both map entries; cancelPlayerTask and
 * stopAllPlayers release players but leave them mapped.
 */
package com.alrivik.feature.livechat.audioplayer;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.uc.sdk.ulog.ULog;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import app.apollo.ApolloEventListener;

public class LiveAudioPlayerManager implements ApolloEventListener {

    /**
     * Concurrent maps, so entries can be read and written from several threads without extra
     * locking.
     */
    private final Map<String, AiLiveAudioPlayer> players = new ConcurrentHashMap<>();
    /**
     * Filled only by startPlay, which replaces or removes the entry on each request, and cleared
     * per session by releasePlayerSession.
     */
    private final Map<String, ApolloEventListener> callbacks = new ConcurrentHashMap<>();

    private LiveAudioPlayerManager() {
    }

    public static LiveAudioPlayerManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * Returns the session's existing player or creates one with its own single-thread executor, so
     * that player's work runs in order on one dedicated thread. The lookup and the put are
     * separate steps, not one atomic operation.
     */
    @NonNull
    private AiLiveAudioPlayer getOrCreatePlayer(Context context, String sessionId) {
        AiLiveAudioPlayer aiAudioPlayer = players.get(sessionId);
        if (aiAudioPlayer == null) {
            ExecutorService executorService = Executors.newFixedThreadPool(1, new ThreadFactory() {
                @Override
                public Thread newThread(Runnable r) {
                    Thread thread = new Thread(r);
                    thread.setName("ai_chat_tts_player");
                    thread.setPriority(Thread.MAX_PRIORITY);
                    return thread;
                }
            });
            aiAudioPlayer = new AiLiveAudioPlayer(context, sessionId, executorService);
            // Makes this manager receive the player's events, which the listener methods below
            // pass on by session id.
            aiAudioPlayer.setManager(this);
            players.put(sessionId, aiAudioPlayer);
        }
        return aiAudioPlayer;
    }


    /**
     * Like the other event methods, forwards only when a listener is stored for the session;
     * otherwise the event is dropped.
     */
    @Override
    public void onFinish(String sessionId) {
        ULog.i("LiveAudioPlayerManager", "onStartPlay sessionId=" + sessionId);
        ApolloEventListener listener = callbacks.get(sessionId);
        if (listener != null) {
            listener.onFinish(sessionId);
        }
    }

    @Override
    public void onSeek(String sessionId, boolean complete) {
        ULog.i("LiveAudioPlayerManager", "onResumePlay sessionId=" + sessionId);
        // Seek-complete notifications stop here; only incomplete seeks reach the session listener.
        if (complete) {
            return;
        }
        ApolloEventListener listener = callbacks.get(sessionId);
        if (listener != null) {
            listener.onSeek(sessionId, complete);
        }
    }

    @Override
    public void onStop(String sessionId) {
        ULog.i("LiveAudioPlayerManager", "onPlayComplete sessionId=" + sessionId);
        ApolloEventListener listener = callbacks.get(sessionId);
        if (listener != null) {
            listener.onStop(sessionId);
        }
    }

    @Override
    public void onError(String sessionId, int what, String message) {
        ULog.i("LiveAudioPlayerManager", "onStartAudioTrackPlay sessionId=" + sessionId);
        ApolloEventListener listener = callbacks.get(sessionId);
        if (listener != null) {
            listener.onError(sessionId, what, message);
        }
    }

    @Override
    public void onLoadStart(String sessionId) {
        ULog.i("LiveAudioPlayerManager", "onDestroyPlay sessionId=" + sessionId);
        ApolloEventListener listener = callbacks.get(sessionId);
        if (listener != null) {
            listener.onLoadStart(sessionId);
        }
    }

    @Override
    public void onBufferState(String sessionId, boolean isBuffering) {
        ULog.i("LiveAudioPlayerManager", "onPausePlay sessionId=" + sessionId);
        ApolloEventListener listener = callbacks.get(sessionId);
        if (listener != null) {
            listener.onBufferState(sessionId, isBuffering);
        }
    }

    /**
     * Feeds one chunk of audio for a session, starting playback when needed. An empty session id
     * is ignored. With streaming on, chunks for a paused or destroyed player are dropped. If no
     * player exists, or streaming is on and the player has not been asked to play, the chunk
     * starts a new play through startPlay with this listener and format; otherwise the chunk goes
     * straight to the existing player.
     */
    public void appendAudioData(Context context, String sessionId, @Nullable byte[] data,
                                boolean isFinal, @NonNull AudioTrackConfig.Format format,
                                boolean streaming, ApolloEventListener eventListener) {
        if (TextUtils.isEmpty(sessionId)) {
            return;
        }
        AiLiveAudioPlayer aiAudioPlayer = players.get(sessionId);
        if (aiAudioPlayer != null && streaming) {
            if (aiAudioPlayer.getState() == AiLiveAudioPlayState.pause ||
                    aiAudioPlayer.getState() == AiLiveAudioPlayState.destroy) {
                return;
            }
        }
        // For example, the first chunk of a session finds no player, so startPlay creates one and
        // plays that data; later chunks for the same session take the else branch and are fed.
        if (aiAudioPlayer == null || (streaming && !aiAudioPlayer.isPlayRequested())) {
            ULog.w("LiveAudioPlayerManager", "appendAudioData aiAudioPlayer not playing, restart play " +
                    "sessionId=" + sessionId);
            startPlay(context, AudioPlayRequest.newBuilder()
                    .withSessionId(sessionId)
                    .withAudioData(data)
                    .withCallback(eventListener)
                    .withFormat(format)
                    .build());
            // aiAudioPlayer still holds the lookup from before startPlay, so the end marker is fed
            // here only when a player already existed; a first chunk that is also final gets no
            // separate end marker.
            if (isFinal && aiAudioPlayer != null) {
                aiAudioPlayer.feedAudio(null, true, streaming);
            }
        } else {
            // The format is reapplied on every chunk, so a caller can change the sample rate
            // during a session.
            aiAudioPlayer.setFormat(format);
            aiAudioPlayer.feedAudio(data, isFinal, streaming);
        }
    }

    /**
     * Streaming shortcut that always uses 16 kHz PCM.
     */
    public void appendAudioDataDefault(Context context, String sessionId, @Nullable byte[] data, boolean isFinal, ApolloEventListener eventListener){
        appendAudioData(context, sessionId, data, isFinal, AudioTrackConfig.Format.PCM_16K, true, eventListener);
    }

    /**
     * Clears the player's buffered audio but keeps the player and its stored listener.
     */
    public void stopPlayer(String sessionId) {
        AiLiveAudioPlayer player = players.get(sessionId);
        if (player != null) {
            player.resetBuffers();
        }
    }

    public boolean hasPlayer(String sessionId) {
        return players.get(sessionId) != null;
    }

    /**
     * Creates the player if needed and starts it asynchronously without audio data or a listener,
     * using a fixed scene string instead of a voice.
     */
    public void startPlayer(Context context, String sessionId) {
        AiLiveAudioPlayer player = getOrCreatePlayer(context, sessionId);
        player.setScene("quark-ai-center");
        player.startPlaybackAsync();
    }

    /**
     * True only when a player exists, has been asked to play and is not completed.
     */
    public boolean isPlaying(String sessionId) {
        AiLiveAudioPlayer player = players.get(sessionId);
        if (player == null || !player.isPlayRequested() || player.isCompleted()) {
            return false;
        }
        return true;
    }

    public void pausePlay(String sessionId, boolean immediately) {
        ULog.i("LiveAudioPlayerManager", "pausePlay sessionId=" + sessionId);
        AiLiveAudioPlayer aiAudioPlayer = players.get(sessionId);
        if (aiAudioPlayer != null) {
            aiAudioPlayer.pause(immediately);
        }
    }

    /**
     * Releases the player, then removes both the player and the listener entry, so the next call
     * for this session creates a new player.
     */
    public void releasePlayerSession(String sessionId) {
        ULog.i("LiveAudioPlayerManager", "releaseAudioPlayerTask sessionId=" + sessionId);
        AiLiveAudioPlayer player = players.get(sessionId);
        if(player != null){
            player.release(true);
        }
        players.remove(sessionId);
        callbacks.remove(sessionId);
    }

    public void resumePlay(String sessionId, boolean immediately) {
        ULog.i("LiveAudioPlayerManager", "resumePlay sessionId=" + sessionId);
        AiLiveAudioPlayer aiAudioPlayer = players.get(sessionId);
        if (aiAudioPlayer != null) {
            aiAudioPlayer.resume(immediately);
        }
    }

    /**
     * Configures the session's player from the request and starts it; a null request or empty
     * session id does nothing. MP3 turns streaming on, while other codecs leave the player's
     * streaming setting as it was. The voice is passed as the scene. The stored listener is
     * replaced by the request's callback, or removed when there is none, so an earlier request's
     * listener stops getting events.
     */
    public void startPlay(Context context, AudioPlayRequest request) {
        if (request == null) {
            return;
        }
        ULog.i("LiveAudioPlayerManager", "startPlay sessionId=" + request.getSessionId() +
                ", data=" + (request.getAudioData() != null ? request.getAudioData().length : 0) +
                ", audioFormat=" + request.getFormat());
        if (TextUtils.isEmpty(request.getSessionId())) {
            return;
        }
        AiLiveAudioPlayer player = getOrCreatePlayer(context, request.getSessionId());
        player.setFormat(request.getFormat());
        if (request.getCodecType() == AudioTrackConfig.AudioCodeType.MP3) {
            player.setStreaming(true);
        }
        player.setScene(request.getVoice());
        if (request.getCallback() != null) {
            callbacks.put(request.getSessionId(), request.getCallback());
        } else {
            callbacks.remove(request.getSessionId());
        }
        player.play(request.getAudioData(), request.getSpeed());
    }

    /**
     * Releases every player that has been asked to play; entries stay in the map, so hasPlayer
     * still returns true for them until releasePlayerSession.
     */
    public void stopAllPlayers() {
        ULog.i("LiveAudioPlayerManager", "stopAllAudioPlayerTask");
        for (Map.Entry<String, AiLiveAudioPlayer> entry : players.entrySet()) {
            AiLiveAudioPlayer player = entry.getValue();
            if (player != null && player.isPlayRequested()) {
                player.release(true);
            }
        }
    }

    /**
     * Releases the player but keeps both map entries, unlike releasePlayerSession.
     */
    public void cancelPlayerTask(String sessionId) {
        ULog.i("LiveAudioPlayerManager", "stopAudioPlayerTask sessionId=" + sessionId);
        AiLiveAudioPlayer player = players.get(sessionId);
        if (player != null) {
            player.release(true);
        }
    }

    // 静态内部类实现单例
    private static class SingletonHolder {
        /**
         * Created on the first getInstance call through holder-class initialization, which the JVM
         * runs once even under concurrent access.
         */
        private static final LiveAudioPlayerManager INSTANCE = new LiveAudioPlayerManager();
    }
}
