package com.alrivik.chat.qk_export

import androidx.annotation.Keep
import app.chat.core.AIVoicePanelFactory
import chatcore.WelleVex2LayoutObserver
import chatcore.MellaZoPhotoViewerHelper
import chatcore.IxvaTecSubmittingAction
import chatcore.AppWidgetRegistry
import chatcore.ClickListenerHolder
import chatcore.DeepLinkRouter
import chatcore.ShowToastAction
import app.chat.core.ToolPanelCallback
import app.chat.core.OpenHandler
import app.chat.core.DefaultOpenHandler
import app.chat.core.JsApiRegister
import app.chat.core.ChatJsApiRegister

/**
 * Kept from shrinking so it can still be found by name; each member only binds an interface to one
 * fixed implementation.
 */
@Keep
class QKChatImpl : ToolPanelCallback {
    override val asrModule: AppWidgetRegistry = AIVoicePanelFactory

    override fun getOpenHandler(): OpenHandler = DefaultOpenHandler.instance

    override fun getJsApiRegister(): JsApiRegister = ChatJsApiRegister.instance

    /**
     * agentManager, testCase and jpegHelper get a new instance per QKChatImpl, unlike the three
     * overrides above.
     */
    val agentManager: WelleVex2LayoutObserver = ClickListenerHolder()

    val testCase: DeepLinkRouter = ShowToastAction()

    val jpegHelper: MellaZoPhotoViewerHelper = IxvaTecSubmittingAction()
}
