/*
 * Single-method callback that reports a success flag together with a Bundle of result parameters.
 */
package com.alrivik.common.velreria;

import android.os.Bundle;

public interface ICallback {

    void result(boolean success, Bundle params);

}
