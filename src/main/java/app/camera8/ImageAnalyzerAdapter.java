/*
 * Bridges CameraX image analysis to the app's detector pipeline: each frame is wrapped in an
 * ImageFrame and handed to the target's runDetectors.
 */
package app.camera8;

import android.annotation.SuppressLint;
import android.util.Size;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.camera.core.ImageAnalysis;
import androidx.camera.core.ImageProxy;

import camera.analysis.ImageFrame;

import com.bririlin.skcamera.analysis.DetectorManager;

import camera.analyzer.AnalyzerTarget;

public class ImageAnalyzerAdapter implements ImageAnalysis.Analyzer {

    @NonNull
    private final AnalyzerTarget analyzer;

    public ImageAnalyzerAdapter(@NonNull AnalyzerTarget analyzer) {
        this.analyzer = analyzer;
    }

    @Nullable
    @Override
    public Size getDefaultTargetResolution() {
        // Null means this analyzer asks for no default target resolution.
        return null;
    }

    @SuppressLint("UnsafeOptInUsageError")
    @Override
    public void analyze(@NonNull ImageProxy image) {
        // The target must actually be a DetectorManager, or the cast below throws a
        // ClassCastException.
        ImageFrame imageFrame = new ImageFrame(image);
        ((DetectorManager) analyzer).runDetectors(imageFrame);
    }
}
