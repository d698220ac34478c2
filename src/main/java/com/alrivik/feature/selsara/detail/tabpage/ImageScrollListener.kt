package com.alrivik.feature.selsara.detail.tabpage

import androidx.recyclerview.widget.RecyclerView
import com.bririlin.scank.feature.assetedit.ChangeImageFocusIndexAction

/**
 * Big-image pager: when a swipe settles, the snapped page becomes the store's focus index (the
 * thumbnails and the indicator follow it from there). Unchanged pages send nothing.
 */
class ImageScrollListener(private val page: ImageTabPage) : RecyclerView.OnScrollListener() {

    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
        if (newState != RecyclerView.SCROLL_STATE_IDLE) {
            return
        }
        val index = page.getFocusIndex()
        if (index != page.store.state.value.focusIndex) {
            page.store.dispatch(ChangeImageFocusIndexAction(index))
        }
    }
}
