// Stand-in for the Flutter engine's renderer (io.flutter, not served by a registry the build uses): keeps the last
// viewport metrics it is given; nothing is drawn.
package io.flutter.embedding.engine.renderer;

public class FlutterRenderer {
    private ViewportMetrics viewportMetrics = new ViewportMetrics();

    public void setViewportMetrics(ViewportMetrics viewportMetrics) {
        this.viewportMetrics = viewportMetrics;
    }

    public ViewportMetrics getViewportMetrics() {
        return viewportMetrics;
    }

    public static final class ViewportMetrics {
        public float devicePixelRatio = 1.0f;
        public int width = 0;
        public int height = 0;
        public int viewPaddingTop = 0;
    }
}
