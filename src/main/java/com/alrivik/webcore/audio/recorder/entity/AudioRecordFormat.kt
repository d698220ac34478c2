/*
 * Recording output formats, marking which support buffered streaming.
 */
package com.alrivik.webcore.audio.recorder.entity

enum class AudioRecordFormat(val formatStr: String, val supportBufferStream: Boolean) {
    MP3("mp3", true), PCM("PCM", true), AAC("aac", false), WAV("wav", false)
}
