package com.alrivik.chat.input

enum class SendStatus(val status: String) {
    DEFAULT("default"),
    SENDING("sending"),
    RECEIVING("receiving"),
    COMPLETE("complete");

    /**
     * True only while a send is in flight, covering both sending and receiving.
     */
    fun isSendProcessingStatus() = this == SENDING || this == RECEIVING
}
