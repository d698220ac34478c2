/*
 * Turns an image picker's result into the value of a suspended coroutine: the continuation resumes
 * with the first picked item, or with null when nothing was picked.
 */
package com.alrivik.feature.aipicvideo

import app.functions.BooleanCallback
import com.alrivik.feature.searchpage.mellazo.imagepicker.ImagePickerItem
import com.alrivik.feature.searchpage.mellazo.imagepicker.ResultFilterCallback
import kotlinx.coroutines.CancellableContinuation

internal class AiVideoImagePickCallback(
    private val continuation: CancellableContinuation<ImagePickerItem?>
) : ResultFilterCallback {
    override fun onResult(pickerItems: MutableList<ImagePickerItem>?): Boolean {
        // A null list and an empty list are both treated as no pick.
        if (pickerItems.isNullOrEmpty()) {
            continuation.resume(null, ImagePickEmptyErrorIgnorer)
        } else {
            // Only the first item is passed on; any further items are dropped.
            continuation.resume(pickerItems[0], ImagePickResultErrorIgnorer)
        }
        return false
    }

    /**
     * Given to resume as its cancellation handler; the empty body means the throwable is ignored.
     */
    private object ImagePickResultErrorIgnorer :
        BooleanCallback<Throwable, Unit> {
        override fun invoke(e: Throwable) {
        }
    }

    private object ImagePickEmptyErrorIgnorer :
        BooleanCallback<Throwable, Unit> {
        override fun invoke(e: Throwable) {
        }
    }
}
