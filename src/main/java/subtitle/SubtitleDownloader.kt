/*
 * Fetches subtitle files from the cloud drive into an app cache folder and reports each result to
 * registered listeners. download is the entry point. If a cached file's size matches, it is
 * reused; otherwise download asks the drive API for a download URL through DownloadInfoCallback.
 * Those handlers pass the URL to startQuarkDownload, and the download task's state listener routes
 * into onDownloadEvent. Each reported success or failure goes through notifyFinish, which posts to
 * a ThreadManager thread where the registered SubtitleLoadCallback listeners are called.
 * pendingFids and downloadingFids hold fids with a request or download in flight, so repeated
 * download calls don't start a second one, and trimCache limits how many entries the cache folder
 * keeps.
 */
package subtitle

import android.text.TextUtils
import app.context2.AppContextHolder
import app.subtitle2.SubtitleLoadCallback
import com.bririlin.kmp.kmp_clouddrive.video.model.SubtitleInfo
import com.uc.base.net.unet.quick.Http
import com.uc.quark.QuarkDownloader
import com.alrivik.feature.account.AccountManager
import com.alrivik.feature.clouddrive.CloudDriveCookieModel
import com.alrivik.feature.clouddrive.CloudDriveHelper
import com.alrivik.feature.clouddrive.CloudDriveUrls
import com.alrivik.feature.clouddrive.CloudDriveUtils
import com.ucweb.common.util.thread.ThreadManager
import app.download3.DownloadTask2
import app.fileio2.FileUtils2
import app.file2.FileUtils3
import app.logging2.Logger2
import app.logging2.UcLogger
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import app.fileio.FileUtils2 as TimeUtils
import java.io.File
import java.util.Collections

/**
 * 字幕下载管理器
 */
class SubtitleDownloader private constructor() {

  /**
   * Fids whose download-info request has been sent but not yet answered; download sends no second
   * request for a fid in this list, and both info handlers remove it.
   */
  private val pendingFids = Collections.synchronizedList(mutableListOf<String>())
  /**
   * Fids whose file download has started. Both lists are synchronized because callbacks on other
   * threads change them.
   */
  private val downloadingFids = Collections.synchronizedList(mutableListOf<String>())
  /**
   * Listeners for finished downloads; addCallback, removeCallback and notifyCallbacks lock on this
   * set itself.
   */
  private val callbacks = mutableSetOf<SubtitleLoadCallback>()
  /**
   * Folder name under the app cache dir; by default each subtitle goes into a subfolder named
   * after its fid.
   */
  private var cacheDirName = "subtitle_cache"

