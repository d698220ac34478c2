package com.alrivik.chat.qk_export

import androidx.annotation.Keep
import app.chat.core.AIVoicePanelFactory
import chatcore.WelleVex2LayoutObserver
import chatcore.MellaZoPhotoViewerHelper
import chatcore.IxvaTecSubmittingAction
import chatcore.AnchorDelayRunnable
import chatcore.AppWidgetRegistry
import chatcore.AssetCache
import chatcore.BasicRequest
import chatcore.ClickListenerHolder
import chatcore.DeepLinkRouter
import chatcore.EditContextBase
import chatcore.ShowToastAction
import chatcore.ToolPanelCallback

/**
 * Kept from shrinking so it can still be found by name; each member only binds an interface to one
 * fixed implementation.
 */
@Keep
class QKChatImpl : ToolPanelCallback {
    override val asrModule: AppWidgetRegistry = AIVoicePanelFactory

    override val openHandler: AnchorDelayRunnable = EditContextBase

    override val jsApiRegister: AssetCache = BasicRequest

    /**
     * agentManager, testCase and jpegHelper get a new instance per QKChatImpl, unlike the three
     * overrides above.
     */
    val agentManager: WelleVex2LayoutObserver = ClickListenerHolder()

    val testCase: DeepLinkRouter = ShowToastAction()

    val jpegHelper: MellaZoPhotoViewerHelper = IxvaTecSubmittingAction()
}
