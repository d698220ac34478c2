package app.camera3;

import androidx.annotation.NonNull;
import androidx.camera.core.Logger;

import app.util11.ScanLogger;

/**
 * Forwards each callback of Logger.Delegate to the ScanLogger: a and b go to d, c and d go to e, e goes to i,
 * f and g go to w.
 */
public class LoggerAdapter implements Logger.Delegate {

    @NonNull
    private final ScanLogger logger;

    public LoggerAdapter(@NonNull ScanLogger logger) {
        this.logger = logger;
    }

    @Override
    public void a(@NonNull String tag, @NonNull String message) {
        logger.debug(tag, message);
    }

    @Override
    public void b(@NonNull String tag, @NonNull String message, @NonNull Throwable throwable) {
        logger.debug(tag, message, throwable);
    }

    @Override
    public void c(@NonNull String tag, @NonNull String message) {
        logger.error(tag, message);
    }

    @Override
    public void d(@NonNull String tag, @NonNull String message, @NonNull Throwable throwable) {
        logger.error(tag, message, throwable);
    }

    @Override
    public void e(@NonNull String tag, @NonNull String message) {
        logger.info(tag, message);
    }

    @Override
    public void f(@NonNull String tag, @NonNull String message) {
        logger.warn(tag, message);
    }

    @Override
    public void g(@NonNull String tag, @NonNull String message, @NonNull Throwable throwable) {
        logger.warn(tag, message, throwable);
    }

}
