/*
 * Maps a local detection error to true instead of passing it on, after storing its message under
 * local_detect_error in the given report map.
 */
package app.certificate.online;

import java.util.HashMap;

import io.reactivex.functions.Function;

public final class LocalDetectErrorMapper implements Function<Throwable, Boolean> {
    public final HashMap reportParams;

    public LocalDetectErrorMapper(final HashMap reportParams) {
        this.reportParams = reportParams;
    }

    @Override
    public Boolean apply(final Throwable throwable) {
        reportParams.put("local_detect_error", throwable.getMessage());
        return true;
    }

}
