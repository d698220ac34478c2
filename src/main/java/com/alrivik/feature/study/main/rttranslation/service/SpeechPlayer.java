/*
 * Plays pronunciation audio for a translation result. playPhonetic picks phoneticMeiUrl for type 2
 * or phoneticYinUrl for type 1, and fetchAndPlay resolves it through PlayUrlFetcher on an I/O
 * scheduler. playIfReachable then checks the URL and the network before posting play through
 * ThreadManager. play reuses one MediaPlayer guarded by this object's lock. A shared responded
 * flag lets at most one PlayResult per request reach the ValueCallback, while the optional
 * PlaybackCallback is told about errors and completion.
 */
package com.alrivik.feature.study.main.rttranslation.service;

import android.annotation.SuppressLint;
import android.media.MediaPlayer;
import android.text.TextUtils;
import android.webkit.ValueCallback;

import androidx.annotation.Nullable;

import com.bririlin.browser.R;
import com.alrivik.feature.study.main.rttranslation.RTSearchWordStatistics;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.toast.ToastManager;
import com.ucweb.common.util.network.NetworkUtil;
import com.ucweb.common.util.thread.ThreadManager;

import io.reactivex.disposables.Disposable;

import app.context2.Logger2;

import io.reactivex.Observer;
import io.reactivex.Observable;
import rx.schedulers.SchedulerProvider;

public class SpeechPlayer {
    /**
     * Created lazily by play and reused across requests; once release has run, play returns early,
     * so it is never recreated.
     */
    private MediaPlayer mediaPlayer;
    private boolean released;
    private PlaybackCallback listener;

    /**
     * Outcome passed to the ValueCallback; elapsedMillis stays 0 when the one-argument constructor
     * is used, as it is for the early failures in playIfReachable.
     */
    static class PlayResult {
        boolean success;
        long elapsedMillis;

        public PlayResult(boolean success) {
            this.success = success;
        }

        public PlayResult(boolean success, long elapsedMillis) {
            this.success = success;
            this.elapsedMillis = elapsedMillis;
        }
    }

    /**
     * Reports failure only if nothing was reported yet for this request, but always forwards what
     * and extra to the PlaybackCallback, even after an earlier success report.
     */
    public static boolean handleError(SpeechPlayer speechPlayer, boolean[] responded, ValueCallback valueCallback, long startTime, MediaPlayer mediaPlayer, int what, int extra) {
        if (!responded[0]) {
            responded[0] = true;
            valueCallback.onReceiveValue(new PlayResult(false, System.currentTimeMillis() - startTime));
        }
        PlaybackCallback playbackCallback = speechPlayer.listener;
        if (playbackCallback != null) {
            playbackCallback.onError(what, extra);
        }
        return false;
    }

    /**
     * Sets released under the lock before releasing the player, so a later play that checks the
     * flag inside the lock returns without using the released player. Exceptions are reported and
     * swallowed.
     */
    public static void release(SpeechPlayer speechPlayer) {
        try {
            synchronized (speechPlayer) {
                speechPlayer.released = true;
                MediaPlayer mediaPlayer = speechPlayer.mediaPlayer;
                if (mediaPlayer != null) {
                    mediaPlayer.release();
                }
            }
        } catch (Exception unused) {
            Logger2.reportException();
        }
    }

    /**
     * Resets the shared player, installs listeners bound to this request's responded flag and
     * start time, then prepares and starts.
     */
    public static void play(SpeechPlayer speechPlayer, String audioUrl, boolean[] responded, ValueCallback valueCallback, long startTime) {
        try {
            // Checked without the lock as a quick exit and again inside it, because release may
            // run between the two checks.
            if (!speechPlayer.released) {
                synchronized (speechPlayer) {
                    if (speechPlayer.released) {
                        return;
                    }
                    if (speechPlayer.mediaPlayer == null) {
                        speechPlayer.mediaPlayer = new MediaPlayer();
                    }
                }
                if (speechPlayer.mediaPlayer.isPlaying()) {
                    speechPlayer.mediaPlayer.stop();
                }
                // reset returns the player to the idle state that setDataSource requires, whatever
                // the previous request left behind.
                speechPlayer.mediaPlayer.reset();
                speechPlayer.mediaPlayer.setDataSource(audioUrl);
                speechPlayer.mediaPlayer.setOnPreparedListener(new PlayerPreparedListener(speechPlayer, responded, valueCallback, startTime));
                speechPlayer.mediaPlayer.setOnErrorListener(new PlayerErrorListener(speechPlayer, responded, valueCallback, startTime));
                speechPlayer.mediaPlayer.setOnCompletionListener(mediaPlayer -> {
                    PlaybackCallback playbackCallback = speechPlayer.listener;
                    if (playbackCallback != null) {
                        playbackCallback.onCompleted();
                    }
                });
                // prepare blocks until the source is ready or throws; any exception lands in the
                // catch, which reports failure unless a listener already has.
                speechPlayer.mediaPlayer.prepare();
                speechPlayer.mediaPlayer.start();
            }
        } catch (Exception e) {
            Logger2.reportException();
            if (!responded[0]) {
                responded[0] = true;
                PlayResult playResult = new PlayResult(false, System.currentTimeMillis() - startTime);
                e.getMessage();
                valueCallback.onReceiveValue(playResult);
            }
        }
    }

