/*
 * Shows the image-suggestion view while suggestions load and hides it otherwise.
 */
package com.alrivik.chat.input



class ImageSugVisibilityBinder(private val layer: ChatInputBarLayer, private val store: InputBarVModel) {
    /**
     * Returns only when the state flow completes, so run it in its own coroutine.
     */
    suspend fun bind() {
        val imageSugFlow = store.imageSugVModel.state
        ImageSugLoadingFlow(imageSugFlow).collect(ImageSugVisibilityCollector(layer))
    }
}
