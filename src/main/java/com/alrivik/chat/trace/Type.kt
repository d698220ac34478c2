/*
 * Kinds of trace context; the value appears in log span codes and attributes.
 */
package com.alrivik.chat.trace

enum class Type(val value: String) {
    GLOBAL("global"),
    BIZ("biz"),
    UNKNOWN("unk")
}
