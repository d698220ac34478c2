/*
 * Times a depth-first walk of a view tree that counts visible, non-empty ImageViews and TextViews
 * and records those lacking a drawable or text as invalid, returning the filled
 * WhiteScreenDetectInfo.
 */
package com.alrivik.feature.searchpage.ubox

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

object WhiteScreenDetector {
    private fun traverseViews(view: View, detectInfo: WhiteScreenDetectInfo) {
        if (view is ViewGroup) {
            for (i in 0..((view.childCount) - 1)) {
                val child = view.getChildAt(i)
                // A hidden or zero-sized child is skipped together with its whole subtree; the
                // root view itself is never counted.
                if (child == null || child.visibility != View.VISIBLE || child.width == 0 || child.height == 0) {
                    continue
                }

                if (child is ViewGroup) {
                    traverseViews(child, detectInfo)
                } else if (child is ImageView) {
                    detectInfo.setImageCount(detectInfo.getImageCount() + 1)
                    if (child.drawable == null) {
                        detectInfo.countReason("image_no_drawable")
                    }
                } else if (child is TextView) {
                    // TextView subclasses count here as text; leaf views of other kinds are not
                    // counted at all.
                    detectInfo.setTextCount(detectInfo.getTextCount() + 1)
                    val text: CharSequence = child.text
                    if (text.length == 0) {
                        detectInfo.countReason("text_no_content")
                    }
                }
            }
        }
    }

    @JvmStatic
    fun detectWhiteScreen(view: View): WhiteScreenDetectInfo {
        val detectInfo = WhiteScreenDetectInfo(System.currentTimeMillis())
        traverseViews(view, detectInfo)
        detectInfo.finish()
        return detectInfo
    }
}
