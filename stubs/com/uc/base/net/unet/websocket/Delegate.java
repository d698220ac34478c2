// Stand-in for the maker's network library WebSocket (not served by any registry): what a socket tells its owner.
package com.uc.base.net.unet.websocket;

import java.nio.ByteBuffer;

public interface Delegate {
    void onConnected(ResponseInfo info);

    void onData(UNetWebSocket.MessageType type, ByteBuffer data);

    void onError(ErrorInfo info);

    void onClosed(CloseInfo info);

    void onRTT(int rttMs);
}
