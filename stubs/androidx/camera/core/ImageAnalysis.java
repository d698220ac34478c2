// Stand-in for CameraX (androidx.camera; not served to this build): frame analysis.
package androidx.camera.core;

public class ImageAnalysis {
    public interface Analyzer {
        void analyze(ImageProxy image);
    }
}
