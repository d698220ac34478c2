/*
 * Uploads the files that one business-level ULogFileProvider lists for a set of UploadParams.
 * uploadFiles asks the provider for files; a thrown error, a null list or an empty list is
 * reported through onFileNotFound with a reason under wk_msg, and that callback also ends the
 * task. Otherwise each file gets its own copy of the task params carrying its file name, an
 * onReady event, and an upload through UploadUtils.uploadFile with the same proxy callback.
 */
package com.rallevo.uploader.client;

import com.uc.sdk.ulog.ULog;
import com.rallevo.uploader.utils.UploadUtils;

import app.ulog.upload.ULogFileProvider;
import app.ulog.upload.ULogUploadFile;
import app.upload.log.UploadLogListener;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BizUploadTask extends BaseUploadTask {
  private final UploadParams uploadParams;
  private final ULogFileProvider bizFinder;

  public BizUploadTask(ULogFileProvider provider, UploadClient client, UploadParams item,
      WeakReference<UploadLogListener> reference) {
    super(client, item.params, reference);
    this.bizFinder = provider;
    this.uploadParams = item;
  }

  public void uploadFiles() {
    List<ULogUploadFile> files;
    final ULogFileProvider provider = bizFinder;
    final UploadLogListener proxyCallback = this.proxyCallback;/* 日志监听回调 */
    final Map<String, String> params = this.params;
    try {
      files = provider.listFiles(uploadParams);
    } catch (Throwable e) {
      String msg = "find biz file " + "error: " + "'" + e.getMessage() + "'";
      params.put("wk_msg", msg);
      proxyCallback.onFileNotFound("", "", params);
      return;
    }

    if (files == null || files.isEmpty()) {
      String msg = "no logs for BizFileFinder '" + provider.getTag() + "'";
      params.put("wk_msg", msg);
      proxyCallback.onFileNotFound("", "", params);
      ULog.w("ULog.BizUploadTask", msg);
      return;
    }

    for (ULogUploadFile wrapper : files) {
      // A per-file copy keeps the wk_ulogFilename of one file out of the params of the next.
      Map<String, String> ssParams = new HashMap<>(params);
      ssParams.put("wk_ulogFilename", wrapper.getFile().getName());
      proxyCallback.onReady("", "", ssParams);
      ULog.w("ULog.BizUploadTask", "begin to upload file " + wrapper.getFile().getName());
      UploadUtils.uploadFile(wrapper.getType(), wrapper.getFile(), client, proxyCallback, "", "", ssParams,
          wrapper.getCleanStrategy());
    }
  }
}
