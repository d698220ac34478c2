/*
 * Callback carrying a success flag and a Bundle of result details.
 */
package com.alrivik.feature.velreria.service;

import android.os.Bundle;

public interface IRequestResult {
    public void result(boolean ret, Bundle bundle);
}