    /**
     * Static entry used by fetchAndPlay's observer to reach the private playIfReachable.
     */
    static void startPlayback(SpeechPlayer speechPlayer, String audioUrl, ValueCallback valueCallback) {
        speechPlayer.playIfReachable(audioUrl, valueCallback);
    }

    /**
     * Example: an empty URL reports PlayResult(false) and onError(-1, -1); with no network it
     * shows a toast, reports PlayResult(false) and onError(-2, -2). Otherwise the start time is
     * taken before posting, so the measured time includes queueing.
     */
    private synchronized void playIfReachable(@Nullable String audioUrl, ValueCallback<PlayResult> valueCallback) {
        long currentTimeMillis = System.currentTimeMillis();
        if (TextUtils.isEmpty(audioUrl)) {
            valueCallback.onReceiveValue(new PlayResult(false));
            PlaybackCallback playbackCallback = this.listener;
            if (playbackCallback != null) {
                playbackCallback.onError(-1, -1);
            }
        } else if (!NetworkUtil.isConnected()) {
            ToastManager.getInstance().showToast(ResourceUtil.getString(R.string.PronunciationPlayer_f97da4d4), 0);
            valueCallback.onReceiveValue(new PlayResult(false));
            PlaybackCallback playbackCallback2 = this.listener;
            if (playbackCallback2 != null) {
                playbackCallback2.onError(-2, -2);
            }
        } else {
            // guards against reporting the result more than once
            boolean[] responded = new boolean[1];
            ThreadManager.post(0, () -> play(this, audioUrl, responded, valueCallback, currentTimeMillis));
        }
    }

    /**
     * A null result reports onError(-1, -1) and no PlayResult; a type other than 1 or 2 does
     * nothing.
     */
    public void playPhonetic(TranslateResult translateResult, int type) {
        if (translateResult == null) {
            Logger2.warn("translateResult == null");
            PlaybackCallback playbackCallback = this.listener;
            if (playbackCallback != null) {
                playbackCallback.onError(-1, -1);
            }
        } else if (type == 2) {
            String directUrl = null;
            // directUrl is always null here, so this always takes the fetch path.
            if (TextUtils.isEmpty(directUrl)) {
                fetchAndPlay(translateResult.phoneticMeiUrl);
            } else {
                playIfReachable(directUrl, new WordPlayStatCallback());
            }
        } else if (type == 1) {
            String directUrl = null;
            if (TextUtils.isEmpty(directUrl)) {
                fetchAndPlay(translateResult.phoneticYinUrl);
            } else {
                playIfReachable(directUrl, new WordPlayStatCallbackTwin());
            }
        }
    }

    @SuppressLint({"CheckResult"})
    public void fetchAndPlay(@Nullable String phoneticUrl) {
        if (!TextUtils.isEmpty(phoneticUrl)) {
            long[] costTicket = new long[1];
            Observable.just(phoneticUrl).subscribeOn(SchedulerProvider.io()).map(new PlayUrlFetcher(costTicket)).subscribe(new Observer<String>() {
                @Override
                public void onComplete() {
                }

                @Override
                public void onError(Throwable fetchError) {
                    // A fetch failure reports play time 0, success false and the exception
                    // message, such as "not_res" or "error_json".
                    RTSearchWordStatistics.reportPlayTime(costTicket[0], 0L, false, fetchError.getMessage());
                }

                @Override
                public void onNext(String playUrl) {
                    PlayResultCallback playResultCallback = new PlayResultCallback(costTicket);
                    // An empty url from the JSON ends in playIfReachable's empty-URL branch.
                    SpeechPlayer.startPlayback(SpeechPlayer.this, playUrl, playResultCallback);
                }

                @Override
                public void onSubscribe(Disposable disposable) {
                }
            });
        }
    }

    /**
     * onCompleted comes from MediaPlayer completion; onError carries MediaPlayer's codes, or -1
     * and -2 from this class for a missing result, an empty URL or no network.
     */
    public interface PlaybackCallback {
        void onCompleted();

        void onError(int what, int extra);
    }

    public void setPlaybackListener(PlaybackCallback playbackCallback) {
        this.listener = playbackCallback;
    }
}
