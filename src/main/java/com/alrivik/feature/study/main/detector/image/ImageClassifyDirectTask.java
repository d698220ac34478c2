/*
 * Runs the "pic_have_word" image algorithm on a picture decoded by ProImageUtils.decodeScaled with
 * the bound 500, and ClassifyResultCallback delivers the outcome to the weakly held callback.
 */
package com.alrivik.feature.study.main.detector.image;

import com.alrivik.feature.wama.WalleServiceProxy;
import com.alrivik.brivanix.utils.ProImageUtils;

import java.lang.ref.WeakReference;
import java.util.HashMap;

public final class ImageClassifyDirectTask implements Runnable {

                public final String imagePath;
                public final WeakReference callbackRef;

                public ImageClassifyDirectTask(String imagePath, WeakReference callbackRef) {
                    this.imagePath = imagePath;
                    this.callbackRef = callbackRef;
                }

                @Override
                public final void run() {
                    HashMap<String, Object> input0Map = new HashMap<>();
                    // The decoded bitmap, possibly null, is put in as is, without the MNN wrapping
                    // the other classify tasks use; exceptions thrown here go to the executor
                    // instead of producing UNKNOWN.
                    input0Map.put("_image", ProImageUtils.decodeScaled(imagePath, 500L));
                    WalleServiceProxy.getInstance().runImageAlgo("pic_have_word", input0Map, new MeltaBexDetector.ClassifyResultCallback(callbackRef));
                }
            }
