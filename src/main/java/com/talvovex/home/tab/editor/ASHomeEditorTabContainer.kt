/*
 * Hosts the editor tab. It shows a list widget backed by ASHomeEditorDataSourceDelegate in a
 * three-column layout, with a banner entry card as its header. Lifecycle, visibility and message
 * callbacks from the tab framework are forwarded to the list widget. The container registers for
 * two sync events but handles only the pre-sync one. For that event it builds a draft card from
 * the image path, inserts it at the top of the list on the widget's queue, and bumps the header's
 * draft count.
 */
package com.talvovex.home.tab.editor

import analytics.EventListener2 as EventListener
import analytics.EventRegistry
import android.content.Context
import android.os.Message
import android.util.Log
import android.view.View
import android.widget.FrameLayout
import com.talvovex.home.OpenParams
import com.talvovex.home.tab.ASHomeTabWidgetBase
import com.talvovex.home.tab.TabItem
import com.talvovex.home.tab.editor.card.ASHomeEditorBannerEntryCard
import app.card.factory.CardType
import listitem.EditorTabItem
import com.talvovex.xchannel.XChannelConfig
import com.talvovex.xlist.XTriggerType
import action.ActionHandler
import java.util.UUID

class ASHomeEditorTabContainer(context: Context, observer: ActionHandler, openParams: OpenParams) : ASHomeTabWidgetBase(context, observer, openParams), EventListener {
    private lateinit var mListWidget: CustomXChannelWidget
    private lateinit var mHeader: ASHomeEditorBannerEntryCard

    init {
        val channelConfig = XChannelConfig()
        channelConfig.listType = 1
        channelConfig.spanCount = 3
        channelConfig.itemSpacing = 0
        channelConfig.dataProvider = ASHomeEditorDataSourceDelegate()

        mListWidget = CustomXChannelWidget(getContext(), this, channelConfig)
        addView(mListWidget, FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT))
        mListWidget.listWidget.setFooterVisible(View.INVISIBLE)

        mHeader = ASHomeEditorBannerEntryCard(getContext(), actionHandler)
        mListWidget.setHeaderView(mHeader, FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT))
        mHeader.refresh()

        mListWidget.listWidget.notifyDataChanged()
        mListWidget.applyTheme()

        EventRegistry.addListener("as_sync_history_v3_success", this)
        EventRegistry.addListener("as_sync_history_v3_success_pre", this)
    }

    override fun bind(from: Int, tabItem: TabItem) {
        super.bind(from, tabItem)
        mListWidget.refreshForTab(from, tabItem)
    }

    override fun onPause() {
        mListWidget.requestData(true, null, XTriggerType.ClickTab)
    }

    override fun onVisibilityChanged2(isToShow: Boolean) {
        mListWidget.toggleShowToDo(isToShow)
        if (isToShow) {
            RetouchStatReporter.reportRetouchPageExpose(openParams)
        }
    }

    override fun onMessage(what: Int, msg: Message) {
        mListWidget.onMessage(what, msg)
    }

    override fun onFlagChanged(visible: Byte) {
        mListWidget.onPageStateChanged(visible)
    }

    override fun onEvent(key: String, data: Any?) {
        if ("as_sync_history_v3_success_pre" == key && data is EditorPreSyncData) {
            val source = data.imagePath
            // Blank or null paths are ignored. A path already in SelectedTagStore returns early,
            // so each image path is inserted at most once while it stays in that set.
            if (!source.isNullOrBlank()) {
                if (SelectedTagStore.INSTANCE.selectedTags.contains(source)) {
                    return
                } else {
                    SelectedTagStore.INSTANCE.selectedTags.add(source)
                }

                val editor = EditorImageItem()
                editor.fid = data.fid
                editor.targetUrl = source
                editor.thumbnail = source
                val editorTabItem = EditorTabItem(data.fid, editor)
                editorTabItem.cardType = CardType.EDITOR_DRAFT
                editorTabItem.title = UUID.randomUUID().toString()

                // The insert is posted to the list widget instead of running inline, so the list
                // is changed on the view's thread whichever thread delivered the event.
                mListWidget.post { prependDraftItem(editorTabItem) }
            }
        }
    }

    private fun prependDraftItem(item: EditorTabItem) {
        try {
            // The item goes in at index 0 of the data source and is announced as a single
            // insertion at position 0, so one new row appears at the top.
            mListWidget.dataSource.items.add(0, item)
            mListWidget.dataSource.refreshData()
            mListWidget.listWidget.notifyItemsInserted(0, 1)


            (EditorItemStore.items as ArrayList<EditorTabItem>).add(0, item)
            // The header shows EditorItemStore.draftCount plus one for the new card; for example,
            // a stored count of 7 is shown as 8.
            val count = EditorItemStore.draftCount?.plus(1)
            mHeader.titleView.text = "草稿箱 · $count"

            if (mListWidget.dataSource.items.isEmpty()) {
                mHeader.emptyView.visibility = View.VISIBLE
            } else {
                mHeader.emptyView.visibility = View.GONE
            }
        } catch (e: Throwable) {
            // Failures anywhere in this update are logged rather than propagated, so a bad insert
            // does not escape into the posted runnable.
            Log.e("ASHomeEditorTab", "Failed to update list", e)
        }
    }
}
