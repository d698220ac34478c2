/*
 * Routes split log output to ULog at error level, formatting messages only when arguments are
 * given.
 */
package app.telvezo;

import android.util.Log;

import com.uc.sdk.ulog.ULog;

import app.dex.split.SplitLog;

public class SplitLogPrinter implements SplitLog.ConfigListener {

    @Override
    public void e(String tag, String msg, Object... args) {
        // With no args the message is passed as is, so a literal % is never read as a format
        // specifier.
        if (args == null || args.length == 0) {
            ULog.e(tag, msg);
        } else {
            ULog.e(tag, String.format(msg, args));
        }
    }

    @Override
    public void printErrStackTrace(String tag, Throwable tr, String format, Object... args) {
        String msg = args == null || args.length == 0 ? format : String.format(format, args);
        // A null message would otherwise show up as the text "null" in the concatenation below.
        if (msg == null) {
            msg = "";
        }
        ULog.e(tag, msg + "  " + Log.getStackTraceString(tr));
    }

    @Override
    public void e(String tag, String msg, Throwable tr) {
        ULog.e(tag, msg, tr);
    }
}
