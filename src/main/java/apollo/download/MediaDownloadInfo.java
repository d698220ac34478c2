package apollo.download;

import android.os.SystemClock;

import app.zennobex.DownloadTaskState;

import com.uc.framework.fileupdown.download.adapter.apollo.export.ApolloZennoBexState;

/**
 * State of one media download. The start time comes from elapsedRealtime, so it measures time
 * since boot and is not affected by changes to the wall clock.
 */
public class MediaDownloadInfo implements DownloadTaskState {
  public String taskId;
  
  final String url;
  
  int errorCode;
  
  ApolloZennoBexState state;
  
  long totalSize;
  
  String filePath;
  
  long downloadedBytes;
  
  long startBytes;
  
  int retryCount;
  
  long lastUpdateTime;
  
  long startTime;
  
  /**
   * Only the url is kept; the first three arguments are ignored. The state starts as INIT.
   */
  MediaDownloadInfo(String first, String second, String third, String url) {
    this.url = url;
    this.state = ApolloZennoBexState.INIT;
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
}
