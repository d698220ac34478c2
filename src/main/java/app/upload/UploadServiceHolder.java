/*
 * Looks up three services under one service name at construction, keyed "initialize", "process"
 * and "bigfile", and casts each to its interface; the getters return these cached references
 * without further lookups.
 */
package app.upload;

import app.upload.support.UploadOptions;
import app.upload.support.UploadSink;
import uploadservice.ServiceRegistry;
import app.upload.support.UploadListener;

public class UploadServiceHolder {
  private final UploadListener processService;
  private final UploadOptions initializeService;
  private final UploadSink bigFileService;

  public UploadServiceHolder(String serviceName) {
    // A lookup result of another type throws ClassCastException here, inside the constructor.
    initializeService =
        (UploadOptions) ServiceRegistry.lookup(serviceName, "initialize");
    processService = (UploadListener) ServiceRegistry.lookup(serviceName, "process");
    bigFileService = (UploadSink) ServiceRegistry.lookup(serviceName,
        "bigfile");
  }

  public UploadSink getBigFileService() {
    return bigFileService;
  }

  public UploadOptions getInitializeService() {
    return initializeService;
  }

  public UploadListener getProcessService() {
    return processService;
  }
}
