/*
 * Channel list for the create tab. It fills itself with local cards before any network load and
 * lets horizontal drags pass to child views. loadTabCards clears the data source and adds a banner
 * plus either eight placeholder cards or one card per creator topic. It then reports the data as
 * loaded and finished. isDataEmpty counts a list led by a placeholder as empty. The touch
 * overrides record each gesture's down point. Once a move is more horizontal than vertical, the
 * list stops intercepting and handling moves for the rest of that gesture.
 */
package com.talvovex.home.tab.create

import android.content.Context
import android.view.MotionEvent
import app.card.factory.CardType
import app.card.factory.ItemModel
import com.talvovex.home.ASHomeUtil
import com.talvovex.home.tab.TabItem as ASHomeTabItem
import com.talvovex.xchannel.XChannelConfig
import com.talvovex.xchannel.XChannelWidget
import com.talvovex.xlist.XAbsListWidgetBase
import com.bririlin.kmp_ai_studio.home.net.ASCreatorModel
import action.ActionHandler
import channelload.LoadResult
import kotlin.math.abs

class CustomXChannelWidget(
    context: Context,
    observer: ActionHandler,
    config: XChannelConfig
) : XChannelWidget(context, observer, config) {

    /**
     * State of the current gesture, reset on each ACTION_DOWN.
     */
    private var downX = 0f
    private var downY = 0f
    private var horizontalDrag = false

    override fun onDataLoaded(
        reset: Boolean,
        code: Int,
        result: LoadResult?,
        extras: Map<String, Any>?
    ) {
        super.onDataLoaded(reset, code, result, extras)
    }

    /**
     * True when the item at index 0 is a placeholder card according to ASHomeUtil, or when the
     * base rules find the data empty.
     */
    override fun isDataEmpty(): Boolean {
        // 本地占位符
        return ASHomeUtil.isPlaceholderCard(dataSource.getItemAt(0)) || super.isDataEmpty()
    }

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        when (ev.action) {
            MotionEvent.ACTION_DOWN -> {
                downX = ev.x
                downY = ev.y
                horizontalDrag = false
            }
            MotionEvent.ACTION_MOVE -> {
                val dx = abs(ev.x - downX)
                val dy = abs(ev.y - downY)
                // Decided on the first MOVE where horizontal distance beats vertical, for example
                // dx 12 and dy 5. That MOVE and every later MOVE of the gesture return false.
                if (horizontalDrag || dx > dy) {
                    horizontalDrag = true
                    // 左右滑动时，不拦截，把事件继续分发给子View
                    return false
                }
            }
        }
        // Down events, and moves not yet judged horizontal, use the base interception.
        return super.onInterceptTouchEvent(ev)
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        // The flag stays set until the next ACTION_DOWN, so every later move of a horizontal
        // gesture is declined here.
        if (event.action == MotionEvent.ACTION_MOVE && horizontalDrag) {
            // 子View会自己消费，不影响列表
            return false
        }
        return super.onTouchEvent(event)
    }

    fun loadTabCards(index : Int, tabItem: ASHomeTabItem) {
        // 占位符
        dataSource.clear()
        // Each load adds one banner card with a fixed id.
        dataSource.banners.add(ItemModel("jgw_banner_card_id", null).apply { itemType = CardType.BANNER })

        // Without topics, 0..7 is inclusive and gives eight placeholders, placeholder_0 through
        // placeholder_7.
        if (ASCreatorModel.topicList.isEmpty()) {
            dataSource.items.addAll((0..7).map {
                ItemModel("placeholder_$it", null).apply { itemType = CardType.CREATE_PLACEHOLDER }
            })
        } else {
            // Each topic becomes one card, with its topic name as the id and the topic itself as
            // the payload.
            dataSource.items.addAll(ASCreatorModel.topicList.map {
                ItemModel(it.topicName, it).apply {
                    itemType = CardType.CREATOR_TOPIC
                }
            })
        }
        // Runs after all the adds, so the refresh sees the complete banner and item set.
        dataSource.refreshData()


        listWidget.setRefreshMode(XAbsListWidgetBase.ASRefreshMode.Pull_Down)
        // Calls the base onDataLoaded directly, with reset true, the size of wholeList as the
        // code, and no result or extras. onLoadFinished then marks the load finished.
        super.onDataLoaded(true, dataSource.wholeList.size, null, null)
        onLoadFinished(true, null)
    }
}
