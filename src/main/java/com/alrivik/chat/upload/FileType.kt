/*
 * Enumerates file categories with integer codes, where unknow is -1.
 */
package com.alrivik.chat.upload

/**
 * value is a var, so a code can be reassigned at runtime.
 */
enum class FileType(var value: Int) {
    unknow(-1), dir(0), app(1), image(2), video(3), audio(4), doc(5), arc(6), other(7);

    companion object
}
