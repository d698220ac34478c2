// Stand-in for the Flutter embedding's view (io.flutter, not served by a registry the build uses): a plain
// FrameLayout that records the engine it is attached to; nothing is rendered, so first-frame listeners are only kept.
package io.flutter.embedding.android;

import android.content.Context;
import android.widget.FrameLayout;

import java.util.HashSet;
import java.util.Set;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.embedding.engine.renderer.FlutterUiDisplayListener;

public class FlutterView extends FrameLayout {
    private final Set<FlutterUiDisplayListener> firstFrameListeners = new HashSet<>();
    private FlutterEngine flutterEngine;

    public FlutterView(Context context) {
        super(context);
    }

    public void attachToFlutterEngine(FlutterEngine flutterEngine) {
        if (this.flutterEngine == flutterEngine) {
            return;
        }
        if (this.flutterEngine != null) {
            detachFromFlutterEngine();
        }
        this.flutterEngine = flutterEngine;
        flutterEngine.setAttachedFlutterView(this);
    }

    public void detachFromFlutterEngine() {
        if (flutterEngine != null) {
            if (flutterEngine.getAttachedFlutterView() == this) {
                flutterEngine.setAttachedFlutterView(null);
            }
            flutterEngine = null;
        }
    }

    public FlutterEngine getAttachedFlutterEngine() {
        return flutterEngine;
    }

    public void addOnFirstFrameRenderedListener(FlutterUiDisplayListener listener) {
        firstFrameListeners.add(listener);
    }

    public void removeOnFirstFrameRenderedListener(FlutterUiDisplayListener listener) {
        firstFrameListeners.remove(listener);
    }

    /** Switches rendering to the fallback surface; there is no render surface in this stand-in. */
    public void fallbackRenderSurface() {
    }

    /** Switches rendering back to the preferred surface; there is no render surface in this stand-in. */
    public void promoteRenderSurface() {
    }
}
