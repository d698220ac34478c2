/*
 * Maps each audio note kind to its string code.
 */
package com.uc.framework.fileupdown.download.adapter.apollo.model

enum class AudioNoteType(val noteType: String) {
    NOTE_TYPE_SECOND_FOLDER("0"),
    NOTE_TYPE_TOP_FOLDER("1"),
    NOTE_TYPE_AUDIO_PLAY_LIST("2"),
    NOTE_TYPE_AUDIO_FILE("3")
}
