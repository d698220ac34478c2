/*
 * Carries the details of one failed conversion so the failure report can be sent later or on
 * another thread. run passes these to DranoRioReporter: the error code as a decimal string, the
 * message, the extra code, and the clean result's proceed and bytes values, so result must not be
 * null.
 */
package app.m3u8.convert;

import app.dranorio.DranoRioReporter;
import com.alrivik.feature.m3u8tomp4.model.dao.ConvertTask;
import com.alrivik.feature.m3u8tomp4.util.M3U8Util;

public final class ConvertFailTask implements Runnable {
    public final ConvertTask task;
    public final int errorCode;
    public final String errorMsg;
    public final int extraCode;
    public final M3U8Util.CleanResult result;

    public ConvertFailTask(ConvertTask t, int code, String msg, int extra, M3U8Util.CleanResult r) {
        task = t;
        errorCode = code;
        errorMsg = msg;
        extraCode = extra;
        result = r;
    }

    @Override
    public final void run() {
        DranoRioReporter.statConvertFailed(task, String.valueOf(errorCode), errorMsg, extraCode,
                result.proceed, result.bytes);
    }
}
