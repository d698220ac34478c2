/*
 * Runs as a task built from a context and a written file path. ImageSaveTask and
 * PictureSaveUtil.copyToDownloads post it after a file lands. Running it sends one media scanner
 * broadcast, and any exception becomes a log line instead of reaching the poster.
 */
package com.alrivik.feature.bradavan.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import app.context2.Logger2;

import java.io.File;

// 通知媒体库扫描新保存的文件，使其在相册等应用中可见
class MediaScanTask implements Runnable {

   // 文件路径
   final String filePath;

   // 发送广播所用的上下文
   final Context context;

   MediaScanTask(Context context, String filePath) {
      this.context = context;
      this.filePath = filePath;
   }

   /**
    * 通知媒体库扫描新文件
    *
    * 方法逻辑:
    * 1. 检查Context是否为空，不为空才执行扫描
    * 2. 将文件路径转换为URI
    *    - 优先使用带 /mnt/ 前缀的路径
    *    - 其次使用原路径
    *    - 都不存在则按字符串解析为URI
    * 3. 发送MEDIA_SCANNER_SCAN_FILE广播
    * 4. 捕获异常并记录日志
    */
   @Override
   public void run() {
      String filePath = this.filePath;

      Context context = this.context;

      // With a null context nothing is sent and nothing is logged.
      if (context != null) {
         try {
            // For an absolute path such as /sdcard/a.jpg the candidate is /mnt//sdcard/a.jpg;
            // java.io.File collapses the doubled slash to /mnt/sdcard/a.jpg.
            File mntFile = new File("/mnt/" + filePath);
            Uri uri;
            if (!mntFile.exists()) {
               File file = new File(filePath);
               if (!file.exists()) {
                  // Uri.parse on a bare path yields a Uri with no file scheme, unlike the two
                  // fromFile branches.
                  uri = Uri.parse(filePath);
               } else {
                  uri = Uri.fromFile(file);
               }
            } else {
               uri = Uri.fromFile(mntFile);
            }

            context.sendBroadcast(new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE", uri));
         } catch (Exception e) {
            // 扫描失败只记录日志，不影响主流程
            String message = e.toString();
            Logger2.e(message);
         }
      }
   }
}
