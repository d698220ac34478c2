package playerspeed

import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.FrameLayout
import app.cloudvideo.CloudPlayerServiceProxy
import com.bririlin.browser.R
import com.bririlin.kmp.base.kmp_base.mvi.Store
import com.bririlin.kmp.kmp_clouddrive.video.CloudPlayerItemState
import com.alrivik.feature.player.SeriesVideoStoreManager
import com.alrivik.feature.player.floatmore.VideoPlaySpeedView
import com.alrivik.feature.player.ui.layers.ShowFrom
import com.alrivik.feature.player.ui.playspeed.PlaySpeedUtil
import com.alrivik.ui.prodialog.ProDialog

/**
 * Shows the play-speed panel of the series page outside full screen: a VideoPlaySpeedView in a
 * dialog slid up from the bottom. The view applies the chosen speed through the store manager.
 */
class PlayerPanelHelper(private val context: Context, private val viewModel: SeriesVideoStoreManager) {

    private var dialog: ProDialog? = null

    fun show(store: Store<CloudPlayerItemState>) {
        dismiss()
        val panel = VideoPlaySpeedView(context, viewModel)
        panel.setShowFrom(ShowFrom.Bottom)
        // The payment header is shown whenever paid speeds are switched on.
        panel.show(
            store.state.value.playSpeedInfo.playSpeed,
            PlaySpeedUtil.isPaymentEnabled(),
            CloudPlayerServiceProxy.isSVip()
        )
        val dlg = ProDialog(context)
        dlg.setContentView(panel, ViewGroup.LayoutParams(panel.getPanelWidth(), panel.getPanelHeight()))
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
