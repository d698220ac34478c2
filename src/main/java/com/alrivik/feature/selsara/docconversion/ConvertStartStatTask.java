/*
 * Sends the "start" stat for one document conversion: run builds a string map with the session ID,
 * source URI, URI type, file type and, for local paths, file size, then sends it as custom event
 * 19999 under FILE_START. It carries no result fields, unlike the finish and submit tasks.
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

public final class ConvertStartStatTask implements Runnable {
    public final String sessionId;

    public final String sourceUri;

    public final String fileSource;

    public ConvertStartStatTask(String sessionId, String sourceUri, String fileSource) {
        this.sessionId = sessionId;
        this.sourceUri = sourceUri;
        this.fileSource = fileSource;
    }

    @Override
    public final void run() {
        String session = this.sessionId;
        String fileUri = this.sourceUri;
        String from = this.fileSource;
        // Failures in building or sending the event are swallowed, so nothing propagates to
        // whoever runs this task.
        try {
            Map<String, String> eventProps = new HashMap<>();
            eventProps.put("conv_session_id", session);
            eventProps.put("source_uri", fileUri);
            // A network URL's type comes from its extension; anything else is treated as a local
            // path, whose size is read from disk.
            if (URLUtil.isNetworkUrl(fileUri)) {
                eventProps.put("uri_type", "url");
                String extension = FileExtensionUtil.getExtension(fileUri, "");
                eventProps.put("file_type", FileExtensionUtil.getFileType(extension));
            } else {
                eventProps.put("uri_type", "path");
                eventProps.put("file_type", FileExtensionUtil.getFileType(fileUri));
                eventProps.put("file_size", String.valueOf(FileUtils3.getFileSize(fileUri)));
            }
            eventProps.put("file_source", from);
            StatAgent.onCustomEvent(19999, StatEvent.createCustom("quark_scan_king", DocConversionStats.IMPL.FILE_START, SpmUtils.joinWithDots("visual", "result", DocConversionStats.IMPL.DOC_CONVERSION, "start"), "visual"), eventProps);
        } catch (Exception ignored) {}
    }
}
