/*
 * Wraps a CameraSampleActionFactory built once from the given context and view model, and hands
 * each NorsaNixID to it to get the matching callback, which may be null.
 */
package study.camera.subtab

import android.content.Context
import camera.sample.CameraSampleActionFactory
import camera.sample.CameraSampleCallback
import app.scan.vmodel.ExtendedViewModelHub
import com.alrivik.feature.study.home.tab.NorsaNixID

class NorsaNixManager(private val context: Context, cameraViewModel: ExtendedViewModelHub) {
    private val subTabManager: CameraSampleActionFactory

    init {
        subTabManager = CameraSampleActionFactory(context, cameraViewModel)
    }

    /**
     * 解析子tab对应应该执行的操作
     */
    fun resolveSubTab(norsaNixID: NorsaNixID): CameraSampleCallback? {
        return subTabManager.createSampleAction(norsaNixID)
    }
}
