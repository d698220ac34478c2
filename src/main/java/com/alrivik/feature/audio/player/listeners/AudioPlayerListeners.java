/*
 * Keeps a registry of audio play listeners and passes engine events on to each of them. Every
 * notify method except notifyPlayBeanChange first returns early if the engine is null, if no
 * listeners are registered, or if the engine reports no state info. Only after those checks does
 * it loop over the listeners, skipping null entries. Registration and removal can happen at any
 * time, even from inside a callback, because dispatch iterates over a copy-on-write snapshot.
 */
package com.alrivik.feature.audio.player.listeners;

import com.alrivik.feature.audio.engine.AudioPlayBean;
import com.alrivik.feature.audio.engine.AudioStateInfo;
import com.alrivik.feature.audio.engine.IAudioEngine;
import com.alrivik.feature.audio.player.OnAudioPlayListener;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class AudioPlayerListeners {

    private static final String TAG = "AudioPlayerListeners";

    /**
     * Iteration walks a snapshot, so adding or removing a listener during dispatch never throws. A
     * listener removed mid-dispatch may still receive the event that is in progress.
     */
    private final List<OnAudioPlayListener> mAudioPlayListeners = new CopyOnWriteArrayList<OnAudioPlayListener>();

    public void addAudioPlayListener(OnAudioPlayListener listener) {
        // Null listeners are ignored, and so are listeners already present by equals. A listener
        // registered twice therefore still gets one callback per event.
        if (listener != null && !mAudioPlayListeners.contains(listener)) {
            mAudioPlayListeners.add(listener);
        }
    }

    /**
     * Sends onAudioPlayerDestroy only when the engine is non-null and still reports state info. If
     * the engine is null, no listener hears about the destroy.
     */
    public void notifyDestroy(IAudioEngine audioEngine) {
        if (audioEngine == null) {
            return;
        }
        boolean bHasListener = !mAudioPlayListeners.isEmpty();
        if (!bHasListener) {
            return;
        }
        if (audioEngine.getStateInfo() == null) {
            return;
        }
        for (OnAudioPlayListener playListener : mAudioPlayListeners) {
            if (playListener != null) {
                playListener.onAudioPlayerDestroy();
            }
        }
    }

    /**
     * The message and both integer codes are forwarded unchanged. The engine is used only as a
     * gate: null or stateless means nothing is sent.
     */
    public void notifyOnError(IAudioEngine mAudioPlayer, String extra, int arg1, int arg2) {
        if (mAudioPlayer == null) {
            return;
        }
        boolean bHasListener = !mAudioPlayListeners.isEmpty();
        if (!bHasListener) {
            return;
        }
        if (mAudioPlayer.getStateInfo() == null) {
            return;
        }
        for (OnAudioPlayListener playListener : mAudioPlayListeners) {
            if (playListener != null) {
                playListener.onError(extra, arg1, arg2);
            }
        }
    }

    /**
     * Takes no engine, so an empty listener list is the only reason it skips. Either bean may be
     * null and is passed through as given.
     */
    public void notifyPlayBeanChange(AudioPlayBean oldPlayBean, AudioPlayBean newPlayBean, int media) {
        boolean bHasListener = !mAudioPlayListeners.isEmpty();
        if (!bHasListener) {
            return;
        }
        for (OnAudioPlayListener playListener : mAudioPlayListeners) {
            if (playListener != null) {
                playListener.onPlayBeanChange(oldPlayBean, newPlayBean, media);
            }
        }
    }

    /**
     * Like the other notifiers, an engine returning null state info is ignored and nothing is
     * sent.
     */
    public void notifyProgressChanged(IAudioEngine mAudioPlayer) {
        // state 5: the engine is released
        if (mAudioPlayer == null || mAudioPlayer.getStateInfo() == null
                || mAudioPlayer.getStateInfo().getState() == 5) {
            return;
        }
        boolean bHasListener = !mAudioPlayListeners.isEmpty();
        if (!bHasListener) {
            return;
        }
        for (OnAudioPlayListener playListener : mAudioPlayListeners) {
            if (playListener == null) {
                continue;
            }
            // Duration and position are read again for each listener. A negative value in either
            // one suppresses the callback for that listener: for example, duration -1 with
            // position 0 sends nothing.
            int duration = mAudioPlayer.getDuration();
            int curPos = mAudioPlayer.getCurPos();
            if (duration >= 0 && curPos >= 0) {
                // The values passed here are fresh reads from the engine, not the ones just
                // checked.
                playListener.onProgressChanged(mAudioPlayer.getStateInfo(), mAudioPlayer.getDuration(),
                        mAudioPlayer.getCurPos());
            }
        }
    }

    /**
     * Forwards the given speed together with the engine's current state info, which is re-read for
     * each listener.
     */
    public void notifySpeedChanged(IAudioEngine mAudioPlayer, float speed) {
        if (mAudioPlayer == null) {
            return;
        }
        boolean bHasListener = !mAudioPlayListeners.isEmpty();
        if (!bHasListener) {
            return;
        }

        if (mAudioPlayer.getStateInfo() == null) {
            return;
        }

        for (OnAudioPlayListener playListener : mAudioPlayListeners) {
            if (playListener != null) {
                playListener.onSpeedChanged(mAudioPlayer.getStateInfo(), speed);
            }
        }
    }

    public void notifyStateChanged(IAudioEngine audioEngine) {
        if (audioEngine == null) {
            return;
        }
        boolean bHasListener = !mAudioPlayListeners.isEmpty();
        if (!bHasListener) {
            return;
        }
        // State info is read once, so every listener in this dispatch gets the same object.
        AudioStateInfo stateInfo = audioEngine.getStateInfo();
        if(stateInfo == null) {
            return;
        }
        for (OnAudioPlayListener playListener : mAudioPlayListeners) {
            if (playListener == null) {
                continue;
            }
            stateInfo.getState();
            playListener.onStateChanged(stateInfo, stateInfo.getState());
        }
    }

    /**
     * Removing a listener that is absent, or null, leaves the list unchanged.
     */
    public void removeAudioPlayListener(OnAudioPlayListener listener) {
        mAudioPlayListeners.remove(listener);
    }
}
