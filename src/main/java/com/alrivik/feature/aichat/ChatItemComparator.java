/*
 * Treats two ConfirmationState values as equal when their ASR-showing flags match, regardless of
 * their other fields.
 */
package com.alrivik.feature.aichat;

import com.alrivik.feature.aichat.vmodel.ConfirmationState;

import app.functions.BinaryAction;

public final class ChatItemComparator implements BinaryAction {

    @Override
    public final Object invoke(Object first, Object second) {
        ConfirmationState pre = (ConfirmationState) first;
        ConfirmationState cur = (ConfirmationState) second;
        // Either argument that is not a ConfirmationState throws ClassCastException at the casts
        // above.
        return pre.getAsrShowing() == cur.getAsrShowing();
    }
}
