/*
 * Decodes the image at imagePath with the bound 500, wraps the bitmap for the MNN CV runtime and
 * runs the "pic_have_word" algorithm, whose result ClassifyResultCallback forwards to the weakly
 * held ValueCallback. MeltaBexDetector.detectImage runs this task on the executor after
 * asynchronous Walle initialization succeeds.
 */
package com.alrivik.feature.study.main.detector.image;

import android.graphics.Bitmap;
import android.webkit.ValueCallback;

import com.alrivik.feature.wama.WalleServiceProxy;
import com.alrivik.brivanix.utils.ProImageUtils;

import java.lang.ref.WeakReference;
import java.util.HashMap;

public final class ImageClassifyTask implements Runnable {

                    public final String imagePath;
                    /**
                     * Only a weak reference is held, so the task does not keep the callback
                     * reachable, and a collected callback means the result is dropped.
                     */
                    public final WeakReference callbackRef;

                    public ImageClassifyTask(String imagePath, WeakReference callbackRef) {
                        this.imagePath = imagePath;
                        this.callbackRef = callbackRef;
                    }

                    @Override
                    public final void run() {
                        String imagePath = this.imagePath;
                        WeakReference callbackRef = this.callbackRef;

                        try {
                            HashMap<String, Object> input0Map = new HashMap<>();
                            Bitmap decodeScaled = ProImageUtils.decodeScaled(imagePath, 500L);
                            // A null bitmap skips the algorithm, and in that case the callback is
                            // never called.
                            if (decodeScaled != null) {
                                input0Map.put("_image", WalleServiceProxy.getInstance().wrapBitmapToMNNCVImage(decodeScaled));
                                WalleServiceProxy.getInstance().runImageAlgo("pic_have_word", input0Map, new MeltaBexDetector.ClassifyResultCallback(callbackRef));
                            }
                        } catch (Exception e2) {
                            if (callbackRef.get() != null) {
                                ((ValueCallback) callbackRef.get()).onReceiveValue(Classify.UNKNOWN);
                            }
                        }

                    }
                }
