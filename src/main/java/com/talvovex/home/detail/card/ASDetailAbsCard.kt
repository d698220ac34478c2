package com.talvovex.home.detail.card

import android.content.Context
import android.os.SystemClock
import android.widget.FrameLayout
import androidx.annotation.CallSuper
import app.card.factory.ItemModel
import com.talvovex.home.TemplateClickTracker
import com.talvovex.home.detail.ASDetailConfig
import com.bririlin.kmp_ai_studio.client_event.ASClientEventModel
import com.bririlin.kmp_ai_studio.home.net.bean.ASHomeIdeaTemplateData
import action.ActionHandler

/**
 * Card actions it cannot handle itself are forwarded to actionHandler. With no handler,
 * handleAction returns false, so the action is not consumed.
 */
abstract class ASDetailAbsCard(
    c: Context,
    @JvmField protected var actionHandler: ActionHandler?,
    @JvmField protected var config: ASDetailConfig?
) : FrameLayout(c), ActionHandler {
    var position = 0
        protected set

    var cardData: ItemModel? = null
        protected set

    abstract val cardType: Int

    open fun onStateChanged(state: Byte) {}

    @CallSuper
    open fun bindData(position: Int, data: ItemModel?) {
        // Subclasses must call super so that position, cardData and the model's count stay in step
        // with the bound slot.
        this.position = position
        this.cardData = data
        data?.setCount(position)
        isClickable = true
    }

    open val subPosition: Int
        get() = 0


    open fun onAttached() {}

    @JvmSuppressWildcards
    override fun handleAction(action: Int, param: Map<Any?, Any?>?, extras: Map<Any?, Any?>?): Boolean {
        if (actionHandler != null) {
            return actionHandler!!.handleAction(action, param, extras)
        }
        return false
    }

    open fun onVisibilityChanged(visible: Boolean, index: Int) {
        // Local copies give stable reads of the mutable properties for the whole call.
        val config = this.config
        val data = this.cardData
        if (visible) {
            data?.extras?.let {
                // The show start is kept in the model's extras, which must be a HashMap or the
                // cast throws.
                val startTime = SystemClock.uptimeMillis()
                (it as HashMap<String, Any?>)["card_show_time"] = startTime
            }
            if (data != null && data.data is ASHomeIdeaTemplateData) {
                // Each time the card becomes visible, tracking restarts and a show log is sent.
                // endTracking below closes the tracking when it hides.
                TemplateClickTracker.startTracking(config?.imageUrl ?: "", "page_home_template_detail", data.data as ASHomeIdeaTemplateData)
                ASClientEventModel.sendShowLog(config?.imageUrl ?: "", "page_home_template_detail", data.data as ASHomeIdeaTemplateData)
            }
        } else {
            data?.extras?.let {
                it["card_show_time"]?.let {
                    val extra = hashMapOf<String, String>()
                    // Example: shown at uptime 10000 and hidden at 13500 gives stay_time "3500".
                    val time = SystemClock.uptimeMillis() - (it as Long)
                    extra["stay_time"] = time.toString()
                }
            }
            if (data != null && data.data is ASHomeIdeaTemplateData) {
                TemplateClickTracker.endTracking(data.data as ASHomeIdeaTemplateData)
            }
        }
    }

    open fun onRecycle() {}

    /** Called once the card's views are built, after the constructor's own set-up. */
    open fun onViewCreated() {}

    /** The card became the current page; isReselect is set once the pager has settled on it. */
    open fun onCardSelected(isReselect: Boolean, subPosition: Int) {}

    /** The card stopped being the current page, for the given reason. */
    open fun onCardUnselected(reason: Byte) {}

    /**
     * Selecting starts the card (first select) and reports it shown; unselecting stops it and
     * reports it hidden.
     */
    open fun updatePlayState(selected: Boolean, reason: Int) {
        if (selected) {
            onCardSelected(false, subPosition)
        } else {
            onCardUnselected(reason.toByte())
        }
        onVisibilityChanged(selected, position)
    }

    /** The pager settled on this card: it is selected again, now for good. */
    open fun onPageIdle() {
        onCardSelected(true, subPosition)
    }

}
