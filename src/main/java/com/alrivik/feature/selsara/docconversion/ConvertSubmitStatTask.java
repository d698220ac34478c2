/*
 * Sends the "submit" stat for one conversion, recording whether submission succeeded.
 * DocConversionStats.reportSubmitAsync creates it and posts it through ThreadManager. run then
 * assembles the same source fields as the start and finish tasks plus result, code, msg, task_id
 * and chid, and sends custom event 19999 under FILE_SUBMIT.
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

public final class ConvertSubmitStatTask implements Runnable {
    public final String sessionId;

    public final String sourceUri;

    public final String fileSource;

    public final boolean success;

    public final int code;

    public final String message;

    public final String taskId;

    /**
     * Extra identifier sent only by this task, as the chid parameter, passed through as given.
     */
    public final String chid;

    public ConvertSubmitStatTask(String sessionId, String sourceUri, String fileSource, boolean success, int code, String message, String taskId, String chid) {
        this.sessionId = sessionId;
        this.sourceUri = sourceUri;
        this.fileSource = fileSource;
        this.success = success;
        this.code = code;
        this.message = message;
        this.taskId = taskId;
        this.chid = chid;
    }

    @Override
    public final void run() {
        String conv_session_id = this.sessionId;
        String source_uri = this.sourceUri;
        String file_source = this.fileSource;
        int code = this.code;
        String msg = this.message;
        String task_id = this.taskId;
        String chid = this.chid;
        // Exceptions while reading the file size or sending are swallowed, so a failed report is
        // simply lost.
        try {
            Map<String, String> params = new HashMap<>();
            params.put("conv_session_id", conv_session_id);
            params.put("source_uri", source_uri);
            // URLs are typed from their extension with no size; local paths are typed from the
            // full path and sized from disk.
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
            // The result flag is "1" for success, "0" otherwise.
            params.put("result", success ? "1" : "0");
            params.put("code", String.valueOf(code));
            params.put("msg", msg);
            params.put("task_id", task_id);
            params.put("chid", chid);
            StatAgent.onCustomEvent(19999, StatEvent.createCustom("quark_scan_king", DocConversionStats.IMPL.FILE_SUBMIT, SpmUtils.joinWithDots("visual", "result", DocConversionStats.IMPL.DOC_CONVERSION, "submit"), "visual"), params);
        } catch (Exception e) {}
    }
}
