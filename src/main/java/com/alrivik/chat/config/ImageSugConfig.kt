/*
 * Holds an optional list of image suggestion entries for configuration.
 */
package com.alrivik.chat.config

data class ImageSugConfig(val list: List<ImageSugData>?)
