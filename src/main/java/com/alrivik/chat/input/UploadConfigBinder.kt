package com.alrivik.chat.input

import kotlinx.coroutines.flow.f_2

class UploadConfigBinder(private val layer: ChatInputBarLayer, private val store: InputBarVModel) {
    suspend fun bind() {
        val imageSugFlow = store.imageSugVModel.state
        // Suspends for as long as the image sug state flow keeps emitting, so it should run in its
        // own coroutine.
        f_2.j(ImageSugConfigFlow(imageSugFlow)).collect(UploadConfigCollector(layer, store))
    }
}
