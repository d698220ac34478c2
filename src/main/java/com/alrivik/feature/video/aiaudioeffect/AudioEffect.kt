/*
 * Lists audio effect modes, each pairing an identifier equal to its constant name with a display
 * label; INTELLIGENT_VOICE and INTELLIGENT_BASS reuse the labels of VOICE and BASS.
 */
package com.alrivik.feature.video.aiaudioeffect

enum class AudioEffect(val effect: String, val desc: String) {
    NONE("NONE", "原声"),
    BASS("BASS", "超重低音"),
    STEREO("STEREO", "立体音效果"),
    CINEMA("CINEMA", "影院效果"),
    VOICE("VOICE", "清晰人声"),
    INTELLIGENT_DOLBY("INTELLIGENT_DOLBY", "杜比音效"),
    INTELLIGENT_VOICE("INTELLIGENT_VOICE", "清晰人声"),
    INTELLIGENT_BASS("INTELLIGENT_BASS", "超重低音"),
    INTELLIGENT_BINGO("INTELLIGENT_BINGO", "立体环绕"),
    INTELLIGENT_NONE("INTELLIGENT_NONE", "标准音效")
}
