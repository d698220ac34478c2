/*
 * Wraps a Flutter error reply as a Runnable so it can be posted to another thread, as
 * LearnMethodCallHandler does for failed video requests; the details argument is always null.
 */
package app.bridge5;

import io.flutter.plugin.common.MethodChannel;

/**
 * 回调 result.error(errorCode, errorMessage, null)
 */
public final class ErrorReplyTask implements Runnable {

  public final MethodChannel.Result result;
  public final String errorCode;
  public final String errorMessage;

  public ErrorReplyTask(MethodChannel.Result result, String errorCode, String errorMessage) {
    this.result = result;
    this.errorCode = errorCode;
    this.errorMessage = errorMessage;
  }

  @Override
  public final void run() {
    result.error(errorCode,errorMessage,null);
  }
}
