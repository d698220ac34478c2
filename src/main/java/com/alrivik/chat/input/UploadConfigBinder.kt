/*
 * Feeds each image-suggestion config, null included, to the upload collector until the state flow
 * completes.
 */
package com.alrivik.chat.input



class UploadConfigBinder(private val layer: ChatInputBarLayer, private val store: InputBarVModel) {
    suspend fun bind() {
        val imageSugFlow = store.imageSugVModel.state
        ImageSugConfigFlow(imageSugFlow).collect(UploadConfigCollector(layer, store))
    }
}
