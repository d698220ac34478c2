/*
 * When run, posts an OPEN_WINDOW event whose WebWindowParams carry the stored URL in the channel
 * field, with zero for both int arguments.
 */
package app.privacy;

import com.alrivik.feature.webwindow.WebWindowParams;
import message.EventDispatcher;
import message.MessageIds;

public final class OpenUrlTask implements Runnable {

  public final String url;

  public OpenUrlTask(final String url) {
    this.url = url;
  }

  @Override
  public final void run() {
    WebWindowParams webWindowParams = new WebWindowParams();
    webWindowParams.channel = url;
    EventDispatcher.getInstance().post(MessageIds.OPEN_WINDOW, 0, 0, webWindowParams);
  }
}
