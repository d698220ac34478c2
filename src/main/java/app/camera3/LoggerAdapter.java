package app.camera3;

import androidx.annotation.NonNull;
import androidx.camera.core.a1_2;

import app.util11.ScanLogger;

/**
 * Forwards each callback of a1_2 to the ScanLogger: a and b go to d, c and d go to e, e goes to i,
 * f and g go to w.
 */
public class LoggerAdapter implements a1_2 {

    @NonNull
    private final ScanLogger logger;

    public LoggerAdapter(@NonNull ScanLogger logger) {
        this.logger = logger;
    }

    @Override
    public void a(@NonNull String tag, @NonNull String message) {
        logger.d(tag, message);
    }

    @Override
    public void b(@NonNull String tag, @NonNull String message, @NonNull Throwable throwable) {
        logger.d(tag, message, throwable);
    }

    @Override
    public void c(@NonNull String tag, @NonNull String message) {
        logger.e(tag, message);
    }

    @Override
    public void d(@NonNull String tag, @NonNull String message, @NonNull Throwable throwable) {
        logger.e(tag, message, throwable);
    }

    @Override
    public void e(@NonNull String tag, @NonNull String message) {
        logger.i(tag, message);
    }

    @Override
    public void f(@NonNull String tag, @NonNull String message) {
        logger.w(tag, message);
    }

    @Override
    public void g(@NonNull String tag, @NonNull String message, @NonNull Throwable throwable) {
        logger.w(tag, message, throwable);
    }

}
