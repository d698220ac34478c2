/*
 * Builds a crash-SDK custom log tagged "aiveditexport" from the source, template id, error code
 * and optional log text stored at construction, and hands it off for immediate upload. The
 * constructor only stores values, so all the work happens on whichever thread executes run(). A
 * failure while adding fields returns before anything is sent, and a later failure is ignored, so
 * run() never passes an exception to its caller.
 */
package app.trace5;

import app.util5.Md5Utils;
import com.uc.crashsdk.export.CrashApi;
import com.uc.crashsdk.export.CustomLogInfo;
import window.switchlog.CrashLogBuilder;

public final class AivEditExportLogTask implements Runnable {
    public final String source;
    public final String templateId;
    public final int errorCode;
    public final String logContent;

    public AivEditExportLogTask(String source, String templateId, int errorCode, String logContent) {
        this.source = source;
        this.templateId = templateId;
        this.errorCode = errorCode;
        this.logContent = logContent;
    }

    @Override
    public final void run() {
        String source = this.source;
        String templateId = this.templateId;
        int errorCode = this.errorCode;
        CrashLogBuilder crashLogBuilder;
        try {
            crashLogBuilder = new CrashLogBuilder("aiveditexport");
            crashLogBuilder.addField("debug", "false");
            // Records the thread executing run(), which need not be the thread that created the
            // task.
            crashLogBuilder.addField("thread", Thread.currentThread().toString());
            crashLogBuilder.addField("fp_from", source);
            crashLogBuilder.addField("template_id", templateId);
            // The int is sent as text, e.g. errorCode -3 becomes "-3".
            crashLogBuilder.addField("error_code", String.valueOf(errorCode));
        } catch (Throwable e) {
            // Logging is best effort; give up silently
            return;
        }
        String logContent = this.logContent;
        try {
            // Null text leaves both content and its MD5 unset; the log still goes out with just
            // the fields.
            if (logContent != null) {
                crashLogBuilder.setContent(logContent);
                crashLogBuilder.setContentMd5(Md5Utils.stringMd5Hex(logContent));
            }
            crashLogBuilder.setAddHeader(true);
            crashLogBuilder.setUploadNow(true);
            CustomLogInfo customLogInfo = crashLogBuilder.build();
            CrashApi.getInstance().generateCustomLog(customLogInfo);
        } catch (Throwable e) {
            // Logging is best effort; failures are ignored
        }
    }
}
