/*
 * Reports a success with a URL and a raw map, an error message, or a cancel.
 */
package app.callback9;

import java.util.Map;

public interface ResultCallback {

  void onSuccess(String url, Map map);

  void onError(String message);

  void onCancel();
}
