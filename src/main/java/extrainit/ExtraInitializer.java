package extrainit;

import android.app.Application;
import android.os.StrictMode;
import android.webkit.WebView;

/**
 * Extra start-up set-up of the main process when the developer flag is on: web contents can be debugged and
 * disk or network access on the main thread is logged.
 */
public final class ExtraInitializer {
    private static volatile boolean sDone;

    private ExtraInitializer() {
    }

    public static synchronized void init(Application application) {
        if (sDone || application == null) {
            return;
        }
        sDone = true;
        WebView.setWebContentsDebuggingEnabled(true);
        StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder()
                .detectDiskReads().detectDiskWrites().detectNetwork().penaltyLog().build());
    }
}
