/*
 * Forwards each received value to refreshPageItem on the held window manager. The value must be an
 * Integer, or the cast throws ClassCastException.
 */
package com.alrivik.feature.study.edit;

import com.bririlin.kmp.base.utils.ValueCallback2;

class WindowIndexCallback implements ValueCallback2 {

    final CyleRioWindowManager manager;

    WindowIndexCallback(CyleRioWindowManager cyleRioWindowManager) {
        this.manager = cyleRioWindowManager;
    }

    @Override
    public void onReceiveValue(Object value) {
        CyleRioWindowManager.refreshPageItem(this.manager, (Integer) value);
    }
}
