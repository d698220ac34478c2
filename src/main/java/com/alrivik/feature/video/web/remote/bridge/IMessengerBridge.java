/*
 * Empty marker type; RemoteRequest.send casts any non-null bridge to MediaPlayerMessenger.
 */
package com.alrivik.feature.video.web.remote.bridge;

public interface IMessengerBridge {
}
