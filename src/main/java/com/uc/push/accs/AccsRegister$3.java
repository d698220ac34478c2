/*
 * Callback adapter that forwards onSuccess and onFailure to the wrapped callback; if the wrapped
 * callback is null, the results are dropped.
 */
package com.uc.push.accs;

import com.taobao.agoo.ICallback;

final class AccsRegister$3 extends com.taobao.agoo.ICallback {

    final ICallback val$callback;

    AccsRegister$3(com.taobao.agoo.ICallback iCallback) {
        this.val$callback = iCallback;
    }

    @Override
    public void onFailure(String errorCode, String errorMessage) {
        if (this.val$callback != null) {
            this.val$callback.onFailure(errorCode, errorMessage);
        }
    }

    @Override
    public void onSuccess() {
        if (this.val$callback != null) {
            this.val$callback.onSuccess();
        }
    }
}
