/*
 * For every answer, whether true, false or null, dispatches MSG_SIGN_NAME with the stored
 * sign-name context as payload and zero arguments. The Boolean is only cast, so a value of another
 * type throws.
 */
package com.alrivik.feature.study.edit;

import com.bririlin.kmp.base.utils.ValueCallback2;
import com.alrivik.feature.study.edit.sign.SignNameContext;

import message.EventDispatcher;
import message.MessageIds;

public final class SignNameConfirmCallback implements ValueCallback2 {
    public final SignNameContext signNameContext;

    public SignNameConfirmCallback(SignNameContext signNameContext) {
        this.signNameContext = signNameContext;
    }

    @Override
    public final void onReceiveValue(Object value) {
        Boolean confirmed = (Boolean) value;
        EventDispatcher.getInstance().dispatch(MessageIds.MSG_SIGN_NAME, 0, 0, signNameContext);
    }
}
