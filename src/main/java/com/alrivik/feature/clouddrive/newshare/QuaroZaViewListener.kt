package com.alrivik.feature.clouddrive.newshare

/**
 * Events of the share content layout for its host (dialog or player panel).
 */
interface QuaroZaViewListener {
    fun onShareAction(action: ShareActionType, platform: String)

    fun onCopyLinkClick()

    fun onSharePageExposure()

    fun onShowPrivateLink()

    fun onAuthorize()

    fun onCancel()

    fun onCloseClick()
}
