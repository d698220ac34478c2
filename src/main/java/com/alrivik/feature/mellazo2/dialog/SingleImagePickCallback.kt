/*
 * Resumes a suspended picker call with the first picked item, or with null for a null or empty
 * list.
 */
package com.alrivik.feature.mellazo2.dialog

import com.alrivik.feature.searchpage.mellazo.imagepicker.ImagePickerItem
import com.alrivik.feature.searchpage.mellazo.imagepicker.ResultFilterCallback
import kotlinx.coroutines.CancellableContinuation

internal class SingleImagePickCallback(private val continuation: CancellableContinuation<ImagePickerItem?>) : ResultFilterCallback {
    override fun onResult(list: MutableList<ImagePickerItem>?): Boolean {
        if (!list.isNullOrEmpty()) {
            continuation.resume(list[0]) {}
            // A second resume of the same continuation throws. The empty lambda ignores
            // cancellation. Both branches return false.
            return false
        }
        continuation.resume(null) {}
        return false
    }
}
