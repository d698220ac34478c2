/*
 * Sends a crash-SDK custom log tagged "aiveditload" carrying the source, the template id and
 * optional log text, all fixed at construction. run() first adds the fields and returns without
 * sending if that throws. It then attaches the content, sets the header and immediate-upload
 * flags, builds the log and passes it to the CrashApi singleton, ignoring any failure.
 */
package app.trace5;

import app.util5.Md5Utils;
import com.uc.crashsdk.export.CrashApi;
import com.uc.crashsdk.export.CustomLogInfo;
import window.switchlog.CrashLogBuilder;

public final class AivEditLoadLogTask implements Runnable {
    public final String source;
    public final String templateId;
    public final String logContent;

    public AivEditLoadLogTask(String source, String templateId, String logContent) {
        this.source = source;
        this.templateId = templateId;
        this.logContent = logContent;
    }

    @Override
    public final void run() {
        String source = this.source;
        String templateId = this.templateId;
        CrashLogBuilder crashLogBuilder;
        try {
            crashLogBuilder = new CrashLogBuilder("aiveditload");
            crashLogBuilder.addField("debug", "false");
            // Names the thread running the task, which may be a worker rather than the creator.
            crashLogBuilder.addField("thread", Thread.currentThread().toString());
            crashLogBuilder.addField("fp_from", source);
            crashLogBuilder.addField("template_id", templateId);
        } catch (Throwable e) {
            // Logging is best effort; give up silently
            return;
        }
        String logContent = this.logContent;
        try {
            // The MD5 is computed from the same text set as content, so both are skipped together
            // when it is null.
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
