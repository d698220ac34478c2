/*
 * An analyzer that does no detection of its own: each frame handed to detect goes straight to the
 * AnalysisListener, and the result argument is ignored. The lifecycle hooks return 1 and keep no
 * state, while pause and resume route to close and start.
 */
package app.camera

import com.bririlin.skcamera.analysis.DetectionResult
import com.bririlin.skcamera.analysis.ImageFrame
import dratatra.AbstractQrDetector

class YuvRawAnalyzer(private val listener: AnalysisListener) : AbstractQrDetector("yuv_raw_data") {
    override fun onInit(): Int {
        return 1
    }

    override fun onReset() {
    }

    override fun onStart(): Int {
        return 1
    }

    override fun pause() {
        close()
    }

    override fun resume() {
        start()
    }

    override fun detect(skImage: ImageFrame, result: DetectionResult?) {
        listener.onAnalysisResult(skImage)
    }

    override fun onClose(): Int {
        return 1
    }
}
