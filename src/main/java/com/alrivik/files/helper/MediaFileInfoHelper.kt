/*
 * Fills in missing or stale media metadata in the file database on background threads.
 * UpdateMediaBaseInfoRunnable makes one pass that corrects the sizes of .m3u8 video rows and then
 * fills empty path MD5 values. startBaseInfoUpdate reuses a single instance of it and skips a new
 * start while a pass is running. BackgroundScanTask runs an image runnable and a video runnable in
 * parallel; each computes missing SHA1 values and then shot times. Both runnables share one cancel
 * flag and a synchronized counter that decides when the end notification is sent, and restartTask
 * cancels the previous task before creating a new one.
 */
package com.alrivik.files.helper

import android.os.SystemClock
import com.uc.sdk.ulog.ULog
import com.uc.util.base.thread.ThreadPoolManager
import com.alrivik.feature.clouddrive.MediaInfoReader
import com.alrivik.files.db.FileEnum
import com.alrivik.files.util.TaskRunner2
import ey.CancelCheck
import ey.FileDigestUtil
import app.filedb.DatabaseManager
import app.filedb.FileDatabase
import app.filedb.FileStore
import file.detect.FileUtil2
import app.filescan.MediaInfoChangedEndTask
import app.filescan.MediaInfoChangedTask
import java.io.File

/**
 * 用于在后台更新媒体文件的拍摄时间、文件大小、路径 md5 和文件 sha1
 */
object MediaFileInfoHelper {

  //<editor-fold desc="update base info">
  private var updateRunnable: UpdateMediaBaseInfoRunnable? = null

  /**
   * Reads updateRunnable when this runs on the TaskRunner2 thread, not when it was queued.
   */
  private fun runBaseInfoUpdate() {
    ThreadPoolManager.executeWithPriority(updateRunnable, null, 10)
  }

  class UpdateMediaBaseInfoRunnable : Runnable {

    private val batchSize = 5000

    /**
     * Set to false at the start of run() and back to true at the end, so isNotRunning() returns
     * true only while a pass is executing; startBaseInfoUpdate uses that to skip a second start.
     */
    @Volatile
    private var running = true

    fun isNotRunning(): Boolean {
      return !running
    }

    private fun updateFileSize() {
      val startTime = SystemClock.elapsedRealtime()
      val database = DatabaseManager.getInstance().acquire() as FileDatabase
      val selection = "FILE_TYPE = ? AND FILE_PATH LIKE ?"
      val selectionArgs = arrayOf(FileEnum.FileType.video.value.toString(), "%.m3u8")
      // Offset paging is needed here because updated rows still match the selection and would
      // otherwise be fetched again.
      var offset = 0
      while (true) {
        val pathAndSize = (database as FileStore).queryRaw(
          arrayOf("FILE_PATH", "SIZE"),
          selection, selectionArgs, null, null, "$offset,$batchSize"
        )
        val needUpdateItems = mutableListOf<Map<String, String>>()
        for (item in pathAndSize) {
          val filePath = item["FILE_PATH"].toString()
          val file = File(filePath)
          try {
            // Any exception, including a SIZE value that cannot be cast to Long, skips just this
            // row.
            val originSize = (item["SIZE"] ?: 0L) as Long
            val newSize = file.length()
            // A size is rewritten only when the stored size is not above file.length() and
            // FileUtil2.getFileSize reports more than that length; e.g. stored 100, length 200 and
            // reported 4096 writes "4096", while reported 150 writes nothing.
            if (originSize <= newSize) {
              val fileSize = FileUtil2.getFileSize(file)
              if (fileSize > newSize) {
                val map = mutableMapOf(
                  "FILE_PATH" to filePath,
                  "SIZE" to fileSize.toString(),
                )
                needUpdateItems.add(map)
              }
            }
          } catch (_: Exception) {
          }
        }
        if (needUpdateItems.isNotEmpty()) {
          database.batchUpdateByFilePath(needUpdateItems)
        }
        // A short page means the end of the results; e.g. 12000 rows are read as pages of 5000,
        // 5000 and 2000 in three queries.
        if (pathAndSize.size < batchSize) {
          break
        }
        offset += batchSize
      }
      DatabaseManager.getInstance().release()
    }

