/*
 * Presents CMS-supplied camera samples. It returns the configured data unchanged and loads each
 * sample's smallImage through Glide behind a plain placeholder. It always reports itself as
 * disabled. Clicking a sample sends an OPEN_WEB_WINDOW message whose web window channel is the
 * item's action.
 */
package camera.sample

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.widget.ImageView
import app.logging2.Logger
import app.logging2.UcLogger
import message.EventDispatcher
import message.MessageIds
import app.scan.vmodel.ExtendedViewModelHub
import app.sysinfo.DimenUtil
import com.bumptech.glide.Glide
import com.alrivik.feature.study.home.tab.NorsaNixID
import com.alrivik.feature.study.home.tab.biz.CameraSampleCMSItem
import com.alrivik.feature.study.home.tab.biz.CameraSampleCmsData
import com.alrivik.feature.webwindow.WebWindowParams
import com.alrivik.ui.resource.ResourceUtil

class CommonSampleListAction(
    private val context: Context,
    norsaNixID: NorsaNixID,
    private val data: CameraSampleCmsData,
    cameraViewModel: ExtendedViewModelHub
) : CameraSampleCallback {
    private val tag = "CommonSampleListAction"
    override fun getSampleData(): CameraSampleCmsData {
        return data
    }

    override fun bindSampleItem(icon: ImageView, sampleItem: CameraSampleCMSItem) {
        // The placeholder is a 29 dp square filled with one fixed color, shown until Glide has
        // loaded smallImage into the icon.
        val defaultBg: Drawable = GradientDrawable().apply {
            val densityDpi = ResourceUtil.densityDpi
            setSize(DimenUtil.dp2px(29f), DimenUtil.dp2px(29f))
            setColor(Color.parseColor("#F5F7F9"))
        }
        Glide.with(context).load(sampleItem.smallImage)
            .placeholder(defaultBg)
            .into(icon)
    }

    /**
     * Constant false, unlike LocalSampleAction, which is enabled everywhere except one AI_VQA
     * case.
     */
    override fun isEnabled() = false

    override fun onSampleClick(sampleItem: CameraSampleCMSItem) {
        Logger.log(
            UcLogger.DEFAULT,
            tag,
            "onSampleItemClick called,action=" + sampleItem.action,
            null
        )
        // An item without an action is still logged above but opens nothing.
        val action = sampleItem.action ?: return
        val params = WebWindowParams().apply {
            channel = action
            progressStyle = 1
        }
        // Both int arguments are 0; the channel and progressStyle 1 travel in the params object.
        EventDispatcher.getInstance().send(MessageIds.OPEN_WEB_WINDOW, 0, 0, params)
    }
}
