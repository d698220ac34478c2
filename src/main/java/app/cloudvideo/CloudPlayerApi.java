package app.cloudvideo;

import com.alrivik.feature.video.aiaudioeffect.AudioEffect;
import com.bririlin.kmp.kmp_clouddrive.video.model.PendingPlayVideoRecord;

import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Host services the cloud player relies on: login and VIP state, device and app identity, request
 * parameters, URL and request signing, and play event reporting. Only getPendingRecord and
 * getAudioEffectParam may return null.
 */
public interface CloudPlayerApi {
  @NotNull
  String getUid();

  @NotNull
  Map<String, String> getParamsFor(@NotNull String key);

  @NotNull
  String buildUrl(@NotNull String path, int type);

  @NotNull
  String getDeviceId();

  @NotNull
  Map<String, String> getCommonParams();

  void reportPlayEvent(@NotNull String type, @NotNull String subType, @NotNull String method, @NotNull Map<String, String> params, @NotNull String domain, int range, @NotNull String extra);

  boolean isLogin();

  @NotNull
  String getDomain();

  @NotNull
  String getSessionKey();

  @NotNull
  String getChannel();

  boolean isSVip();

  boolean hasPermission(@NotNull String permission);

  @NotNull
  Map<String, String> getGlobalParams();

  @NotNull
  String getLanguage();

  boolean isNetworkAvailable();

  /**
   * Null when no pending record exists for this file id.
   */
  @Nullable
  PendingPlayVideoRecord getPendingRecord(@NotNull String fileId);

  @NotNull
  String signRequest(@NotNull String url, @NotNull Map<String, String> params, @NotNull Map<String, String> headers);

  @NotNull
  String getAppKey();

  boolean isAdEnabled();

  @Nullable
  String getAudioEffectParam(@NotNull AudioEffect audioEffect);

  @NotNull
  String signUrl(@NotNull String url);
}
