package com.alrivik.chat

/** The name ChatWindowContext gives its ChatWindowTimeRecorder. */
typealias TimingInfo = ChatWindowTimeRecorder
