/*
 * Receives an HTTP outcome: the data string on success, or the failed path and its HttpException
 * on error.
 */
package app.deeplink3;

import com.uc.base.net.unet.HttpException;

import org.jetbrains.annotations.NotNull;

public interface HttpCallback2 {

  void onSuccess(@NotNull String data);

  void onError(@NotNull String path,
      @NotNull HttpException e);
}
