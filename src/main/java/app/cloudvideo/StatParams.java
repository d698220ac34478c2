package app.cloudvideo;

import java.util.Map;

import org.jetbrains.annotations.NotNull;

/**
 * Builds the stat parameters of a player page from its current state.
 */
public interface StatParams {
  @NotNull
  Map<String, String> buildParams();
}
