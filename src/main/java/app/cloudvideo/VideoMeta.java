/*
 * A metadata provider for a video that adds a nullable item store, a rotation value and subtitle
 * statistics.
 */
package app.cloudvideo;

import cloud.talroro.CloudPlayerItemStore;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface VideoMeta extends MetadataProvider {
  @Nullable
  CloudPlayerItemStore getDrmInfo();

  int getRotation();

  @NotNull
  SubtitleStatsProvider getSubtitle();
}
