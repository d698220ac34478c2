/*
 * Loads two native libraries, passes a parameter map to the native side, and routes coded
 * callbacks and stat maps back into Java. All state is static: one Builder2 holds the params, the
 * ElveLiaListener, a stat handler and an optional Executor, and a flag records whether loading got
 * past the library loads. The params reach ElveLiaJNI.init when loadLibraries runs, and again each
 * time setListener replaces the Builder2 after that.
 */
package app.elvelia;

import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bririlin.elvelia.jni.ElveLiaJNI;
import com.alrivik.feature.study.main.StudyWindowController;

import java.util.HashMap;
import java.util.concurrent.Executor;

public class ElveLiaManager {
    /**
     * Starts as an empty Builder2, so dispatch and post meet null members rather than a null
     * holder until one is set.
     */
    private static Builder2 listener = new Builder2();
    private static boolean initialized = false;

    public static void notifyStudy(HashMap<String, String> map) {
        StudyWindowController.reportElveLiaStat(map);
    }

    public static void setListener(@NonNull Builder2 builder2) {
        listener = builder2;
        if (initialized) {
            // Runs init with the new params only once the libraries are loaded; before that,
            // loadLibraries passes them itself.
            ElveLiaJNI.init(builder2.params);
        }
    }

    public static boolean loadLibraries() {
        try {
            // The order is kept: gpuimage, then elvelia, then the flag, then init.
            System.loadLibrary("gpuimage");
            System.loadLibrary("elvelia");
            initialized = true;
            ElveLiaJNI.init(listener.params);
            return true;
        } catch (Exception e) {
            initialized = false;
            Log.e("ElveLia", "load library error", e);
            throw e;
        }
    }

    /**
     * Codes other than 1, 2 and 3 are dropped, as is every call while no ElveLiaListener is set;
     * for example, dispatch(3, tag, msg) reaches onError.
     */
    public static void dispatch(int code, String tag, String message) {
        if (listener == null || listener.listener == null) {
            return;
        }
        if (code == 1) {
            listener.listener.onEvent(tag, message);
            return;
        }
        if (code == 2) {
            listener.listener.onStart(tag, message);
        } else {
            if (code != 3) {
                return;
            }
            listener.listener.onError(tag, message);
        }
    }

    public static void post(HashMap<String, String> map) {
        // Without configure(...) the engine stays null and no stat is reported. With an Executor
        // the report runs on it; otherwise it runs on the calling thread.
        if (listener.engine == null) {
            return;
        }
        if (listener.executor != null) {
            listener.executor.execute(() -> {
                notifyStudy(map);
            });
        } else {
            StudyWindowController.reportElveLiaStat(map);
        }
    }

    /**
     * Fluent holder whose methods return this; addParam with a repeated key keeps the last value,
     * because HashMap.put replaces it.
     */
    public static class Builder2 {
        private final HashMap<String, String> params = new HashMap<>();
        private ElveLiaStatHandler engine;
        private Executor executor;
        private ElveLiaListener listener;

        public Builder2 addParam(String key, String value) {
            this.params.put(key, value);
            return this;
        }

        public Builder2 setListener(ElveLiaListener elveLiaListener) {
            this.listener = elveLiaListener;
            return this;
        }

        public Builder2 configure(ElveLiaStatHandler engine, @Nullable Executor executor) {
            this.engine = engine;
            this.executor = executor;
            return this;
        }
    }
}
