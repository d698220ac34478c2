/*
 * Maps "initialize" to PreDownloadProvider and "process" to DownloadProcessProvider, returning the
 * same static map from every get call.
 */
package app.clouddrive;

import download.plugin.ClassProvider;

import java.util.HashMap;
import java.util.Map;

public class PreDownloadRegistry implements ClassProvider {

  private static final HashMap<String, Class> handlers = new HashMap<>();

  static {
    handlers.put("initialize", PreDownloadProvider.class);
    handlers.put("process", DownloadProcessProvider.class);
  }

  @Override
  public Map<String, Class> get() {
    return handlers;
  }
}
