/*
 * Holds the state of one media download task behind DownloadTaskState. The url and file name are
 * fixed at construction. State, sizes, byte counts, retry count and times are package-private
 * fields written by other code in the package and read through the getters. getSpeed derives a
 * rate from these counters.
 */
package apollo.download;

import android.os.SystemClock;

import app.zennobex.DownloadTaskState;

import com.uc.framework.fileupdown.download.adapter.apollo.export.ApolloZennoBexState;

public class MediaDownloadInfo implements DownloadTaskState {
  public String taskId;
  
  final String url;

  final String fileName;
  
  int errorCode;
  
  ApolloZennoBexState state;
  
  long totalSize;
  
  String filePath;
  
  long downloadedBytes;
  
  /**
   * Byte count at the moment timing started; getSpeed subtracts it so bytes from before a restart
   * are not counted.
   */
  long startBytes;
  
  int retryCount;
  
  long lastUpdateTime;
  
  long startTime;
  
  MediaDownloadInfo(String url, String pageUrl, String filePath, String fileName) {
    this.url = url;
    this.fileName = fileName;
    this.state = ApolloZennoBexState.INIT;
    // elapsedRealtime is monotonic, so changes to the wall clock do not distort getSpeed.
    this.startTime = SystemClock.elapsedRealtime();
  }
  
  public long getTotalSize() {
    return this.totalSize;
  }
  
  public ApolloZennoBexState getState() {
    return this.state;
  }
  
  public int getErrorCode() {
    return this.errorCode;
  }
  
  public String getFilePath() {
    return this.filePath;
  }
  
  public String getUrl() {
    return this.url;
  }
  
  public int getRetryCount() {
    return this.retryCount;
  }
  
  public long getLastUpdateTime() {
    return this.lastUpdateTime;
  }

  public String getFileName() {
    return this.fileName;
  }

  /**
   * Bytes per second received since the download (re)started at startTime.
   */
  public long getSpeed() {
    long elapsed = SystemClock.elapsedRealtime() - this.startTime;
    long received = this.downloadedBytes - this.startBytes;
    // Returns zero when no time has passed (no division by zero) or when no bytes were received
    // since startBytes.
    if (elapsed <= 0 || received <= 0) {
      return 0;
    }
    // Multiplying before dividing keeps sub-second precision: 3,000,000 bytes received over 1500
    // ms gives 3,000,000 * 1000 / 1500 = 2,000,000 bytes per second.
    return received * 1000 / elapsed;
  }
}
