/*
 * Pushes capacity values to both QuarkDownloader and the DownloadServiceProxy, logging each
 * applied change.
 */
package app.download.capacity;

import app.log4.Logger2;

import com.uc.quark.QuarkDownloader;
import com.uc.quark.filedownloader.DownloadServiceProxy;

public class DefaultCapacityController implements CapacityController {
  @Override
  public boolean setDownloaderCapacity(int capacity) {
    QuarkDownloader.getInstance();
    if (DownloadServiceProxy.getInstance().getMaxCapacity() != capacity && capacity >= 0) {
      Logger2.log("WamaSignal updateDownloaderCapacity:" + capacity);
      QuarkDownloader.getInstance();
      QuarkDownloader.setCapacity(capacity);
      QuarkDownloader.getInstance();
      DownloadServiceProxy.getInstance().setMaxCapacity(capacity);
      return true;
    }
    return false;
  }
  
  @Override
  public boolean setImmDownloaderCapacity(int capacity) {
    // Negatives are clamped to 0 and the value is applied every call, so this always returns true.
    if (capacity < 0)
      capacity = 0;
    Logger2.log("WamaSignal updateIMMDownloaderCapacity:" + capacity);
    QuarkDownloader.getInstance();
    QuarkDownloader.setImmCapacity(capacity);
    QuarkDownloader.getInstance();
    DownloadServiceProxy.getInstance().setImmMaxCapacity(capacity);
    return true;
  }
}
