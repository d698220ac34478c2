/*
 * Builds the string parameter maps for subtitle statistics: info, base, per-subtitle, play-end and
 * list sets. It also gives a show type, which may be null.
 */
package app.cloudvideo;

import com.bririlin.kmp.kmp_clouddrive.video.model.SubtitleInfo;

import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface SubtitleStatsProvider {
  @NotNull
  Map<String, String> infoParams();

  @NotNull
  Map<String, String> baseParams();

  @NotNull
  Map<String, String> subtitleParams(@NotNull SubtitleInfo subtitleInfo);

  @NotNull
  Map<String, String> playEndParams();

  @Nullable
  String showType();

  @NotNull
  Map<String, String> listParams();
}
