/*
 * Opens the template detail picture window for one template. It wraps the template in an ItemModel
 * tagged with its resolved card type, adds actCode to the extras when present, fills a new window
 * and posts it as OPEN_TEMPLATE_PIC_WINDOW.
 */
package app.home

import android.text.TextUtils
import app.context2.AppContextHolder
import app.card.factory.ItemModel
import message.EventDispatcher
import message.MessageIds
import com.talvovex.home.detail.ASDetailTemplatePicWindow
import com.talvovex.home.detail.card.CardTypeResolver
import com.bririlin.kmp_ai_studio.home.net.bean.ASHomeIdeaTemplateData

/**
 * 打开模板详情图片页面
 */
class TemplateDetailOpener(private val template: ASHomeIdeaTemplateData?, private val actCode: String?) : Runnable {
    override fun run() {
        // template must be non-null here, because the !! throws otherwise.
        val model = ItemModel(template!!.id, template)
        val type = CardTypeResolver.getInstance().resolveCardType(template)
        model.setProgress(type)
        if (!TextUtils.isEmpty(actCode)) {
            val extras = model.extras
            (extras as HashMap<String, Any?>).put("actCode", actCode)
        }

        val context = AppContextHolder.context
        val picWindow = ASDetailTemplatePicWindow(context)
        picWindow.showTemplatePic(model)

        // The window is filled before it is posted, so the receiver gets it ready to show.
        EventDispatcher.getInstance().send(MessageIds.OPEN_TEMPLATE_PIC_WINDOW, 0, 0, picWindow)
    }
}
