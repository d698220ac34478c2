/*
 * Casts its arguments to a target ImageView and an ImageSource. Only H5Image sources start a load,
 * in a coroutine on a new scope that no lifecycle cancels, and the call returns Unit without
 * waiting.
 */
package com.alrivik.feature.mellazo2.photoviewer.h5

import android.widget.ImageView
import app.functions.BinaryAction
import dispatchers.AppDispatchers
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class PhotoViewerOpenAction : BinaryAction<Any, Any, Any> {
    override fun invoke(p1: Any, p2: Any): Any {
        val iv = p1 as ImageView
        when (val data = p2 as ImageSource) {
            is ImageSource.H5Image -> {
                CoroutineScope(AppDispatchers.dispatcher).launch(
                    block = { loadPhotoImage(data, iv) }
                )
            }

            else -> {}
        }
        return Unit
    }
}
