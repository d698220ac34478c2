package app.cloudvideo;

import com.alrivik.feature.video.aiaudioeffect.AudioEffect;
import com.bririlin.kmp.kmp_clouddrive.video.model.PendingPlayVideoRecord;

import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Host services the cloud player relies on: login and VIP state, device and app identity, request
 * parameters, URL and request signing, and play event reporting. Only getPendingPlayRecord and
 * getAudioEffectUrl may return null.
 */
public interface CloudPlayerApi {
  @NotNull
  String getAppKey();

  @NotNull
  Map<String, String> getServiceCookies(@NotNull String serviceCookie);

  @NotNull
  String transformBase64(@NotNull String base64Str, int mode);

  @NotNull
  String getDeviceId();

  @NotNull
  Map<String, String> getHeaders();

  void startCache(@NotNull String videoId, @NotNull String cacheKey, @NotNull String videoUrl, @NotNull Map<String, String> header, @NotNull String timeConfig, int mode, @NotNull String extendStat);

  boolean isLogin();

  @NotNull
  String getDomain();

  @NotNull
  String getUserId();

  @NotNull
  String getUserName();

  boolean isSVip();

  boolean hasFeature(@NotNull String featureDesc);

  /** The member type of the signed-in user, as stats report it. */
  @NotNull
  String userType();

  boolean isZVip();

  @NotNull
  Map<String, String> getOptions();

  @NotNull
  String getRegion();

  boolean isNetworkAvailable();

  /**
   * Null when no pending record exists for this file id.
   */
  @Nullable
  PendingPlayVideoRecord getPendingPlayRecord(@NotNull String fid);

  @NotNull
  String buildPlayUrl(@NotNull String datasource, @NotNull Map<String, String> headers, @NotNull Map<String, String> options);

  @NotNull
  String getPlayerId();

  boolean isPlaying();

  @Nullable
  String getAudioEffectUrl(@NotNull AudioEffect audioEffect);

  @NotNull
  String resolveUrl(@NotNull String url);
}
