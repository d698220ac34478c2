/*
 * Receives a byte buffer with its width and height; it is kept under code shrinking.
 */
package com.bririlin.quaramera.jni;

import androidx.annotation.Keep;

@Keep
public interface IQurameraFilterCallBack {
    void onFinish(byte[] bytes, int width, int height);
}
