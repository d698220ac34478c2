/*
 * When run, delivers a stored Classify result to a ValueCallback; ClassifyResultCallback posts it
 * through ThreadManager.post once the algorithm label has been read.
 */
package com.alrivik.feature.study.main.detector.image;

import android.webkit.ValueCallback;

import java.util.Objects;

public final class ClassifyCallbackTask implements Runnable {

                    public final ValueCallback callback;
                    public final Classify result;

                    public ClassifyCallbackTask(ValueCallback callback, Classify result) {
                        this.callback = callback;
                        this.result = result;
                    }

                    @Override
                    public final void run() {
                        ValueCallback callback = this.callback;
                        Objects.toString(callback);
                        // A null callback would throw NullPointerException here, and the detector
                        // only posts this task after checking that its weak reference is still
                        // set.
                        callback.onReceiveValue(this.result);
                    }
                }
