/*
 * Like the frame listener, it fades every container child except the first, but it fetches the
 * viewer's container on each call.
 */
package com.alrivik.feature.mellazo2.photoviewer.h5

/**
 * 背景透明度回调
 */
internal class ViewerAlphaListener(val viewer: CommonPhotoViewer) : (Number) -> Unit {
    override fun invoke(alphaNumber: Number) {
        // Any Number is truncated by toInt first, so 127.9 becomes 127 and about 0.498.
        val viewAlpha = alphaNumber.toInt() / 255f
        viewer.getContainer()?.let {
            for (i in 1 until it.childCount) {
                it.getChildAt(i).alpha = viewAlpha
            }
        }
    }
}
