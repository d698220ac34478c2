// Stand-in for the Flutter page-container library's entry point (not served by any registry): owns the one shared
// Flutter engine and a plugin that keeps the container stack in FlutterContainerManager as containers are created,
// shown, hidden and destroyed. No Dart code runs, so a back press closes the top container.
package boost;

import android.app.Application;
import android.content.Context;

import com.idlefish.flutterboost.containers.FlutterContainerManager;
import com.idlefish.flutterboost.containers.FlutterViewContainer;

import io.flutter.embedding.engine.FlutterEngine;

import app.context2.AppContextHolder;

public final class ForegroundDispatcher {
    private static final ForegroundDispatcher INSTANCE = new ForegroundDispatcher();

    private final Plugin plugin = new Plugin();
    private FlutterEngine engine;
    /** Kept for the events the Flutter side would send; no Dart code runs here, so none arrive. */
    private ForegroundCallback callback;
    private ForegroundConfig config;

    /** Told when setup has made the shared engine (the app registers its channels on it then). */
    public interface Listener {
        default void onEngineCreated(FlutterEngine engine) {
        }
    }

    public static ForegroundDispatcher getInstance() {
        return INSTANCE;
    }

    public Plugin getPlugin() {
        return plugin;
    }

    /** The shared engine, made on first use with the application context (null before one is set). */
    public synchronized FlutterEngine getEngine() {
        if (engine == null) {
            Context context = AppContextHolder.getApplicationContext();
            if (context != null) {
                engine = new FlutterEngine(context);
            }
        }
        return engine;
    }

    public synchronized void setEngine(FlutterEngine engine) {
        this.engine = engine;
    }

    /**
     * Keeps the event callback and options, makes the shared engine (unless the options turn the container off) and
     * tells the listener.
     */
    public void setup(Application application, ForegroundCallback callback, Listener listener, ForegroundConfig config) {
        this.callback = callback;
        this.config = config;
        if (config != null && !config.isEnabled()) {
            return;
        }
        FlutterEngine created;
        synchronized (this) {
            if (engine == null && application != null) {
                engine = new FlutterEngine(application);
            }
            created = getEngine();
        }
        if (created != null && listener != null) {
            listener.onEngineCreated(created);
        }
    }

    public static final class Plugin {
        Plugin() {
        }

        public void onContainerCreated(FlutterViewContainer container) {
            FlutterContainerManager.instance().addContainer(container);
        }

        /** Puts the container on top, then runs {@code onReady} (which attaches it to the engine). */
        public void onContainerAppeared(FlutterViewContainer container, Runnable onReady) {
            FlutterContainerManager.instance().activateContainer(container);
            if (onReady != null) {
                onReady.run();
            }
        }

        public void onContainerDisappeared(FlutterViewContainer container) {
            // The container stays in the stack; only appearing moves it.
        }

        public void onContainerDestroyed(FlutterViewContainer container) {
            FlutterContainerManager.instance().removeContainer(container);
        }

        public void onBackPressed() {
            FlutterViewContainer top = FlutterContainerManager.instance().getTopContainer();
            if (top != null) {
                top.finishContainer(null);
            }
        }
    }
}
