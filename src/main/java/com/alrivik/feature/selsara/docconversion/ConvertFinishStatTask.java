/*
 * Reports the end of one document conversion as a custom stat event.
 * DocConversionStats.reportFinishAsync builds it with the outcome and posts it through
 * ThreadManager, so run executes later rather than inside that call. run copies the fields, fills
 * a string map describing the source and the result, and sends it with event id 19999 under the
 * FILE_FINISHED name.
 */
package com.alrivik.feature.selsara.docconversion;

import app.stat4.SpmUtils;
import app.stat4.StatEvent;
import com.alrivik.business.stat.StatAgent;
import com.ucweb.common.util.network.URLUtil;
import app.file2.FileUtils3;
import fileext.FileExtensionUtil;

import java.util.HashMap;
import java.util.Map;

public final class ConvertFinishStatTask implements Runnable {
    public final String sessionId;

    public final String sourceUri;

    public final String fileSource;

    public final boolean success;

    public final int code;

    public final String message;

    public final String taskId;

    public ConvertFinishStatTask(String sessionId, String sourceUri, String fileSource, boolean success, int code, String message, String taskId) {
        this.sessionId = sessionId;
        this.sourceUri = sourceUri;
        this.fileSource = fileSource;
        this.success = success;
        this.code = code;
        this.message = message;
        this.taskId = taskId;
    }

    @Override
    public final void run() {
        String conv_session_id = this.sessionId;
        String source_uri = this.sourceUri;
        String file_source = this.fileSource;
        int converResult = this.code;
        String msg = this.message;
        String task_id = this.taskId;
        // Any exception while building or sending the event is swallowed, so a bad path or a stat
        // failure drops the event without reaching whoever posted the task.
        try {
            Map<String, String> params = new HashMap<>();
            params.put("conv_session_id", conv_session_id);
            params.put("source_uri", source_uri);
            // Network URLs get a file type from their extension (an empty default when none is
            // found) and no size; local paths get the type from the whole path plus the size read
            // from disk.
            if (URLUtil.isNetworkUrl(source_uri)) {
                params.put("uri_type", "url");
                String extension = FileExtensionUtil.getExtension(source_uri, "");
                params.put("file_type", FileExtensionUtil.getFileType(extension));
            } else {
                params.put("uri_type", "path");
                params.put("file_type", FileExtensionUtil.getFileType(source_uri));
                params.put("file_size", String.valueOf(FileUtils3.getFileSize(source_uri)));
            }
            params.put("file_source", file_source);
            // success maps to "1" or "0"; code and msg are sent as given, e.g.
            // DocConversionManager sends 0 with "" on success and -200 with the server's message
            // on failure.
            params.put("result", success ? "1" : "0");
            params.put("code", String.valueOf(converResult));
            params.put("msg", msg);
            params.put("task_id", task_id);
            StatAgent.onCustomEvent(19999, StatEvent.createCustom("quark_scan_king", DocConversionStats.IMPL.FILE_FINISHED, SpmUtils.joinWithDots("visual", "result", DocConversionStats.IMPL.DOC_CONVERSION, "finish"), "visual"), params);
        } catch (Exception e) {
        }
    }
}
