/*
 * Callback contract that receives each analyzed camera ImageFrame as its result.
 */
package app.camera;

import com.bririlin.skcamera.analysis.ImageFrame;

import org.jetbrains.annotations.NotNull;

public interface AnalysisListener {
    void onAnalysisResult(@NotNull ImageFrame frame);
}