  companion object {
    /**
     * Shared instance created on first use; the private constructor makes this the only way to get
     * one, and Kotlin's default lazy initializes it under a lock.
     */
    val instance: SubtitleDownloader by lazy {
      SubtitleDownloader()
    }

    fun notifyCallbacks(
      instance: SubtitleDownloader,
      success: Boolean,
      subtitleInfo: SubtitleInfo,
      isCache: Boolean,
      errMsg: String?
    ) {
      // Runs on the thread posted by notifyFinish. The lock keeps addCallback and removeCallback
      // from changing the set during the loop. The loop runs over a copy, so a listener that adds
      // or removes itself inside onFinish does not break the iteration.
      synchronized(instance.callbacks) {
        val iterator = ArrayList(instance.callbacks).iterator()
        while (iterator.hasNext()) {
          iterator.next().onFinish(success, subtitleInfo, isCache, errMsg)
        }
      }
    }

    /**
     * Called when the info request fails: clears the fid from pendingFids so a later download call
     * can ask again, then reports failure with the request's message.
     */
    fun handleDownloadInfoError(
      instance: SubtitleDownloader,
      errorId: Int,
      errorMsg: String,
      subtitleInfo: SubtitleInfo
    ) {
      Logger2.log(
        UcLogger,
        "VideoSubtitle",
        "handle subtitle request download info error: errorId is " + errorId + ", errorMsg is " + errorMsg
      )
      instance.pendingFids.remove(subtitleInfo.fid)
      instance.notifyFinish(false, subtitleInfo, false, errorMsg)
    }

    /**
     * Reads the first object of the response's data array: one holding download_url u and md5 m
     * sets both fields on the subtitle and starts downloading from u.
     */
    fun handleDownloadInfoResponse(
      instance: SubtitleDownloader,
      resp: String,
      subtitleInfo: SubtitleInfo
    ) {
      Logger2.log(
        UcLogger,
        "VideoSubtitle",
        "handle subtitle download info request finish : resp is $resp"
      )
      // An empty response clears the pending flag and stops here, so listeners get one failure.
      if (TextUtils.isEmpty(resp)) {
        instance.pendingFids.remove(subtitleInfo.fid)
        instance.notifyFinish(false, subtitleInfo, false, "empty_resp")
        return
      }
      var md5: String? = null
      var downloadUrl: String? = null
      try {
        val dataArray = JSONObject(resp).optJSONArray("data")
        if (dataArray != null && dataArray.length() > 0) {
          val item = dataArray.optJSONObject(0)
          downloadUrl = item.optString("download_url")
          md5 = item.optString("md5")
        }
      } catch (e: JSONException) {
        // a malformed response ends up as res_url_empty below
      }
      // The fid is cleared whether or not a URL was found.
      instance.pendingFids.remove(subtitleInfo.fid)
      // org.json optString gives an empty string for a missing key, so a missing md5 keeps
      // whatever value subtitleInfo already had.
      if (!TextUtils.isEmpty(md5)) {
        subtitleInfo.md5 = md5
      }
      if (!TextUtils.isEmpty(downloadUrl)) {
        subtitleInfo.downloadUrl = downloadUrl
        instance.startQuarkDownload(subtitleInfo)
      } else {
        instance.notifyFinish(false, subtitleInfo, false, "res_url_empty")
      }
    }

    /**
     * Handles state changes of the file download task. Code -3 is treated as completion, while -1,
     * -2, -4 and -5 are failures. On a failure any file at the path is deleted, so a later
     * download call can't take it for a cached copy. Any other code is ignored and sends no
     * notification.
     */
    fun onDownloadEvent(
      instance: SubtitleDownloader,
      subtitleInfo: SubtitleInfo,
      task: DownloadTask2?,
      type: Int,
      bytesDownloaded: Long,
      totalBytes: Long
    ) {
      val downloadingFids = instance.downloadingFids
      if (type == -3) {
        downloadingFids.remove(subtitleInfo.fid)
        val fp = subtitleInfo.filePath
        // Completion counts as success only if the path is set and the file really exists there;
        // the cache is trimmed before listeners hear of the new file.
        if (!TextUtils.isEmpty(fp)) {
          if (!FileUtils3.exists(fp)) {
            instance.notifyFinish(false, subtitleInfo, false, "complete_f_mis")
          } else {
            instance.trimCache()
            instance.notifyFinish(true, subtitleInfo, false, "")
          }
        } else {
          instance.notifyFinish(false, subtitleInfo, false, "complete_fp_empty")
        }
      } else if (type == -5 || type == -4 || type == -2 || type == -1) {
        if (FileUtils3.exists(subtitleInfo.filePath)) {
          FileUtils3.delete(subtitleInfo.filePath)
        }
        instance.notifyFinish(false, subtitleInfo, false, "dld_err_$type")
        downloadingFids.remove(subtitleInfo.fid)
      }
    }

    /**
     * Entry point for one subtitle. Without a filePath it defaults to the cache dir, then the fid
     * folder, then the truncated file name. After that it either reports a cache hit, requests a
     * download URL or starts the file download.
     */
    fun download(instance: SubtitleDownloader, subtitleInfo: SubtitleInfo) {
      val fp: String
      if (subtitleInfo.filePath.isBlank()) {
        subtitleInfo.filePath = instance.getCacheDirPath() + File.separator +
          subtitleInfo.fid + File.separator +
          CloudDriveUtils.truncateFileName(subtitleInfo.fileName)
      }
      fp = subtitleInfo.filePath
      val exists = FileUtils3.exists(fp)
      val length = FileUtils3.sizeOf(fp)
      if (exists) {
        // A size of 0 accepts any existing file; otherwise the lengths must match, e.g. size 2048
        // with a 1000-byte file falls through, and startQuarkDownload later deletes that file
        // before downloading.
        if (subtitleInfo.size == 0L || length == subtitleInfo.size) {
          if (!TextUtils.isEmpty(fp)) {
            // Touching the modified time of the file and its fid folder marks them as recently
            // used, so trimCache keeps them.
            val result = File(fp).setLastModified(System.currentTimeMillis())
            val fidDir = File(fp).parentFile
            // Only a fid folder directly under the cache root is touched; a custom filePath
            // outside that layout leaves its parent folder alone.
            if (fidDir != null && fidDir.parent == instance.getCacheDirPath()) {
              fidDir.setLastModified(System.currentTimeMillis())
            }
            Logger2.log(
              UcLogger,
              "VideoSubtitle",
              "updateFileLastModified: modified is $result"
            )
          }
          // isCache true tells listeners the file came from the cache rather than a fresh
          // download.
          instance.trimCache()
          instance.notifyFinish(true, subtitleInfo, true, "")
          return
        }
      }
      val url = subtitleInfo.downloadUrl
      val fid = subtitleInfo.fid
      // With no URL and no request in flight, an info request is sent. With a URL and no running
      // download for this fid, the file download starts. In any other case work for this fid is
      // already under way, nothing more is done, and the caller hears the result through that
      // work's notification.
      if (TextUtils.isEmpty(url) && !instance.pendingFids.contains(fid)) {
        if (fid != null && !fid.isBlank()) {
          val requestFid = fid
          // Marked pending before the request goes out, so another download call for the same fid
          // in the meantime sends nothing.
          instance.pendingFids.add(fid)
          Logger2.log(
            UcLogger,
            "VideoSubtitle",
            "request subtitle download info : fid is $fid"
          )
          val quarkDownloadUrl = CloudDriveHelper.toEncodedUrl(
            CloudDriveUrls.getDownloadApiUrl()
          )
          // For fid abc the body is {"fids":["abc"]}.
          val body = JSONObject()
          val fids = JSONArray()
          fids.put(requestFid)
          try {
            body.put("fids", fids)
            val httpPost = Http.post(
              quarkDownloadUrl, body.toString().toByteArray(Charsets.UTF_8)
            )
            CloudDriveHelper.addDriveSecretHeader(httpPost)
            // The same millisecond timestamp goes into X-U-VCODE and into the signature from
            // getKpsSign, so both headers refer to one value.
            val vcode = System.currentTimeMillis().toString()
            httpPost.addHeaders(
              HashMap(
                mapOf(
                  "X-U-KPS-WG" to AccountManager.getInstance().kpsWg,
                  "X-U-VCODE" to vcode,
                  "X-U-SIGN-WG" to AccountManager.getInstance().getKpsSign(vcode)
                )
              )
            )
              .contentType("application/json")
              .enqueue(DownloadInfoCallback(instance, subtitleInfo))
            return
          } catch (e: JSONException) {
            return
          }
        } else {
          instance.notifyFinish(false, subtitleInfo, false, "fid_empty")
          return
        }
      } else if (!TextUtils.isEmpty(url) && !instance.downloadingFids.contains(fid)) {
        instance.startQuarkDownload(subtitleInfo)
      }
    }
  }

