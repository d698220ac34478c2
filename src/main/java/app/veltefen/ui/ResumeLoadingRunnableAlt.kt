/*
 * Runnable with the same body as ResumeLoadingRunnable: it resumes play loading on that helper's
 * tip layer.
 */
package app.veltefen.ui

import com.alrivik.feature.player.gardadex.GardaDexHelper

class ResumeLoadingRunnableAlt(val tipLayer: GardaDexHelper) :
        Runnable {
    override fun run() {
        GardaDexHelper.getTipLayer(tipLayer).resumePlayLoading()
    }

}
