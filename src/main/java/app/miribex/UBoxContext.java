/*
 * Holds the process-wide application context and delegate, and runs one-time setup that depends on
 * them.
 */
package app.miribex;

import android.content.Context;

import com.uc.ubox.delegate.UBoxDelegate;
import com.uc.ubox.samurai.SADocument;

import java.io.File;

import app.uboxenv.UBoxEnvironment;

public class UBoxContext {
    public static Context context;
    private static UBoxDelegate delegate;

    public static UBoxDelegate getDelegate() {
        return delegate;
    }

    /**
     * The static context must be assigned first because the root path is built from it, as the
     * files directory plus "ubox". Built-in components are registered last.
     */
    public static void init(Context context2,
                            UBoxDelegate uBoxDelegate,
                            boolean isDebug) {
        context = context2;
        delegate = uBoxDelegate;
        UBoxPaths.rootPath = context.getFilesDir() + File.separator + "ubox";
        UBoxEnvironment.init(context);
        SADocument.registerBuildInComponent();
    }
}
