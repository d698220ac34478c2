/*
 * Shows a tappable lock icon that toggles whether the control layer is locked and confirms each
 * change with a short toast. The control manager holds the lock state. This component reads that
 * state on each tap and sets the icon to match the state it has just applied.
 */
package com.bririlin.scank.player.components

import android.content.Context
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.Toast
import com.bririlin.browser.R
import com.alrivik.ui.resource.ResourceUtil
import com.alrivik.ui.toast.ToastManager
import player.controls.ControlManager

class LockLayerComponent(
    context: Context,
    private val layerManager: ControlManager
) : AbstractComponent(context) {
    private val lockIcon = ImageView(context)
    private val lockDrawable = ResourceUtil.getDrawable("video_locked.svg")
    private val unlockDrawable = ResourceUtil.getDrawable("video_unlock.svg")

    init {
        // The unlocked icon is shown until the first tap.
        lockIcon.setImageDrawable(unlockDrawable)
        val gap = ResourceUtil.convertDipToPixels(5f).toInt()
        lockIcon.setPadding(gap, gap, gap, gap)
        lockIcon.setOnClickListener {
            if (layerManager.isLocked) {
                layerManager.unlock()
                lockIcon.setImageDrawable(unlockDrawable)
                ToastManager.getInstance().showToast(
                    ResourceUtil.getString(R.string.sk_video_player_unlock_layer_toast_text),
                    Toast.LENGTH_SHORT,
                    4
                )
            } else {
                layerManager.lock()
                lockIcon.setImageDrawable(lockDrawable)
                ToastManager.getInstance().showToast(
                    ResourceUtil.getString(R.string.sk_video_player_lock_layer_toast_text),
                    Toast.LENGTH_SHORT,
                    4
                )
            }
        }
        // The 40dp box includes 5dp padding on each side, leaving 30dp for the drawable.
        getContentView().addView(lockIcon, FrameLayout.LayoutParams(
            ResourceUtil.convertDipToPixels(40f).toInt(),
            ResourceUtil.convertDipToPixels(40f).toInt(),
        ))
    }
}
