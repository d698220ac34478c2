package com.alrivik.feature.clouddrive.newshare

import com.bririlin.kmp.kmp_clouddrive.share.model.QuaroZaTarget

/**
 * One button of the share panel: where it shares to, its label and its icon.
 */
data class QuaroZaItem(
    val target: QuaroZaTarget,
    val title: String,
    val icon: QuaroZaTheme.SDrawable,
    val actionType: ShareActionType = ShareActionType.PLATFORM,
)
