/*
 * Concurrent map of user-agent strings with case-insensitive keys, since get and put both
 * lowercase the key. When an observer is set, each put also posts an onUserAgentPut call to the
 * main thread, carrying the lowercased key and the old and new values.
 */
package com.uc.nezha.feature.useragent;

import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;

import java.util.concurrent.ConcurrentHashMap;

public class UATypeStringMap extends ConcurrentHashMap<String, String> {
    private Handler mMainHandler = new Handler(Looper.getMainLooper());
    private UAObserver mObserver;

    public void setObserver(UAObserver observer) {
        mObserver = observer;
    }

    @Override
    public String get(Object key) {
        return super.get(key.toString().toLowerCase());
    }

    @Override
    public String put(@NonNull String key, @NonNull final String value) {
        final String lowerKey = key.toLowerCase();
        final String previous = super.put(lowerKey, value);
        if (mObserver != null) {
            mMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    // The observer is only notified if it is a UserAgentController; a failed cast
                    // or any throwable from the callback is swallowed.
                    try {
                        ((UserAgentController) mObserver).onUserAgentPut(lowerKey, previous, value);
                    } catch (Throwable e) {

                    }

                }
            });
        }

        return previous;
    }

    public interface UAObserver {
    }
}
