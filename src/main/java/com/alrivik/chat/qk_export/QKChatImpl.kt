/*
 * Implements ToolPanelCallback by returning shared instances: AIVoicePanelFactory itself, and the
 * instance fields of DefaultOpenHandler and ChatJsApiRegister. The three public properties are new
 * objects, created once for each QKChatImpl. @Keep stops code shrinking from removing or renaming
 * the class.
 */
package com.alrivik.chat.qk_export

import androidx.annotation.Keep
import app.chat.core.AIVoicePanelFactory
import app.chat.core.ChatPluginMarker
import app.chat.core.FeatureMarker
import app.chat.core.ChatFeature
import app.chat.core.TipViewFactory
import app.chat.core.ChatPlugin
import app.chat.core.ConfigSource
import app.chat.core.TestConfigRegistry
import app.chat.core.ToolPanelCallback
import app.chat.core.OpenHandler
import app.chat.core.DefaultOpenHandler
import app.chat.core.JsApiRegister
import app.chat.core.ChatJsApiRegister

@Keep
class QKChatImpl : ToolPanelCallback {
    override fun getAsrModule(): TipViewFactory = AIVoicePanelFactory

    override fun getOpenHandler(): OpenHandler = DefaultOpenHandler.instance

    override fun getJsApiRegister(): JsApiRegister = ChatJsApiRegister.instance

    val agentManager: ChatPluginMarker = ChatPlugin()

    val testCase: ConfigSource = TestConfigRegistry()

    val jpegHelper: FeatureMarker = ChatFeature()
}
