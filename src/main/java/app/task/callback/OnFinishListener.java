/*
 * Callback receiving a success flag and a message when work finishes.
 */
package app.task.callback;

public interface OnFinishListener {
  void onFinish(boolean isSuccess, String message);
}