    private fun updateFileSha() {
      val startTime = SystemClock.elapsedRealtime()
      val database = DatabaseManager.getInstance().acquire() as FileDatabase
      val selection =
        "FILE_TYPE IN (?, ?) AND (FILE_PATH_MD5 IS NULL " +
                "OR FILE_PATH_MD5 = '') AND FILE_PATH NOT LIKE ?"
      val selectionArgs = arrayOf(
        FileEnum.FileType.image.value.toString(),
        FileEnum.FileType.video.value.toString(),
        "%.m3u8"
      )
      // No offset is used here: each written row gains a path MD5 and drops out of the selection,
      // so the next query with the same limit returns the following rows.
      while (true) {
        val filePathList = (database as FileStore).queryRaw(
          arrayOf("FILE_PATH"),
          selection, selectionArgs, null, null, "$batchSize"
        )
        val needUpdateItems = mutableListOf<Map<String, String>>()
        for (item in filePathList) {
          val filePath = item["FILE_PATH"].toString()
          val path_md5 = FileDigestUtil.md5(filePath)!!
          val map = mutableMapOf(
            "FILE_PATH" to filePath,
            "FILE_PATH_MD5" to path_md5,
          )
          needUpdateItems.add(map)
        }
        if (needUpdateItems.isNotEmpty()) {
          database.batchUpdateByFilePath(needUpdateItems)
        }
        if (filePathList.size < batchSize) {
          break
        }
      }
      DatabaseManager.getInstance().release()
    }

    /**
     * Sizes are corrected before path MD5 values are filled.
     */
    override fun run() {
      running = false
      updateFileSize()
      updateFileSha()
      running = true
    }

  }
  //</editor-fold>

  //<editor-fold desc="update sha and time">
  private var currentTask: BackgroundScanTask? = null

  private fun runTaskRunnables() {
    ThreadPoolManager.executeWithPriority(currentTask?.imageRunnable, null, 10)
    ThreadPoolManager.executeWithPriority(currentTask?.videoRunnable, null, 10)
  }

  /**
   * One generation of the SHA1 and shot-time scan; the cancel flag is never reset, so restartTask
   * replaces a cancelled instance rather than reusing it.
   */
  class BackgroundScanTask {
    @Volatile
    private var imagePhaseActive = false // 图片 sha1 阶段已结束
    @Volatile
    private var videoPhaseActive = false // 视频 sha1 阶段已结束

    @Volatile
    private var cancelled = false
    /**
     * Sum of SHA1 updates from both phases, read and written only inside synchronized(this) in
     * onPhaseProgress.
     */
    private var pendingCount = 0
    /**
     * Passed into FileDigestUtil.sha1; checkCancelled throws an Exception whose message is
     * "cancel", which computeShaBatch matches to end its batch.
     */
    private val cancelCheck = CancelCheck { checkCancelled() }

    private fun checkCancelled() {
      if (cancelled) {
        throw Exception("cancel")
      }
    }

    /**
     * The phase flag is set after the SHA1 work even when cancelled, so the other runnable's check
     * can still see it; shot times run only afterwards and are skipped once cancelled.
     */
    val imageRunnable = Runnable {
      imagePhaseActive = false
      var count = 0
      if (!cancelled) count += computeShaBatch(true)
      imagePhaseActive = true
      onPhaseProgress(count)
      if (!cancelled) updateShotTimeBatch(true)
    }

    val videoRunnable = Runnable {
      videoPhaseActive = false
      var count = 0
      if (!cancelled) count += computeShaBatch(false)
      videoPhaseActive = true
      onPhaseProgress(count)
      if (!cancelled) updateShotTimeBatch(false)
    }

