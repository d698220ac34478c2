/*
 * Holds a MessageData params value together with its MessageCallback as an immutable data class.
 */
package com.alrivik.feature.video

import util.pool2.MessageData

data class VideoJsApiCallbackData(val params: MessageData, val callback: MessageCallback)
