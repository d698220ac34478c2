/*
 * Store for one cloud player item's state that also carries the subtitle service holder. onInit,
 * when given, runs once at the end of construction, after the base Store has been set up with
 * initializer.
 */
package cloud.talroro

import com.bririlin.kmp.base.kmp_base.mvi.Store
import com.bririlin.kmp.kmp_clouddrive.video.CloudPlayerItemState
import com.bririlin.kmp.kmp_clouddrive.video.redux.subtitle.SubtitleServiceHolder

class CloudPlayerItemStore(
    initState: CloudPlayerItemState,
    val subtitleRepository: SubtitleServiceHolder,
    onInit: ((Store<CloudPlayerItemState>) -> Unit)?,
    initializer: ((store: Store<CloudPlayerItemState>) -> Unit)?,
) : Store<CloudPlayerItemState>(
    initialState = initState,
    initializer = initializer
) {
    init {
        onInit?.invoke(this)
    }
}