    /**
     * 每个 sha1 阶段结束后调用
     * 当图片和视频的 sha1 阶段都已结束且有新 sha 时派发完成通知
     */
    private fun onPhaseProgress(count: Int) {
      // Both runnables call this from their own threads, and the lock keeps the add and the check
      // together. E.g. image adds 12 first and sees the video flag unset; video then adds 0, sees
      // both flags and pendingCount 12, and dispatches the end task.
      synchronized(this) {
        pendingCount += count
        if (imagePhaseActive && videoPhaseActive && pendingCount > 0 && !cancelled) {
          TaskRunner2.execute(0, MediaInfoChangedEndTask())
        }
      }
    }

    /**
     * 分批计算多个文件的 SHA1
     * @param image true=计算图片 SHA1，false=计算视频 SHA1
     * @return 更新的记录数量
     */
    private fun computeShaBatch(image: Boolean): Int {
      val startTime = SystemClock.elapsedRealtime()
      var updatedCount = 0
      val database = DatabaseManager.getInstance().acquire() as FileDatabase
      val selection: String
      val selectionArgs: Array<String>
      if (image) {
        selection = "FILE_TYPE = ? AND (FILE_SHA IS NULL OR FILE_SHA = '')"
        selectionArgs = arrayOf(FileEnum.FileType.image.value.toString())
      } else {
        selection = "FILE_TYPE = ? AND (FILE_SHA IS NULL OR FILE_SHA = '') AND FILE_PATH NOT LIKE ?"
        selectionArgs = arrayOf(FileEnum.FileType.video.value.toString(), "%.m3u8")
      }

      val limit = if (image) 500 else 30  // 视频每次只处理 30

      // Each query takes the newest rows still lacking a SHA1; rows written in the previous round
      // no longer match, so no offset is used.
      while (!cancelled) {
        val filePathList = (database as FileStore).queryRaw(
          arrayOf("FILE_PATH"),
          selection, selectionArgs, null, "MODIFIED_TIME DESC", "$limit"
        )
        val needUpdateItems = mutableListOf<Map<String, String>>()

        for (item in filePathList) {
          if (cancelled) break
          val filePath = item["FILE_PATH"].toString()
          try {
            val file = File(filePath)
            var sha = ""
            // Paths that are not files, or digests that return null, give an empty sha; such rows
            // are not written and keep matching the selection.
            if (file.isFile) {
              SystemClock.elapsedRealtime()
              sha = FileDigestUtil.sha1(file, cancelCheck) ?: ""
            }
            val map = mutableMapOf(
              "FILE_PATH" to filePath,
              "FILE_SHA" to sha,
            ).takeIf { it["FILE_SHA"]!!.isNotEmpty() }
            map?.let { needUpdateItems.add(it) }
          } catch (e: Exception) {
            // Only the cancel signal ends the batch, while other errors skip the row; rows hashed
            // before the cancel are still written below.
            if (e.message == "cancel") break
            // Ignore other errors
          }
        }

        // 无法计算出 SHA1，退出循环
        // Can't get sha1, break loop.
        if (needUpdateItems.isEmpty()) {
          // Without this stop, a batch made only of unreadable files would be selected again on
          // every pass, since none of those rows leave the selection.
          break
        }
        // Update db
        updatedCount += database.batchUpdateByFilePath(needUpdateItems)
        // notify file sha changed
        TaskRunner2.execute(0, MediaInfoChangedTask())

        // 不足 limit，退出循环
        // File list not full, break loop.
        if (filePathList.size < limit) {
          break
        }
        // 取消后退出循环
        // Being canceled, break loop.
        if (cancelled) {
          break
        }
      }
      DatabaseManager.getInstance().release()
      val endTime = SystemClock.elapsedRealtime()
      ULog.i("FileLog", "Update ${if (image) "image" else "video"} sha1 ($updatedCount) " +
              "duration ${endTime - startTime}ms. canceled: $cancelled")
      return updatedCount
    }

