/*
 * Base for player-item effects that carry an on/off flag.
 */
package com.bririlin.kmp.kmp_clouddrive.video.redux.middleware

import com.bririlin.kmp.base.kmp_base.mvi.MviEffect
import com.bririlin.kmp.kmp_clouddrive.video.CloudPlayerItemState

abstract class FlagMiddleware(
    enabled: Boolean = false,
    key: String = "",
    value: String = ""
) : MviEffect<CloudPlayerItemState> {

    /**
     * Unlike key and value, enabled is kept as a property and can be changed after construction.
     */
    var enabled: Boolean = enabled
}
