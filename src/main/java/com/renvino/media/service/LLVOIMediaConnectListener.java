package com.renvino.media.service;

/**
 * Told when the media service binding set up by LLVO.bindService connects and disconnects
 * (LLVOInternal calls it after updating its MediaService field).
 */
public interface LLVOIMediaConnectListener {

    void onServiceConnected();

    void onServiceDisconnected();
}
