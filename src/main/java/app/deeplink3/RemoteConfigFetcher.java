/*
 * Contract for a named source of remote configuration: fetch requests a path and reports through
 * HttpCallback2, and isValid checks a config string.
 */
package app.deeplink3;

import android.content.Context;

import org.jetbrains.annotations.NotNull;

public interface RemoteConfigFetcher {

  @NotNull
  String getName();

  boolean isValid(@NotNull String remoteConfig);

  void fetch(@NotNull Context context, @NotNull String path, @NotNull HttpCallback2 httpCallback2);
}
