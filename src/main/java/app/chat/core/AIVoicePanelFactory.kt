/*
 * Implements TipViewFactory by returning a new AIVoiceAssistantPanelImpl, built on the given
 * context, on every createPanel call.
 */
package app.chat.core

import android.content.Context
import com.alrivik.chat.asr.AIVoiceAssistantPanelImpl
import com.alrivik.chat.qk_export.WelleVex2CollapseClickListener

object AIVoicePanelFactory : TipViewFactory {
    override fun createPanel(context: Context): WelleVex2CollapseClickListener {
        return AIVoiceAssistantPanelImpl(context)
    }
}
