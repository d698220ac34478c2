/*
 * Runnable that resumes play loading on the tip layer GardaDexHelper.getTipLayer gives for the
 * held helper.
 */
package app.veltefen.ui

import com.alrivik.feature.player.gardadex.GardaDexHelper

class ResumeLoadingRunnable(val tipLayer: GardaDexHelper) :
        Runnable {
    override fun run() {
        GardaDexHelper.getTipLayer(tipLayer).resumePlayLoading()
    }

}
