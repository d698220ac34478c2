/*
 * A WebView ValueCallback that counts the given CountDownLatch down once per received value, so a
 * thread awaiting the latch resumes as results arrive.
 */
package app.deeplink3;

import android.webkit.ValueCallback;

import java.util.concurrent.CountDownLatch;

public final class CountDownCallback implements ValueCallback {

  public final CountDownLatch latch;

  public CountDownCallback(CountDownLatch latch) {
    super();
    this.latch = latch;
  }

  @Override
  public final void onReceiveValue(Object value) {
    String field = (String) value;
    latch.countDown();
  }
}
