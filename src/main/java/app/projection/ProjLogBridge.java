package app.projection;

import androidx.annotation.NonNull;

import com.uc.mirror.CastLogger;
import com.alrivik.feature.video.proj.ProjLog;

/**
 * Forwards cast SDK log output to ProjLog by level; the manager argument is not kept.
 */
class ProjLogBridge implements CastLogger.LogSink {
    ProjLogBridge(VideoProjManager manager) {
    }

    @Override
    public void d(@NonNull String type, @NonNull String msg) {
        ProjLog.d(type, msg);
    }

    @Override
    public void i(@NonNull String type, @NonNull String msg) {
        ProjLog.i(type, msg);
    }

    @Override
    public void w(@NonNull String type, @NonNull String msg) {
        ProjLog.w(type, msg);
    }

    @Override
    public void e(@NonNull String type, @NonNull String msg) {
        ProjLog.e(type, msg);
    }
}
