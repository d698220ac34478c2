/*
 * A metadata provider that also hands out an ExtraParamsHolder for further string parameters.
 */
package app.cloudvideo;

import org.jetbrains.annotations.NotNull;

public interface PlayerSource extends MetadataProvider {
  @NotNull
  ExtraParamsHolder getParamsProvider();
}
