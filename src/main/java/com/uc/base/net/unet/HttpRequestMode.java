package com.uc.base.net.unet;

/** How a request hands back its body: read whole (ASYNC), as a blocking stream (SYNC) or as a coroutine stream. */
public enum HttpRequestMode {
    SYNC,
    ASYNC,
    STREAM_ASYNC
}