  /**
   * Ignores null and listeners already in the set.
   */
  fun addCallback(callback: SubtitleLoadCallback?) {
    callback?.let {
      synchronized(callbacks) {
        if (!callbacks.contains(it)) {
          Logger2.log(
            UcLogger,
            "VideoSubtitle",
            "add subtitle download callback: " + callbacks.size + "+1"
          )
          callbacks.add(it)
        }
      }
    }
  }

  /**
   * Null is ignored, and a listener that isn't registered leaves the set unchanged.
   */
  fun removeCallback(callback: SubtitleLoadCallback?) {
    synchronized(callbacks) {
      callback?.let {
        Logger2.log(
          UcLogger,
          "VideoSubtitle",
          "remove subtitle download callback: " + callbacks.size + "-1"
        )
        callbacks.remove(it)
      }
    }
  }

  /**
   * Built from the app context on each call; used for default file paths, for the fid-folder check
   * in download and by trimCache.
   */
  private fun getCacheDirPath(): String {
    return AppContextHolder.getContext().cacheDir.absolutePath + File.separator + cacheDirName
  }

  /**
   * Reports fp_empty when filePath or fid is missing. Otherwise it marks the fid as downloading,
   * removes any old file at the path and builds a download task for subtitleInfo.downloadUrl.
   */
  private fun startQuarkDownload(subtitleInfo: SubtitleInfo) {
    val filePath = subtitleInfo.filePath
    if (TextUtils.isEmpty(filePath) || subtitleInfo.fid.isNullOrBlank()) {
      notifyFinish(false, subtitleInfo, false, "fp_empty")
      return
    }
    Logger2.log(
      UcLogger,
      "VideoSubtitle",
      "start download subtitle info : fid is " + subtitleInfo.fid + " type is " + subtitleInfo.subtitleType
    )
    // The check above ensures a non-blank fid here; onDownloadEvent removes it again on completion
    // or failure.
    downloadingFids.add(subtitleInfo.fid!!)
    if (FileUtils3.exists(filePath)) {
      FileUtils3.delete(filePath!!)
    }
    val builder = com.uc.quark.DownloadRequest.Builder()
    builder.setBaseUrl(subtitleInfo.downloadUrl)
    builder.setFilePath(filePath)
    builder.setContentType(subtitleInfo.downloadUrl)
    builder.setBackground(false)
    builder.setAllowResume(true)
    builder.setSupportRange(false)
    // Only subtitleType 3 sends the cloud drive cookie headers, built with the current time in
    // seconds.
    if (subtitleInfo.subtitleType == 3) {
      builder.setHeaders(
        CloudDriveCookieModel.getInstance()
          .buildHeaders(TimeUtils.currentTimeSeconds().toString())
      )
    }
    val task = QuarkDownloader.getInstance().createTask(builder.build())
    // The listener carries this instance and the subtitle along, so onDownloadEvent knows which
    // entry a state change belongs to.
    task.setStateListener { downloadTask, code, downloaded, total ->
      onDownloadEvent(this, subtitleInfo, downloadTask, code, downloaded, total)
    }
    task.reset()
  }

