/*
 * Holds the single url string of a content configuration.
 */
package com.alrivik.chat.config

data class ContentConfig(val url: String)