    /**
     * 批量更新文件的 ShotTime
     * @param image true=更新图片 ShotTime，false=更新视频 ShotTime
     */
    private fun updateShotTimeBatch(image: Boolean) {
      val startTime = SystemClock.elapsedRealtime()
      var updatedCount = 0

      val database = DatabaseManager.getInstance().acquire() as FileDatabase
      val selection: String
      val selectionArgs: Array<String>
      if (image) {
        selection = "FILE_TYPE = ? AND (FILE_SHOT_TIME IS NULL OR FILE_SHOT_TIME = 0)"
        selectionArgs = arrayOf(FileEnum.FileType.image.value.toString())
      } else {
        selection = "FILE_TYPE = ? AND (FILE_SHOT_TIME IS NULL OR FILE_SHOT_TIME = 0) AND FILE_PATH NOT LIKE ?"
        selectionArgs = arrayOf(FileEnum.FileType.video.value.toString(), "%.m3u8")
      }
      val batchSize = 500

      while (!cancelled) {
        val filePathList = (database as FileStore).queryRaw(
          arrayOf("FILE_PATH"),
          selection, selectionArgs, null, "MODIFIED_TIME DESC", "$batchSize"
        )
        val needUpdateItems = mutableListOf<Map<String, String>>()
        for (item in filePathList) {
          if (cancelled) break
          val filePath = item["FILE_PATH"].toString()
          val mediaType = if (image) FileEnum.FileType.image else FileEnum.FileType.video
          // Any thrown error, a path that is not a file or a failed capture-time read yields -1.
          val shotTime = try {
            File(filePath).let { file ->
              if (file.isFile) {
                val reader = MediaInfoReader.createHelper2(
                  mediaType.value == FileEnum.FileType.image.value,
                  filePath
                )
                var time = -1L
                try {
                  val captureTime = reader!!.getCaptureTime(-1L)
                  reader.release()
                  time = captureTime
                } catch (e: Throwable) {
                  // ignore
                }
                time
              } else {
                -1L
              }
            }
          } catch (e: Throwable) {
            -1L
          }
          // Every selected row is written, -1 included; -1 is neither NULL nor 0, so the row
          // leaves the selection and the loop advances without an offset.
          val map = mapOf(
            "FILE_PATH" to filePath,
            "FILE_SHOT_TIME" to shotTime.toString(),
          )
          needUpdateItems.add(map)
        }
        if (needUpdateItems.isNotEmpty()) {
          updatedCount += database.batchUpdateByFilePath(needUpdateItems)
        }
        if (filePathList.size < batchSize) {
          break
        }
        if (cancelled) {
          break
        }
      }
      DatabaseManager.getInstance().release()
      val endTime = SystemClock.elapsedRealtime()
      ULog.i("FileLog", "Update ${if (image) "image" else "video"} ShotTime ($updatedCount) " +
              "duration ${endTime - startTime}ms. canceled: $cancelled")
    }

    fun cancel() {
      cancelled = true
    }
  }
  //</editor-fold>

  //<editor-fold desc="public methods">
  /**
   * 检查媒体文件信息更新的状态。
   * 如果上次更新已完成，则更新；否则不操作。
   */
  fun startBaseInfoUpdate() {
    // A pass in progress makes isNotRunning() true, so a second start returns here; otherwise the
    // existing runnable is reused, or one is created, and queued.
    val prevRunnable = updateRunnable
    if (prevRunnable?.isNotRunning() == true) return

    updateRunnable = prevRunnable ?: UpdateMediaBaseInfoRunnable()
    TaskRunner2.execute(3, ::runBaseInfoUpdate)
  }

  /**
   * 重启图片和视频的 SHA1 及拍摄时间更新任务。
   * 取消当前后台扫描任务，并通过 TaskRunner2 启动新的任务。
   */
  fun restartTask() {
    // Cancelling first makes the old runnables skip their remaining work and keeps the old task
    // from sending the end notification once the flag is seen.
    currentTask?.cancel()
    currentTask = BackgroundScanTask()

    // runTaskRunnables reads currentTask when it runs, so it queues the runnables of whichever
    // task is current at that time.
    TaskRunner2.execute(3, ::runTaskRunnables)
  }

  /**
   * Affects only the SHA1 and shot-time task; a base info pass is not stopped.
   */
  fun cancel() {
    currentTask?.cancel()
  }

  //</editor-fold>

}
