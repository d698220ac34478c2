package app.upload;

import uploadservice.BigFileService;
import uploadservice.InitializeService;
import uploadservice.ServiceRegistry;
import uploadservice.UploadListener;

/**
 * Looks up the three upload services once by name; each may be whatever the registry returns, and
 * a wrong type fails the cast here.
 */
public class UploadServiceHolder {
  private final UploadListener processService;
  private final InitializeService initializeService;
  private final BigFileService bigFileService;

  public UploadServiceHolder(String serviceName) {
    initializeService =
        (InitializeService) ServiceRegistry.lookup(serviceName, "initialize");
    processService = (UploadListener) ServiceRegistry.lookup(serviceName, "process");
    bigFileService = (BigFileService) ServiceRegistry.lookup(serviceName,
        "bigfile");
  }

  public BigFileService getBigFileService() {
    return bigFileService;
  }

  public InitializeService getInitializeService() {
    return initializeService;
  }

  public UploadListener getProcessService() {
    return processService;
  }
}
