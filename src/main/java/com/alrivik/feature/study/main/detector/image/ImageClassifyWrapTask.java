/*
 * Runs the same decode, wrap and "pic_have_word" sequence as ImageClassifyTask.
 * MeltaBexDetector.detectImage uses it when WalleServiceProxy already reports initialization
 * complete, so no init wait comes before it.
 */
package com.alrivik.feature.study.main.detector.image;

import android.graphics.Bitmap;
import android.webkit.ValueCallback;

import com.alrivik.feature.wama.WalleServiceProxy;
import com.alrivik.brivanix.utils.ProImageUtils;

import java.lang.ref.WeakReference;
import java.util.HashMap;

public final class ImageClassifyWrapTask implements Runnable {

                public final String imagePath;
                public final WeakReference callbackRef;

                public ImageClassifyWrapTask(String imagePath, WeakReference callbackRef) {
                    this.imagePath = imagePath;
                    this.callbackRef = callbackRef;
                }

                @Override
                public final void run() {
                    String imagePath = this.imagePath;
                    WeakReference callbackRef = this.callbackRef;

                    try {
                        HashMap<String, Object> input0Map = new HashMap<>();
                        // The path and the bound 500L go to decodeScaled; a null bitmap ends the
                        // task without any callback.
                        Bitmap decodeScaled = ProImageUtils.decodeScaled(imagePath, 500L);
                        if (decodeScaled != null) {
                            // The bitmap is wrapped into an MNN CV image before it is stored under
                            // the "_image" input key.
                            input0Map.put("_image", WalleServiceProxy.getInstance().wrapBitmapToMNNCVImage(decodeScaled));
                            WalleServiceProxy.getInstance().runImageAlgo("pic_have_word", input0Map, new MeltaBexDetector.ClassifyResultCallback(callbackRef));
                        }
                    } catch (Exception e) {
                        if (callbackRef.get() != null) {
                            ((ValueCallback) callbackRef.get()).onReceiveValue(Classify.UNKNOWN);
                        }
                    }
                }
            }
