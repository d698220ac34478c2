/*
 * Forwards each received value to refreshPageState on the held window manager. The value must be
 * an Integer, or the cast throws ClassCastException.
 */
package com.alrivik.feature.study.edit;

import com.bririlin.kmp.base.utils.ValueCallback2;

class WindowStateCallback implements ValueCallback2 {

    final CyleRioWindowManager manager;

    WindowStateCallback(CyleRioWindowManager cyleRioWindowManager) {
        this.manager = cyleRioWindowManager;
    }

    @Override
    public void onReceiveValue(Object value) {
        CyleRioWindowManager.refreshPageState(this.manager, (Integer) value);
    }
}
