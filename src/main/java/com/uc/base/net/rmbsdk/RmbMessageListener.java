package com.uc.base.net.rmbsdk;

/**
 * Receives the messages of a topic or channel registered with RmbManager, on the rmb thread.
 */
public interface RmbMessageListener {
    void onReceivedData(RmbMessageData data);
}
