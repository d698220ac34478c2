/*
 * Request-result callback that ignores the status and bundle it receives and does nothing.
 */
package com.alrivik.feature.webwindow;

import android.os.Bundle;

import com.alrivik.feature.velreria.service.IRequestResult;

public final class EmptyRequestResult implements IRequestResult {

    @Override
    public final void result(boolean status, Bundle result) {}
}