  /**
   * 回调
   */
  private fun notifyFinish(
    success: Boolean,
    subtitleInfo: SubtitleInfo,
    isCache: Boolean,
    errMsg: String?
  ) {
    Logger2.log(
      UcLogger,
      "VideoSubtitle",
      "notify subtitle download finish result=" + success + "-" + errMsg + " fid=" + subtitleInfo.fid + " name=" + subtitleInfo.fileName + " listeners=" + callbacks.size
    )
    // Listeners are called on the thread ThreadManager posts to, not on the thread that called
    // notifyFinish.
    ThreadManager.post(2) {
      notifyCallbacks(this, success, subtitleInfo, isCache, errMsg)
    }
  }

  /**
   * Keeps at most getMaxSubCacheCount entries in the cache root, counting fid folders and any
   * other files there. Entries are sorted with FunctionComparator wrapping FileModifiedComparator,
   * and everything from index maxCount onward is deleted; e.g. with a limit of 5 and 8 entries,
   * the last 3 after sorting go.
   */
  private fun trimCache() {
    val cacheDirPath = getCacheDirPath()
    if (!FileUtils3.exists(cacheDirPath)) return
    val listFiles = File(cacheDirPath).listFiles()
    listFiles ?: return
    val fileList = ArrayList<File>()
    for (file in listFiles) {
      if (file != null) {
        fileList.add(file)
      }
    }
    val maxCount = SubtitleConfigs.getMaxSubCacheCount()
    // While the count is within the limit nothing is sorted or deleted.
    if (fileList.size <= maxCount) return
    val function = FunctionComparator(FileModifiedComparator())
    Collections.sort(fileList, function)
    val list = fileList.subList(maxCount, fileList.size)
    for (file in list) {
      file ?: continue
      FileUtils2.delete(file)
    }
  }
}
