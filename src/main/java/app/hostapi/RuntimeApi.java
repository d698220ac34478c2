package app.hostapi;

import android.content.Context;

/** The host's loading indicator, shown and dismissed for a context. */
public interface RuntimeApi {
    void show(Context context, String message);

    void dispose(Context context);

    void closeIfVisible(Context context);
}
