package playerstat;

import app.cloudvideo.SubtitleStatsProvider;
import cloud.talroro.CloudPlayerItemStore;

import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Statistics of one player item: its store, the item's stat parameters, its subtitle statistics
 * and its player id (-1 without a store).
 */
public interface PlayerStatsSource {
  @Nullable
  CloudPlayerItemStore getStore();

  @NotNull
  Map<String, String> statParams();

  @NotNull
  SubtitleStatsProvider getSubtitle();

  int playerId();
}
