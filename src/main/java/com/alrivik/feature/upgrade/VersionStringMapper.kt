/*
 * Maps a callback argument to an int by casting it to String and parsing it with
 * StringUtils2.parseIntOrDefault, default 0.
 */
package com.alrivik.feature.upgrade

import app.util5.StringUtils2
import callback.BooleanCallback

class VersionStringMapper : BooleanCallback {
    override fun invoke(str: Any?) = StringUtils2.parseIntOrDefault(str as String, 0)
}
