/*
 * Opens a "more" popup below the anchor when clicked. It reads the state helper and the origin
 * data from the viewer's params map.
 */
package com.alrivik.feature.mellazo2.photoviewer.h5

import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import com.alrivik.feature.mellazo2.photoviewer.h5.pop.PhotoViewMoreStateHelper
import com.alrivik.feature.mellazo2.photoviewer.h5.pop.PhotoViewMoreView
import popup.AnchoredPopup

/**
 * 显示更多弹窗
 */
class MoreButtonClickListener(
    val viewer: CommonPhotoViewer,
    val anchor: ConstraintLayout
) : View.OnClickListener {

    override fun onClick(v: View) {
        // The safe casts give null when a key is missing or holds another type, so the popup is
        // still built, just without that data.
        val viewState = viewer.getParams()["moreViewStateHelper"] as? PhotoViewMoreStateHelper
        val moreView = PhotoViewMoreView(anchor.context, viewState)
        moreView.originData = viewer.getParams()["originData"] as? PhotoViewJsData
        // A new view and popup are made on every click, each taking the viewer's current index at
        // that moment.
        moreView.currentIndex = viewer.getCurrentIndex()
        val anchoredPopup = AnchoredPopup(anchor)
        anchoredPopup.setContent(moreView)
        anchoredPopup.showBelowAnchor()
    }
}
