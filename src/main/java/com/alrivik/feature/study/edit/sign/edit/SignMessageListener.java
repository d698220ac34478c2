/*
 * Receiver for the messages SignEditListenerRegistry fans out, given the message id and the
 * Message.
 */
package com.alrivik.feature.study.edit.sign.edit;

import android.os.Message;

public interface SignMessageListener {

    void onMessage(int what, Message message);
}
