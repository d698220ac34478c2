package app.chat.core

import android.content.Context
import com.alrivik.chat.asr.AIVoiceAssistantPanelImpl

/**
 * Single shared factory; each call builds a new panel bound to the given context.
 */
object AIVoicePanelFactory : AppWidgetRegistry {
    override fun createPanel(context: Context): WelleVex2CollapseClickListener {
        return AIVoiceAssistantPanelImpl(context)
    }
}
