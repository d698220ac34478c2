/*
 * Shows a template's picture in a dimmed dialog layer that closes on an outside tap. The
 * constructor builds one centred vertical row holding a full-width picture view 294 dp tall.
 * showTemplatePic reports a show statistic and binds the item into that view.
 */
package com.talvovex.home.detail

import android.content.Context
import android.widget.LinearLayout
import com.talvovex.home.detail.card.widget.ASDetailTemplatePicView
import com.alrivik.ui.dialoglayer.BaseDialogLayer
import dimen.dp2px
import app.stats.SameTemplateStatReporter
import app.card.factory.ItemModel as TemplateItem

class ASDetailTemplatePicWindow(context: Context) : BaseDialogLayer(context) {

    private var templatePicView: ASDetailTemplatePicView? = null
    init {
        setDim(0.3f)
        setCanceledOnTouchOutside(true)

        addCenteredRow()
        currentRow.isClickable = true
        currentRow.orientation = LinearLayout.VERTICAL

        val pictureLp =  LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            294f.dp2px()
        )
        templatePicView = ASDetailTemplatePicView(this.context,this)
        currentRow.addView(templatePicView, pictureLp)
    }

    /**
     * A null item returns false with no statistic; otherwise the show is reported before binding,
     * and the binder's result is returned.
     */
    fun showTemplatePic(templateItem: TemplateItem?): Boolean {
        if(templateItem == null){
            return false
        }

        val statParams = SameTemplateStatReporter.buildTemplateParams(templateItem)
        SameTemplateStatReporter.reportReferenceShow(statParams)

        return templatePicView!!.bindChannelData(templateItem)
    }
}
