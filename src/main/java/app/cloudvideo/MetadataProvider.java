/*
 * Exposes a string-to-string metadata map; PlayerSource and VideoMeta both extend it.
 */
package app.cloudvideo;

import java.util.Map;

import org.jetbrains.annotations.NotNull;

public interface MetadataProvider {
  @NotNull
  Map<String, String> getMetadata();
}
