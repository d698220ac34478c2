/*
 * Builds and positions the full-screen player's side bar. updateButtons assembles
 * ResourceKeyProvider items from the orientation, lock and cloud AI flags and hands them to the
 * owned SideBarView. It then rewrites that view's FrameLayout gravity and margins and makes it
 * visible. The view is created once in the constructor and reused, so each call replaces the items
 * and layout of the same instance. Callers attach it through sideBarView1 and route taps through
 * setClickListener.
 */
package com.alrivik.feature.player.ui.fullscreen

import android.content.Context
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import com.bririlin.browser.R
import com.alrivik.feature.video.player.ViewId
import com.alrivik.feature.player.ui.view.SideBarView
import com.alrivik.ui.resource.ResourceUtil
import app.sysinfo.DimenUtil
import sidebar.ResourceKeyProvider

class FullScreenSideBarController(context: Context, showFromLeft: Boolean) {
    private val sideBarView: SideBarView = SideBarView(context, showFromLeft)
    /**
     * Both orientations use this builder; only updateButtons decides which list the button lands
     * in.
     */
    private fun createCloudAiButton(): ResourceKeyProvider {
        val cloudAiProvider = ResourceKeyProvider(ViewId.FULL_CLOUD_AI_BTN.getId())
        cloudAiProvider.setIcon("cloud_ai_entry.png")
        cloudAiProvider.setTitle("AI总结")
        return cloudAiProvider
    }

    /**
     * Icon, title and description resource are each picked by the same flag, so one builder covers
     * both lock states.
     */
    private fun createLockButton(locked: Boolean): ResourceKeyProvider {
        var lockProvider = ResourceKeyProvider(ViewId.FULL_LOCK_VIEW.getId())
        lockProvider.setIcon(if (locked) "video_locked.svg" else "video_unlock.svg")
        lockProvider.setTitle(if (locked) ResourceUtil.getString(R.string.video_play_unlock) else ResourceUtil.getString(R.string.video_play_lock))
        lockProvider.setDescriptionRes(if (locked) R.string.access_lock_view else R.string.access_unlock_view)
        return lockProvider
    }

    val sideBarView1: View
        get() = sideBarView

    fun setClickListener(listener: View.OnClickListener?) {
        sideBarView.setOnClickListener(listener)
    }

    /**
     * Rebuilds both item lists on every call, while the existing layout params object is modified
     * in place rather than replaced.
     */
    fun updateButtons(
        landScapeMode: Boolean,
        locked: Boolean,
        showCloudAi: Boolean,
        cloudAiShowing: Boolean
    ) {
        val list = ArrayList<ResourceKeyProvider>()
        // Only the unlocked portrait case fills this; landscape and locked portrait pass it on
        // empty.
        val extraList = ArrayList<ResourceKeyProvider>()
        if (landScapeMode) {
            var moreProvider = ResourceKeyProvider(ViewId.FULL_MORE_BTN.getId())
            moreProvider.setIcon("video_more2.png")
            moreProvider.setTitle(ViewId.FULL_MORE_BTN.getText())
            moreProvider.setDescription(ViewId.FULL_MORE_BTN.getDescriptionName())
            list.add(moreProvider)
            var lightProvider = ResourceKeyProvider(ViewId.FULL_LITTER_WIN_BTN.getId())
            lightProvider.setIcon("video_litter_win.svg")
            lightProvider.setTitle(ViewId.FULL_LITTER_WIN_BTN.getText())
            lightProvider.setDescription(ViewId.FULL_LITTER_WIN_BTN.getDescriptionName())
            list.add(lightProvider)
            var rotateProvider = ResourceKeyProvider(ViewId.FULL_ROTATE_SCREEN_BTN.getId())
            rotateProvider.setIcon("video_rotate.svg")
            rotateProvider.setTitle(ViewId.FULL_ROTATE_SCREEN_BTN.getText())
            rotateProvider.setDescription(ViewId.FULL_ROTATE_SCREEN_BTN.getDescriptionName())
            list.add(rotateProvider)
            // Example: landscape with cloudAiShowing false gives four items (more, small window,
            // rotate, cloud AI); with it true, three.
            if (!cloudAiShowing) {
                list.add(createCloudAiButton())
            }
        } else {
            // Locked portrait shows only the lock button, so every other control stays hidden
            // until it is unlocked.
            if (locked) {
                list.add(createLockButton(true))
            } else {
                list.add(createLockButton(false))
                var proj = ResourceKeyProvider(ViewId.FULL_PROJECTION_BTN.getId())
                proj.setIcon("video_proj.svg")
                proj.setTitle(ViewId.FULL_PROJECTION_BTN.getText())
                proj.setDescription(ViewId.FULL_PROJECTION_BTN.getDescriptionName())
                list.add(proj)
                if (!cloudAiShowing) {
                    extraList.add(createCloudAiButton())
                }
            }
        }
        sideBarView.setItems(list, landScapeMode, showCloudAi)
        sideBarView.setExtraItems(extraList, landScapeMode)
        // Requires the view to already sit in a FrameLayout parent: null or any other params type
        // makes this cast throw.
        val layoutParams: FrameLayout.LayoutParams =
            sideBarView.getLayoutParams() as FrameLayout.LayoutParams
        if (landScapeMode) {
            layoutParams.gravity = Gravity.BOTTOM or Gravity.END
            layoutParams.bottomMargin =
                DimenUtil.dp(if (locked) 146.0F else 120.0F)
            layoutParams.rightMargin = DimenUtil.dp(2.0F)
        } else {
            layoutParams.gravity = Gravity.CENTER_VERTICAL or Gravity.START
            layoutParams.bottomMargin =
                DimenUtil.dp(if (locked) 0.0F else 14.0F)
            layoutParams.leftMargin = DimenUtil.dp(10.0F)
            layoutParams.rightMargin = DimenUtil.dp(10.0F)
        }
        // Overrides the constructor's showFromLeft on every call: portrait bars open from the
        // left, landscape bars do not.
        sideBarView.fromLeft = !landScapeMode
        sideBarView.visibility = View.VISIBLE
        sideBarView.setLayoutParams(layoutParams)
    }
}
