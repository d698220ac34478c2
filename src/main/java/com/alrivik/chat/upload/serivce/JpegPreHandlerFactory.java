/*
 * Builds a new JpegPreHandler on each invoke, configured with 3 and "ai_chat"; its callback passes
 * both of its arguments, with the captured uploader, to ChatFileUploader.onJpegPreHandled.
 */
package com.alrivik.chat.upload.serivce;

import com.alrivik.chat.upload.jpg.JpegPreHandler;

import kotlin.jvm.functions.Function0;

public final class JpegPreHandlerFactory implements Function0 {
    public final ChatFileUploader uploader;

    public JpegPreHandlerFactory(ChatFileUploader uploader) {
        this.uploader = uploader;
    }

    @Override
    public final Object invoke() {
        ChatFileUploader uploader = this.uploader;
        return new JpegPreHandler(3, "ai_chat", (given0, given1) -> {
            ChatFileUploader.onJpegPreHandled(uploader, given0, given1);
            // A Kotlin function type must return a value, so the callback returns Unit.
            return kotlin.Unit.INSTANCE;
        });
    }
}
