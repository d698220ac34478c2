/*
 * A singleton routes resource downloads either to an optional external IDownloadProvider or to
 * native code through ParsJNI. downloadResource picks the provider only when one is set, the
 * external downloader is enabled and diffType is 1. Otherwise, or when the provider declines, the
 * request goes to native. pendingMd5s drops a repeated provider request while one with the same
 * MD5 is in flight, and the inner wrapper clears the entry on finish or error. Cancel calls reach
 * the provider when it is ready and always reach native.
 */
package com.uc.pars;

import android.text.TextUtils;

import com.uc.pars.api.IDownloadProvider;
import com.uc.pars.api.IParsDownloadListener;
import com.uc.pars.api.ParsDownloadItem;
import com.uc.pars.statistic.PackageStat;
import com.uc.pars.util.ParsLogUtils;

import java.util.ArrayList;
import java.util.List;

public class DownloadService {

  public IDownloadProvider downloadProvider;
  /**
   * Holds the MD5s handed to the provider that have not yet finished, failed or been declined.
   */
  public List<String> pendingMd5s = new ArrayList<>();
  public boolean extDownloaderEnabled = true;

  /**
   * The instance is built when Holder is first initialized, which happens on the first call here.
   */
  public static DownloadService getInstance() {
    return Holder.instance;
  }

  public final boolean isExtDownloadReady() {
    return downloadProvider != null && extDownloaderEnabled;
  }

  public void cancelAllDownloadTask() {
    if (isExtDownloadReady()) {
      downloadProvider.cancelAllDownloadTask();
    }
    // Native cancellation runs whether or not the provider is ready, so tasks on either path are
    // cancelled.
    ParsJNI.cancelAllDownloadTask();
  }

  public void cancelDownloadTaskWithPkgList(String[] pkgList) {
    // A null or empty list returns without reaching either downloader.
    if (pkgList == null || pkgList.length == 0) return;
    if (isExtDownloadReady()) {
      downloadProvider.cancelDownloadTaskWithPkgList(pkgList);
    }
    ParsJNI.cancelDownloadTaskWithPkgList(pkgList);
  }

  public void cancelDownloadTaskWithUrlList(String[] urlList) {
    if (urlList == null || urlList.length == 0) return;
    if (isExtDownloadReady()) {
      downloadProvider.cancelDownloadTaskWithUrlList(urlList);
    }
    ParsJNI.cancelDownloadTaskWithUrlList(urlList);
  }

  public void downloadResource(
      String bundleName,
      String url,
      String type,
      int diffType,
      String version,
      String md5,
      int size,
      DownloadListener downloadListener,
      boolean isHighPriority) {
    // For example, diffType 0 goes straight to native even when a provider is ready.
    if (isExtDownloadReady() && diffType == 1) {
      // A second request with the same MD5 while the first is pending returns here, and its
      // listener gets no callback.
      if (pendingMd5s.contains(md5)) {
        ParsLogUtils.log("repeat download packageName=" + bundleName + ",md5=" + md5 + ",ver=" + version);
        return;
      }
      var downloadListenerWrapper =
          new DownloadListenerWrapper(
              bundleName, url, type, diffType, version, md5, size, downloadListener);
      var item =
          new ParsDownloadItem.Builder()
              .packageName(bundleName)
              .url(url)
              .bundleType(type)
              .resourceType(diffType)
              .ver(version)
              .md5(md5)
              .size(size)
              .build();
      // Added before the provider call, so a finish or error reported during that call still finds
      // the entry to remove.
      pendingMd5s.add(md5);
      var download = downloadProvider.downloadResource(item, downloadListenerWrapper);
      ParsLogUtils.log("DownloadService downloadResource bn=" + bundleName + ",ext_dl=" + download);
      // If the provider declines, the MD5 is cleared from pendingMd5s and the request falls
      // through to native.
      if (download) {
        // The "ext_dl" stat is committed only for downloads the provider accepted.
        PackageStat.getPackageStat(bundleName).addStat("ext_dl", "1");
        PackageStat.getPackageStat(bundleName).commit();
        return;
      }
      pendingMd5s.remove(md5);
    }
    ParsJNI.downloadResource(
        bundleName, url, type, diffType, version, md5, downloadListener);
  }

  public void setDownloadProvider(IDownloadProvider mDownloadProvider) {
    this.downloadProvider = mDownloadProvider;
  }

  public void setEnableExtDownloader(boolean enable) {
    this.extDownloaderEnabled = enable;
  }

  /**
   * An inner, non-static class, so its callbacks can clear the enclosing service's pendingMd5s. It
   * forwards events with isParsDownload set to true and keeps only md5 and listener from its
   * constructor arguments.
   */
  public class DownloadListenerWrapper implements IParsDownloadListener {
    public DownloadListener listener;
    public String md5;

    public DownloadListenerWrapper(
        String bundleName,
        String url,
        String type,
        int diffType,
        String version,
        String md5,
        int size,
        DownloadListener listener) {
      this.md5 = md5;
      this.listener = listener;
    }

    @Override
    public void onProgress(int progress) {
      if (listener != null) {
        listener.onProgress(true, progress);
      }
    }

    @Override
    public void onParserFinished() {}

    @Override
    public void onDownloadFinished(String path) {
      // A null or empty path is reported as error -20002, which also clears the MD5 through
      // onError.
      if (TextUtils.isEmpty(path)) {
        onError(-20002);
        return;
      }
      // The MD5 is cleared before the listener runs, so a new request for it made from the
      // callback is not dropped as a repeat.
      pendingMd5s.remove(md5);
      if (listener != null) {
        listener.onFinish(true, path);
      }
    }

    @Override
    public void onBegin() {
      if (listener != null) {
        listener.onBegin(true);
      }
    }

    @Override
    public void onError(int error) {
      if (listener != null) {
        listener.onError(true, error);
      }
      // The MD5 is removed even when no listener is set.
      pendingMd5s.remove(md5);
    }
  }

  public static class Holder {
    public static DownloadService instance = new DownloadService();
  }
}
