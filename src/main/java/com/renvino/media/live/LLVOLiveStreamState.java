package com.renvino.media.live;

/**
 * STREAM_UNKNOWN_STATE is never produced by LLVOLiveStream.callbackMsg.
 */
public enum LLVOLiveStreamState {

    STREAM_INIT_STATE,      //初始化状态

    STREAM_START_STATE,     //开始状态

    STREAM_PUSHING_STATE,   //推流中状态

    STREAM_STOP_STATE,      //停止状态

    STREAM_UNKNOWN_STATE,   //未知状态
}
