/*
 * Value holder for one launch: its character, startup type and intent method. The channel link is
 * only read by toString.
 */
package app.startup2

import com.uc.channelsdk.activation.export.UCLink
import com.alrivik.startup.opt.IntentMethod
import com.alrivik.startup.opt.StartupCharacter
import com.alrivik.startup.opt.StartupType

/**
 * Describes how the app was launched: character, startup type, intent method and channel link.
 */
class FollowUpIntent(
    val character: StartupCharacter,
    val type: StartupType,
    val method: IntentMethod,
    private val ucLink: UCLink?,
) {
    /**
     * The character defaults to UNKNOWN, which runAtStage never counts as a character match.
     */
    constructor(type: StartupType, method: IntentMethod) : this(
        character = StartupCharacter.UNKNOWN,
        type = type,
        method = method,
        ucLink = null,
    )

    override fun toString(): String {
        return "FollowUpIntent(character=$character, type=$type, method=$method, ucLink=$ucLink)"
    }
}
