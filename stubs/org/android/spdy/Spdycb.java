// Stand-in for the maker's SPDY callbacks (not taken from any registry).
package org.android.spdy;

public interface Spdycb {
    void spdyDataRecvCallback(SpdySession session, boolean close, long streamId, int dataLength, Object context);

    void spdyRequestRecvCallback(SpdySession session, long streamId, Object context);

    void spdyDataSendCallback(SpdySession session, boolean close, long streamId, int dataLength, Object context);
}
