package com.talvovex.home.credit

import account.AccountFacade
import com.bririlin.kmp_ai_studio.credit.ASCreditModel
import com.ucweb.share.inter.SharePlatform
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Credit for sharing a generated work: the preview pages keep a ShareInfo for the share they
 * opened and report it here once the share panel says it succeeded.
 */
object ASHomeCreditHelper {

    /**
     * One opened share. Callers pass the share id as creatorId; extra is the id the share panel
     * reports back as shareUniqueId, so a result is matched to its share by it.
     */
    data class ShareInfo(
        val scene: String,
        val obtainInfoId: String?,
        val thumbnailUrl: String?,
        val creatorId: String?,
        val extra: String? = creatorId
    )

    /**
     * Triggers the share credit scene for the signed-in user, tagged with the shared object and
     * the platform, then refreshes the credit total. Nothing is sent when nobody is signed in.
     */
    @JvmStatic
    fun onShare(info: ShareInfo, platform: SharePlatform?) {
        if (!AccountFacade.instance.isLoggedIn()) return
        val uid = AccountFacade.instance.getUid() ?: return
        CoroutineScope(Dispatchers.IO).launch {
            try {
                ASCreditModel.reqCreditTrigger("share", info.scene, platform?.getName(), uid)
                ASCreditModel.reqCreditTotal(uid)
            } catch (e: Throwable) {
                // A failed trigger only loses this share's credit.
            }
        }
    }
}
