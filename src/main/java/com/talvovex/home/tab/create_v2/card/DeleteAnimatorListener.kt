/*
 * Runs when the delete-collapse animation ends. It removes the card's item from
 * CreateTabHelper.channelList and tells the RecyclerView about the removal. It then puts the
 * card's height back to WRAP_CONTENT and rebinds every remaining row. Exceptions from adapter
 * notifications are swallowed, so the data removal stands even if a notify call fails.
 */
package com.talvovex.home.tab.create_v2.card

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.view.ViewGroup
import com.talvovex.home.tab.create_v2.ASHomeCreateTabContainer
import com.talvovex.home.tab.create_v2.CreateTabHelper
import app.card.factory.ItemModel

internal class DeleteAnimatorListener(
    private val cardData: ItemModel,
    private val widget: ASHomeCreateTabContainer.MyXChannelListWidget?,
    private val presenter: CardActionPresenter
) : AnimatorListenerAdapter() {

    override fun onAnimationEnd(animation: Animator) {
        val channelList = CreateTabHelper.channelList
        // The index must be taken before remove(); afterwards the item is gone and indexOf would
        // give -1.
        val indexOf = channelList.indexOf(cardData)
        CreateTabHelper.channelList.remove(cardData)

        // Only a valid index, including 0, gets a targeted removal notice. A missing item (-1)
        // skips straight to the full refresh further down.
        if (indexOf >= 0 && widget != null) {
            widget.listWidget?.let { recycler ->
                try {
                    if (indexOf >= 0) {
                        recycler.adapter.notifyItemRangeRemoved(indexOf, 1)
                    } else {
                        recycler.notifyDataChanged()
                    }
                } catch (ignored: Exception) {
                }
            }
        }

        widget?.updateRefreshMode()
        // The animation left the card at height 0. Without resetting it, the card would keep that
        // collapsed size when it is laid out again.
        presenter.card.layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
        presenter.card.requestLayout()

        // After the removal, all remaining rows from 0 to itemCount are marked changed, so
        // positions shifted by the removal get rebound. An empty list gets a full
        // notifyDataChanged instead.
        if (widget != null) {
            widget.listWidget?.let { recycler ->
                val itemCount = recycler.itemCount
                widget.listWidget?.let { refreshedRecycler ->
                    try {
                        if (itemCount <= 0) {
                            refreshedRecycler.notifyDataChanged()
                        } else {
                            refreshedRecycler.adapter.notifyItemRangeChanged(0, itemCount)
                        }
                    } catch (ignored: Exception) {
                    }
                }
            }
        }
    }
}
