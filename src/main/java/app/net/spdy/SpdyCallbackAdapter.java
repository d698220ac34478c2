/*
 * Implements the three shown Spdycb callbacks with empty bodies, so subclasses can extend it and
 * override only the data or request events they need.
 */
package app.net.spdy;

import org.android.spdy.SpdySession;
import org.android.spdy.Spdycb;

public class SpdyCallbackAdapter implements Spdycb {

  @Override
  public void spdyDataRecvCallback(SpdySession spdySession, boolean close, long streamId, int dataLength, Object context) {

  }

  @Override
  public void spdyRequestRecvCallback(SpdySession spdySession, long streamId, Object context) {

  }

  @Override
  public void spdyDataSendCallback(SpdySession spdySession, boolean close, long streamId, int dataLength, Object context) {

  }
}
