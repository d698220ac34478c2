package com.alrivik.feature.clouddrive.sniffer;

/**
 * Sniffer状态变更的回调
 */
public interface SnifferStateCallback {

    /**
     * Called when sniffing begins.
     */
    void onStart();

    void onFinish();

    /**
     * Called when the save request was submitted, before it is sent.
     */
    void onSubmit();

    /**
     * Receives the sniff result as a JSON string.
     */
    void onSuccess(String resultJson);
}
