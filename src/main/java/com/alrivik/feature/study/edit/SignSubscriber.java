/*
 * On each LiveData change, casts the new value to ActionParams2, which is not used further, and
 * requests the result page. The window manager then runs runEvent with the value it delivers.
 */
package com.alrivik.feature.study.edit;

import androidx.lifecycle.Observer;

import com.alrivik.feature.study.main.ActionContract;

public final class SignSubscriber implements Observer {
    public final CyleRioWindowManager windowManager;

    public SignSubscriber(CyleRioWindowManager cyleRioWindowManager) {
        this.windowManager = cyleRioWindowManager;
    }

    @Override
    public final void onChanged(Object obj) {
        ActionContract.ActionParams2 actionParams2 = (ActionContract.ActionParams2) obj;
        CyleRioWindowManager cyleRioWindowManager = this.windowManager;
        cyleRioWindowManager.requestResultPage(value -> CyleRioWindowManager.runEvent(cyleRioWindowManager, value));
    }
}
