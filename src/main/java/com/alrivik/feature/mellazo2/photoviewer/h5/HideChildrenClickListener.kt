/*
 * On click, sets every child of the container to GONE, so they vanish and stop taking layout
 * space. A null container makes the click do nothing.
 */
package com.alrivik.feature.mellazo2.photoviewer.h5

import android.view.View
import android.widget.FrameLayout

/**
 * 按钮点击隐藏全部视图
 */
class HideChildrenClickListener(
    val viewer: CommonPhotoViewer,
    val container: FrameLayout?
) : View.OnClickListener {
    override fun onClick(v: View) {
        container?.let {
            for (i in 0 until it.childCount) {
                it.getChildAt(i).setVisibility(View.GONE)
            }
        }
    }
}
