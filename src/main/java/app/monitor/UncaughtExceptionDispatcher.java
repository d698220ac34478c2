/*
 * Chains onto the default uncaught-exception handler so that registered listeners see a crash
 * first. install saves the current default handler and puts this singleton in its place. On a
 * crash the listeners run in registration order, then the saved handler runs in finally, so the
 * earlier crash handling still happens even if a listener throws.
 */
package app.monitor;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class UncaughtExceptionDispatcher
        implements Thread.UncaughtExceptionHandler {

    private static UncaughtExceptionDispatcher INSTANCE = new UncaughtExceptionDispatcher();

    private List<UncaughtExceptionListener> listeners = Collections
            .synchronizedList(new ArrayList<UncaughtExceptionListener>());

    private Thread.UncaughtExceptionHandler defaultHandler;

    public static UncaughtExceptionDispatcher getInstance() {
        return INSTANCE;
    }

    public void addListener(UncaughtExceptionListener listener) {
        listeners.add(listener);
    }

    public void install() {
        defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);

    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        try {

            // A listener that throws ends the loop, so the listeners after it are skipped; the
            // throwable is swallowed by the catch below.
            for (int i = 0; i < listeners.size(); ++i) {
                UncaughtExceptionListener listener = listeners.get(i);
                listener.onUncaughtException(thread, ex);
            }
        } catch (Throwable crashEx) {
        } finally {
            // This is null when no default handler existed before install, and also when install
            // was never called; in those cases the exception stops here.
            if (defaultHandler != null) {
                defaultHandler.uncaughtException(thread, ex);
            }
        }
    }
}
