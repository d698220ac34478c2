/*
 * Finishes a card delete on the server and then updates the list. The record type picks which
 * AIStudioDataAPI call runs. After the call, the presenter's pending deleteTask is cancelled and
 * any toast is dismissed. On success, deleting the last item swaps in placeholder cards at once;
 * otherwise the card collapses through an animation, and DeleteAnimatorListener removes its data
 * at the end.
 */
package com.talvovex.home.tab.create_v2.card

import android.animation.ValueAnimator
import com.talvovex.home.ASHomeUtil
import com.talvovex.home.tab.create_v2.ASHomeCreateTabContainer
import com.talvovex.home.tab.create_v2.CreateTabHelper
import com.bririlin.kmp_ai_studio.http.AIStudioDataAPI
import com.bririlin.kmp_ai_studio.http.data.SpaceItem
import com.alrivik.ui.toast.ToastManager
import com.ucweb.common.util.thread.ThreadManager
import app.card.factory.ItemModel

internal suspend fun handleDeleteResult(
    presenter: CardActionPresenter,
    spaceItem: SpaceItem?,
    cardData: ItemModel,
    listWidget: ASHomeCreateTabContainer.MyXChannelListWidget?
) {
    // The type comes from the presenter's card, while the ids come from the spaceItem argument.
    // AI_STUDIO records are deleted by fid and all other types by recordId.
    val type = presenter.card.spaceItem?.type
    val isSuccess = if (type != "AI_STUDIO") {
        val recordId = spaceItem?.content?.recordId
        // A missing id counts as success, so the card is still removed locally without any network
        // call.
        if (!recordId.isNullOrEmpty()) {
            val deleteResult = AIStudioDataAPI.deleteList(listOf(recordId))
            deleteResult.code == 0
        } else {
            true
        }
    } else {
        val fid = spaceItem?.content?.fid
        if (!fid.isNullOrEmpty()) {
            val deleteResult = AIStudioDataAPI.deleteASList(fid)
            deleteResult.code == 0
        } else {
            true
        }
    }

    ThreadManager.removeRunnable(presenter.deleteTask)
    ToastManager.getInstance().dismiss()

    if (isSuccess) {
        val createTabHelper = CreateTabHelper
        // When this is the only item, it is removed without animation and placeholder reco cards
        // are added to banners. Only position 0 is then notified as changed.
        if (createTabHelper.channelList.size == 1) {
            createTabHelper.channelList.remove(cardData)
            val banners = createTabHelper.channelList.banners
            val list = ASHomeUtil.createPlaceholderCreateV2RecoCardList()
            banners.addAll(list)
            createTabHelper.channelList.refreshData()
            val widget = listWidget?.listWidget
            if (widget != null) {
                try {
                    widget.adapter.notifyItemRangeChanged(0, 1)
                } catch (ignored: Exception) {
                }
            }
            listWidget?.updateRefreshMode()
            return
        }
        // Shrinks the card from its current height to 0 over 300 ms. HeightAnimatorListener
        // receives each frame, and DeleteAnimatorListener runs when the animation ends.
        val animator = ValueAnimator.ofInt(presenter.card.height, 0)
        animator.duration = 300L
        animator.addUpdateListener(HeightAnimatorListener(presenter, animator))
        animator.addListener(DeleteAnimatorListener(cardData, listWidget, presenter))
        animator.start()
    } else {
        // A failed delete leaves the card and the list unchanged and only shows a failure toast.
        ToastManager.getInstance().showToast("删除失败", 0)
    }
}
