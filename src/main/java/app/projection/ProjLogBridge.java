/*
 * Forwards the cast library's log output to ProjLog, mapping debug, info, warn and error to d, i,
 * w and e with the same type tag and message.
 */
package app.projection;

import androidx.annotation.NonNull;

import com.uc.mirror.CastLogger;
import com.alrivik.feature.video.proj.ProjLog;

class ProjLogBridge implements CastLogger.LogSink {
    ProjLogBridge(VideoProjManager manager) {
    }

    @Override
    public void debug(@NonNull String type, @NonNull String msg) {
        ProjLog.d(type, msg);
    }

    @Override
    public void info(@NonNull String type, @NonNull String msg) {
        ProjLog.i(type, msg);
    }

    @Override
    public void warn(@NonNull String type, @NonNull String msg) {
        ProjLog.w(type, msg);
    }

    @Override
    public void error(@NonNull String type, @NonNull String msg) {
        ProjLog.e(type, msg);
    }
}
