/*
 * Receives one result value of type T. It is kept under shrinking, and QuarameraNative.addCallback
 * registers it with a key and a value class.
 */
package com.bririlin.quaramera.jni;

import androidx.annotation.Keep;

@Keep
public interface IQuarameraCallback<T> {

    void onResult(T value);
}
