package playerspeed

import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.FrameLayout
import app.video3.BlackMarginDetector
import com.bririlin.browser.R
import com.bririlin.kmp.base.kmp_base.mvi.Store
import com.bririlin.kmp.kmp_clouddrive.video.CloudPlayerItemState
import com.bririlin.kmp.kmp_clouddrive.video.model.getDefaultPlayerTransformInfo
import com.alrivik.feature.player.SeriesVideoStoreManager
import com.alrivik.feature.player.ui.layers.ShowFrom
import com.alrivik.feature.player.ui.layers.VideoMorePanel
import com.alrivik.ui.prodialog.ProDialog
import settings.SettingsManager

/**
 * Shows the "more" panel of the series page outside full screen: a VideoMorePanel in a dialog slid
 * up from the bottom, its scale and resize options read from the current item's state the same way
 * the full-screen more panel reads them. A tap on an option closes the dialog.
 * hideSeriesInfo is taken as callers pass it; this panel shows no series info.
 */
class PlayerScrollHelper(private val context: Context, private val viewModel: SeriesVideoStoreManager) {

    private var dialog: ProDialog? = null

    fun show(store: Store<CloudPlayerItemState>, hideSeriesInfo: Boolean) {
        dismiss()
        val state = store.state.value
        val panel = VideoMorePanel(context)
        panel.setShowFrom(ShowFrom.Bottom)
        val aiAutoFullscreen = SettingsManager.getInstance().getBoolean("ai_fs_auto_process", false)
        panel.updateOptions(
            state.videoScaleMode,
            if (state.playerTransformInfo == getDefaultPlayerTransformInfo()) state.resizeMode else null,
            null,
            BlackMarginDetector.isEnabled() && !aiAutoFullscreen,
            aiAutoFullscreen
        )
        panel.setClickListener { dismiss() }
        val dlg = ProDialog(context)
        dlg.setContentView(panel, ViewGroup.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, panel.getPanelHeight()))
        dlg.window?.let { window ->
            val lp = window.attributes
            lp.gravity = Gravity.BOTTOM
            lp.width = FrameLayout.LayoutParams.MATCH_PARENT
            lp.height = panel.getPanelHeight()
            lp.dimAmount = 0.65f
            window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
            window.setWindowAnimations(R.style.dialog_pushpop)
            window.setBackgroundDrawable(ColorDrawable(0))
            window.attributes = lp
        }
        dlg.setCanceledOnTouchOutside(true)
        dlg.setOnDismissListener { if (dialog === dlg) dialog = null }
        dialog = dlg
        dlg.show()
    }

    fun dismiss() {
        val dlg = dialog ?: return
        dialog = null
        if (dlg.isShowing) {
            dlg.dismiss()
        }
    }
}
