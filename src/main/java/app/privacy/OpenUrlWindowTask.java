/*
 * When run, sends an OPEN_WINDOW event with the stored URL in chapterId, animation off and the
 * default source type. Unlike OpenUrlTask, it uses send rather than post.
 */
package app.privacy;

import com.alrivik.feature.webwindow.WebWindowParams;
import message.EventDispatcher;
import message.MessageIds;

public final class OpenUrlWindowTask implements Runnable {

  public final String url;

  public OpenUrlWindowTask(String url) {
    this.url = url;
  }

  @Override
  public final void run() {
    WebWindowParams webWindowParams = new WebWindowParams();
    webWindowParams.chapterId = url;
    webWindowParams.isAnimated = false;
    webWindowParams.sourceType = WebWindowParams.SOURCE_TYPE_DEFAULT;
    EventDispatcher.getInstance()
        .send(MessageIds.OPEN_WINDOW, 0, 0, webWindowParams);
  }
}
