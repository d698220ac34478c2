/*
 * Two setters for downloader capacities, each returning a boolean.
 */
package app.download.capacity;

public interface CapacityController {
  boolean setDownloaderCapacity(int paramInt);
  
  boolean setImmDownloaderCapacity(int paramInt);
}
