/*
 * Receives chat edit results and passes the list to the edit context's value callback when one is
 * set. It then asks the window manager to close, whether or not a callback was present.
 */
package com.alrivik.feature.study.edit;

import android.webkit.ValueCallback;

import com.alrivik.feature.study.chat.ChatEditResultCallbackData;

import java.util.List;

class CyleRioWindowManager$ChatResultCallback implements ValueCallback<List<ChatEditResultCallbackData>> {

    final CyleRioWindowManager windowManager;

    CyleRioWindowManager$ChatResultCallback(CyleRioWindowManager manager) {
        windowManager = manager;
    }

    @Override
    public void onReceiveValue(List<ChatEditResultCallbackData> list) {
        if (CyleRioWindowManager.getEditContext(windowManager).getValueCallback() != null) {
            CyleRioWindowManager.getEditContext(windowManager).getValueCallback().onReceiveValue(list);
        }
        CyleRioWindowManager.requestClose(windowManager, true, false);
    }
}
