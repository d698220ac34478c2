package com.alrivik.feature.video

import jsapi.MessageData

data class VideoJsApiCallbackData(val params: MessageData, val callback: MessageCallback)
