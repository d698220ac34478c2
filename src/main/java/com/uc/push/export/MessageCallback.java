/*
 * Callback contract that receives one parsed PushMsg at a time.
 */
package com.uc.push.export;

import com.uc.push.data.PushMsg;

public interface MessageCallback {
    void onMessage(PushMsg pushMsg);
}
