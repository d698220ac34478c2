package playerstat;

import app.cloudvideo.StatParams;

import java.util.Map;

import org.jetbrains.annotations.NotNull;

/**
 * Statistics of the player page: the page-level extra parameters (mode, play way, common
 * parameters) and the builder of the page's stat parameters.
 */
public interface PageStatsSource {
  @NotNull
  Map<String, String> extraParams();

  @NotNull
  StatParams getStatParams();
}
