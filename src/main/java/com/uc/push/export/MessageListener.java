/*
 * Listener contract with one method that takes a parsed PushMsg.
 */
package com.uc.push.export;

import com.uc.push.data.PushMsg;

public interface MessageListener {
    public void onMessage(PushMsg msg);
}
