/*
 * Receives each message delivered through IULiveRmbAdapter as a JSON string.
 */
package com.evvevel.interact.framework.adapter.rmb;

public interface IULiveRmbMessageListener {
    void onReceivedData(String json);
}
