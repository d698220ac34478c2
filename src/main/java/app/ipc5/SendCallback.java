/*
 * Receives the outcome of an IPC send: success, or failure with the exception's message.
 */
package app.ipc5;

public interface SendCallback {

  void onSuccess();

  void onFail(String msg);
}
