/*
 * Starts an upload from a trace config, a scene label, an upload bid, the data, an optional biz id
 * and chat entrance, and two listeners. onEvent separately takes a code, optional data and a trace
 * map.
 */
package com.alrivik.chat.upload.serivce;

import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface UploadLauncher {

  void onEvent(int what, @Nullable Object data, @NotNull Map<String, String> trace);

  void startUpload(@NotNull UploadTraceConfig traceConfig, @Nullable String bizId,
      @NotNull String sceneLabel, @NotNull String uploadBid, @NotNull UploadData data,
      @Nullable Integer chatEntrance, @NotNull UploadResultListener resultListener,
      @NotNull UploadCallback callback);
}
