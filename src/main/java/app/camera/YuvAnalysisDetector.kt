/*
 * A detector whose analyzer is created lazily: ensureDetector builds a YuvRawAnalyzer on its first
 * call, registers it with the detector manager under its class, and reuses it afterwards.
 */
package app.camera

import com.bririlin.skcamera.analysis.DetectorManager
import com.alrivik.feature.study.main.detector.AbstractCameraDetector

class YuvAnalysisDetector(
    private val imageAnalysis: DetectorManager,
    private val listener: AnalysisListener,
) : AbstractCameraDetector(imageAnalysis) {
    override fun ensureDetector() {
        if (analyzer == null) {
            analyzer = YuvRawAnalyzer(listener).also {
                imageAnalysis.register(YuvRawAnalyzer::class.java, it)
            }
        }
    }
}
