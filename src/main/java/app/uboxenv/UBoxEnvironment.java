package app.uboxenv;

import android.content.Context;

import com.uc.ubox.samurai.SADocumentAssistor;

/**
 * Environment of the template runtime: keeps the application context and reads the screen
 * density and size the documents lay out with.
 */
public class UBoxEnvironment {
    private static Context sContext;

    public static void init(Context context) {
        sContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        SADocumentAssistor.init(sContext);
    }

    public static Context getContext() {
        return sContext;
    }
}
