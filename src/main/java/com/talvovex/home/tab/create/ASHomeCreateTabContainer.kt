/*
 * Builds the create tab page: a channel list of creator topics with a bottom layout added over it.
 * It also forwards the tab's lifecycle events to that list. Init configures a single-column list
 * with autoplay from ASHomeUtil and a CreatorTopicPresenter data provider, then pads its footer,
 * adds the bottom layout and applies the theme. bind fills the list with the tab's cards. Pause,
 * visibility, message and flag events are passed on to the list.
 */
package com.talvovex.home.tab.create

import android.content.Context
import android.os.Message
import android.view.View
import app.callback2.CreatorTopicPresenter
import app.stats.CreateStatReporter
import com.talvovex.home.ASHomeUtil
import com.talvovex.home.OpenParams
import com.talvovex.home.tab.ASHomeTabWidgetBase
import com.talvovex.home.tab.TabItem as ASHomeTabItem
import com.talvovex.home.tab.create.card.ASHomeCreateBottomLayout
import com.talvovex.xchannel.XChannelConfig
import com.talvovex.xlist.XTriggerType
import action.ActionHandler
import app.dimen2.PxConverter

class ASHomeCreateTabContainer(context: Context, observer: ActionHandler, openParams: OpenParams) : ASHomeTabWidgetBase(context, observer, openParams) {

    private val listWidget: CustomXChannelWidget

    init {
        val config = XChannelConfig().apply {
            listType = 1
            spanCount = 1
            autoPlay = ASHomeUtil.isAutoPlayEnabled()
            dataProvider = CreatorTopicPresenter()
        }
        // The list is added first, so the bottom layout added later is drawn above it.
        listWidget = CustomXChannelWidget(context, this, config).apply {
            this@ASHomeCreateTabContainer.addView(this)
        }
        listWidget.getListWidget().apply {
            // Adds 10 above the footer and 168 below it. INVISIBLE hides the footer but keeps its
            // space in the layout.
            setFooterPadding(0, PxConverter.toPixels(10), 0, PxConverter.toPixels(168))
            setFooterVisible(View.INVISIBLE)
        }
        ASHomeCreateBottomLayout(context).apply {
            // A clickable view consumes the touches it receives, so taps on the bottom layout do
            // not reach the list beneath it.
            isClickable = true
            setOnItemClickListener(CreateBottomListener())
            this@ASHomeCreateTabContainer.addView(this)
        }
        // The theme is applied after all children are added.
        listWidget.applyTheme()
    }

    override fun bind(index: Int, tabItem: ASHomeTabItem) {
        super.bind(index, tabItem)
        // The base bind runs first, then the list loads its local cards for this tab.
        listWidget.loadTabCards(index, tabItem)
    }

    override fun onPause() {
        // On pause, asks the list to request data again, tagged with the ClickTab trigger.
        listWidget.requestData(true, null, XTriggerType.ClickTab)
    }

    override fun onVisibilityChanged2(visible: Boolean) {
        // The list's to-do state follows visibility. The history exposure is reported only when
        // the tab becomes visible.
        listWidget.toggleShowToDo(visible)
        if(visible) CreateStatReporter.reportHistoryExpose(openParams, null)
    }

    override fun onMessage(what: Int, msg: Message) {
        listWidget.onMessage(what, msg)
    }

    override fun onFlagChanged(flag: Byte) {
        listWidget.onPageStateChanged(flag)
    }
}
