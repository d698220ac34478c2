/*
 * Supplies a map of string key-value parameters through a single getter.
 */
package app.cloudvideo;

import java.util.Map;

import org.jetbrains.annotations.NotNull;

public interface ExtraParamsHolder {
  @NotNull
  Map<String, String> getExtraParams();
}
