/*
 * Groups the per-feature blocks of the agent metadata. Each block is nullable and parsed into its
 * own holder class, some of which map further into config objects.
 */
package com.alrivik.chat.config.json

import androidx.annotation.Keep

@Keep
class Features {
    var welcome: String? = null
    var user_prompts: List<UserPrompt>? = null
    var content: Content? = null
    var suggested_questions_after_answer: SuggestedQuestionsAfterAnswer? = null
    var file_upload: FileUpload? = null
    var more_input: MoreInput? = null
    var input_text_bar: InputTextBar? = null
    var text_to_speech: TextToSpeech? = null
    var speech_to_text: SpeechToText? = null
    /**
     * Typed as TitleBarConfig, not the smaller TitleBar class.
     */
    var title_bar: TitleBarConfig? = null
    /**
     * Separate from the last_modify_time on AgentMetaJSON.
     */
    var last_modify_time: String? = null
    var chat_action_delegate: String? = null
    var inspiration: Inspiration? = null
}
