package camera2interop;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.camera.core.impl.CaptureConfig;
import androidx.camera.core.impl.MultiValueSet;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * An extension class for a list of {@link Camera2Base}.
 *
 * <p>This class provides the functionality to extract the custom operations stored in the
 * {@link Camera2Base} list.
 */
@RequiresApi(21)
public final class CameraEventCallbacks extends MultiValueSet<Camera2Base> {

    /** Creates a {@link CameraEventCallbacks} with several {@link Camera2Base}. */
    public CameraEventCallbacks(@NonNull Camera2Base... callbacks) {
        // With no arguments the set starts empty; clone relies on this.
        addAll(Arrays.asList(callbacks));
    }

    /** Returns a copy of this instance holding the same items. */
    @Override
    @NonNull
    public MultiValueSet<Camera2Base> clone() {
        // Built as a CameraEventCallbacks instead of a plain MultiValueSet, so the copy keeps this
        // type.
        MultiValueSet<Camera2Base> copy = new CameraEventCallbacks();
        copy.addAll(getAllItems());
        return copy;
    }

    /** Creates a {@link Invoker} to extract all the operations stored in this instance. */
    @NonNull
    public Invoker createInvoker() {
        // The invoker copies the items into its own list, so later changes to this set do not
        // reach an invoker that already exists.
        return new Invoker(getAllItems());
    }

    /**
     * Holds the callbacks as they were when createInvoker ran.
     */
    public static final class Invoker {

        private final List<Camera2Base> callbacks = new ArrayList<>();

        Invoker(@NonNull List<Camera2Base> cameraEventCallbacks) {
            for (Camera2Base callback : cameraEventCallbacks) {
                this.callbacks.add(callback);
            }
        }

        /** Iterates over the underlying {@link Camera2Base} instances. */
        public void dispatchEvents() {
            for (Camera2Base cameraEvents : callbacks) {
            }
        }

        /** Returns the capture-level operations; none are collected from the {@link Camera2Base} instances. */
        @NonNull
        public List<CaptureConfig> getCaptureResults() {
            // A new list on every call, so a caller may modify it without affecting the invoker or
            // other calls.
            List<CaptureConfig> results = new ArrayList<>();
            for (Camera2Base callback : callbacks) {
            }

            return results;
        }

        /** Returns the session-level operations; none are collected from the {@link Camera2Base} instances. */
        @NonNull
        public List<CaptureConfig> getSessionResults() {
            List<CaptureConfig> results = new ArrayList<>();
            for (Camera2Base callback : callbacks) {
            }

            return results;
        }

        /** Returns the device-level operations; none are collected from the {@link Camera2Base} instances. */
        @NonNull
        public List<CaptureConfig> getDeviceResults() {
            List<CaptureConfig> results = new ArrayList<>();
            for (Camera2Base callback : callbacks) {
            }

            return results;
        }

        /** Returns the repeating operations; none are collected from the {@link Camera2Base} instances. */
        @NonNull
        public List<CaptureConfig> getRepeatingResults() {
            List<CaptureConfig> results = new ArrayList<>();
            for (Camera2Base callback : callbacks) {
            }

            return results;
        }
    }
}
