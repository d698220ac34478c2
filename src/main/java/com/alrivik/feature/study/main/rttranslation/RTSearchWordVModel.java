/*
 * Holds the word-search tab's shared state: the scan State, the current word and its distinct-word
 * count, and LiveData or event channels for the crop rect, results, phonetic requests,
 * playback-done and count updates. State changes go through setState on the main thread, which
 * also resets the word data on SCANNING and IDEAL. Word and count are guarded by this object's
 * monitor because the detector callback writes them.
 */
package com.alrivik.feature.study.main.rttranslation;

import android.graphics.RectF;
import android.util.Pair;

import androidx.annotation.UiThread;
import androidx.lifecycle.MutableLiveData;

import app.context2.Logger2;
import com.uc.sdk.ulog.ULog;
import com.alrivik.feature.study.livedata.EventLiveData;
import com.alrivik.feature.study.main.rttranslation.service.TranslateResult;
import com.ucweb.common.util.thread.ThreadManager;

public class RTSearchWordVModel {

    private final MutableLiveData<RectF> rectLiveData = new MutableLiveData<>();
    private final MutableLiveData<State> stateLiveData = new MutableLiveData<>(State.IDEAL);
    private final MutableLiveData<String> wordLiveData = new MutableLiveData<>();
    /**
     * Translation result of the current word; it is null after a reset or a failed translation.
     */
    private final MutableLiveData<TranslateResult> resultLiveData = new MutableLiveData<>(null);
    /**
     * Last (word, type) published by publishTranslateResult; onStateChanged reads it for the lock
     * statistic.
     */
    private final EventLiveData<Pair<String, Integer>> pairEvent = new EventLiveData<>();
    private final EventLiveData<Pair<TranslateResult, Integer>> resultEvent = new EventLiveData<>();
    private final EventLiveData<String> wordEvent = new EventLiveData<>();
    /**
     * Posted with true when playback completes or fails, or when reading is requested while
     * offline.
     */
    private final EventLiveData<Boolean> doneEvent;
    /**
     * OneShotResultObserver posts 1 here when an auto-read lock gets its result.
     */
    private final EventLiveData<Integer> countEvent;
    /**
     * Current word as set by the detector listener; wordLiveData mirrors it on the main thread
     * through UpdateWordRunnable.
     */
    private String word;
    private int count;

    public RTSearchWordVModel() {
        new MutableLiveData<>(TranslationUIState.IDEAL);
        doneEvent = new EventLiveData<>();
        countEvent = new EventLiveData<>();
    }

    /**
     * A repeated state is ignored, and LOCK_RESULT never falls back to SCANING_WITH_RESULT, so
     * late detector words cannot unlock. Example: going from SCANNING to IDEAL clears word and
     * result to null and count to 0.
     */
    @UiThread
    public void setState(State state) {
        Logger2.assertTrue(ThreadManager.isMainThread());
        MutableLiveData<RTSearchWordVModel.State> liveData = stateLiveData;
        if (liveData.getValue() == state) {
            return;
        }
        if (liveData.getValue() == State.LOCK_RESULT && state == State.SCANING_WITH_RESULT) {
            return;
        }
        if (state == State.SCANNING || state == State.IDEAL) {
            wordLiveData.setValue(null);
            resultLiveData.setValue(null);
            synchronized (this) {
                word = null;
                count = 0;
            }
        }
        ULog.i("WordRetrieval", "RTSearchWordVModel change state from " + liveData.getValue() + " to " + state);
        liveData.setValue(state);
    }

    public EventLiveData<Integer> getUpdateCountEvent() {
        return countEvent;
    }

    public synchronized int getCount() {
        return count;
    }

    /**
     * This is synchronized. It is called from the detector callback, and setState resets it on
     * the main thread.
     */
    public synchronized void increaseCount() {
        count++;
    }

    public synchronized void setWord(String word) {
        this.word = word;
    }

    public synchronized String getWord() {
        return word;
    }

    public MutableLiveData<String> getWordLiveData() {
        return wordLiveData;
    }

    public EventLiveData<String> getWordEvent() {
        return wordEvent;
    }

    public EventLiveData<Boolean> getDoneEvent() {
        return doneEvent;
    }

    public EventLiveData<Pair<TranslateResult, Integer>> getResultEvent() {
        return resultEvent;
    }

    public MutableLiveData<RectF> getRectLiveData() {
        return rectLiveData;
    }

    public MutableLiveData<State> getStateLiveData() {
        return stateLiveData;
    }

    public EventLiveData<Pair<String, Integer>> getPairEvent() {
        return pairEvent;
    }

    public MutableLiveData<TranslateResult> getResultLiveData() {
        return resultLiveData;
    }

    public enum TranslationUIState {
        IDEAL,
        SEARCHING,
        FINISH,
        ERROR,
    }

    public enum State {
        IDEAL,
        PREPARING,
        SCANNING,
        SCANING_WITH_RESULT,
        LOCK_RESULT,
        ERROR
    }
}
