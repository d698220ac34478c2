package com.talvovex.home.tab.create_v2

import app.card.factory.CardType
import app.card.factory.ItemModel
import com.alrivik.feature.mellazo2.photoviewer.h5.ImageData
import com.alrivik.feature.mellazo2.photoviewer.h5.PhotoViewJsData
import com.bririlin.kmp_ai_studio.http.data.Attachment2
import com.bririlin.kmp_ai_studio.http.data.SpaceItem
import com.bririlin.kmp_ai_studio.http.data.SpaceListResponse
import com.bririlin.kmp_ai_studio.http.data.TextToImgResultImage
import com.bririlin.kmp_ai_studio.http.data.TextToImgResultVideo
import com.talvovex.home.ASHomeUtil
import com.talvovex.xchannel.XChannelListResponse
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

/**
 * The create tab's shared card list and the helpers that turn space items (generation records)
 * into cards and read their images, videos, materials and status texts.
 *
 * A card's progress is its view type (what CardFactory and XChannelListResponse.refreshData read);
 * its title is the record id, the key the list de-duplicates by.
 */
object CreateTabHelper {

    /** This object, for callers that reach it through an instance accessor. */
    @JvmField
    val instance = this

    /** The create tab's list: placeholder/reco cards as banners, record cards as items. */
    val channelList = XChannelListResponse()

    /**
     * Puts the cards of a loaded page into [channelList]: a newest page replaces the items (and
     * drops the placeholder banners when it has cards), an older page is appended. Returns the
     * page's cards.
     */
    fun refreshList(newest: Boolean, response: SpaceListResponse?): List<ItemModel> {
        val cards = buildCardList(response?.data?.list)
        if (newest) {
            if (cards.isNotEmpty()) {
                channelList.banners.clear()
            }
            channelList.items = cards
        } else {
            channelList.items.addAll(cards)
        }
        channelList.refreshData()
        return cards
    }

    /** One card per space item, in order; null items are skipped. */
    fun buildCardList(list: List<SpaceItem?>?): List<ItemModel> {
        val cards = ArrayList<ItemModel>()
        list?.forEach { item -> if (item != null) cards.add(buildCard(item)) }
        return cards
    }

    private fun buildCard(item: SpaceItem): ItemModel {
        val content = item.content
        val title = content?.record_id ?: content?.taskId ?: content?.fid ?: item.hashCode().toString()
        return ItemModel(title, item).apply { progress = getCardType(item) }
    }

    /** AI_STUDIO records are edited files (retouch cards); video scenes get video cards. */
    private fun getCardType(item: SpaceItem): Int {
        if (item.type == "AI_STUDIO") return CardType.CREATE_RETOUCH
        val scene = item.content?.extra?.scene ?: item.content?.scene
        return if (scene == null || scene == "txt_to_image") CardType.CREATE_IMAGE else CardType.CREATE_VIDEO
    }

    /** Replaces the card of the same record with a card of the updated item. */
    fun replaceItem(item: SpaceItem?) {
        if (item == null) return
        val key = item.content?.record_id ?: item.content?.taskId ?: return
        val items = channelList.items
        val index = items.indexOfFirst {
            val old = it.data as? SpaceItem
            old === item || (old?.content?.record_id ?: old?.content?.taskId) == key
        }
        if (index < 0) return
        items[index] = buildCard(item)
        channelList.refreshData()
    }

    /** With no record cards, the tab shows the placeholder reco card. */
    fun showPlaceholderCards() {
        if (channelList.items.isNotEmpty()) return
        channelList.banners.clear()
        channelList.banners.addAll(ASHomeUtil.createPlaceholderCreateV2RecoCardList())
        channelList.refreshData()
    }

    /** The reference images/materials the task was generated from. */
    fun getMaterialList(item: SpaceItem?): List<Attachment2>? = item?.content?.extra?.params?.attachments

    fun getImageAt(item: SpaceItem?, index: Int): TextToImgResultImage? =
        item?.content?.extra?.resultImages?.getOrNull(index)

    fun getFirstVideoItem(item: SpaceItem?): TextToImgResultVideo? =
        item?.content?.extra?.resultVideos?.firstOrNull()

    /**
     * Width / height of the result: the first result image's size, else the requested size
     * ("3:4", "720*1280", "1024x768"), else 1.
     */
    fun getAspectRatio(item: SpaceItem?): Float {
        val image = item?.content?.extra?.resultImages?.firstOrNull()
        val w = image?.width ?: 0
        val h = image?.height ?: 0
        if (w > 0 && h > 0) return w.toFloat() / h
        val size = item?.content?.extra?.params?.size
        if (!size.isNullOrEmpty()) {
            val parts = size.split(':', '*', 'x', 'X', '_')
            if (parts.size == 2) {
                val sw = parts[0].trim().toFloatOrNull() ?: 0f
                val sh = parts[1].trim().toFloatOrNull() ?: 0f
                if (sw > 0f && sh > 0f) return sw / sh
            }
        }
        return 1f
    }

    /** True when the prompt that was generated from differs from what the user typed (polished). */
    fun isPromptChanged(item: SpaceItem?): Boolean {
        val extra = item?.content?.extra ?: return false
        val ori = extra.params?.oriQuery
        val query = extra.query
        if (ori.isNullOrEmpty() || query.isNullOrEmpty()) return false
        return ori.trim() != query.trim()
    }

    /**
     * The status text of a running video task: its estimated completion time, or a generic
     * generating text. Image tasks (which show a progress percent) get "".
     */
    fun buildLoadingText(item: SpaceItem?): String {
        val content = item?.content ?: return ""
        val scene = content.extra?.scene ?: content.scene
        if (scene == null || scene == "txt_to_image" || item.type == "AI_STUDIO") return ""
        if (content.status != 2) return ""
        val time = parseTime(content.estimated_completion_time)
        return if (time > 0) "预计将在" + formatTime(time, System.currentTimeMillis()) + "完成" else "AI视频生成中..."
    }

    private fun parseTime(text: String?): Long {
        if (text.isNullOrEmpty()) return 0L
        text.toLongOrNull()?.let { return if (it < 100000000000L) it * 1000 else it }
        return runCatching {
            SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSXX", Locale.US).parse(text)?.time ?: 0L
        }.getOrDefault(0L)
    }

    private fun formatTime(timeMs: Long, nowMs: Long): String {
        val todayEnd = Calendar.getInstance().apply {
            set(Calendar.HOUR_OF_DAY, 23); set(Calendar.MINUTE, 59)
            set(Calendar.SECOND, 59); set(Calendar.MILLISECOND, 999)
        }.timeInMillis
        val cal = Calendar.getInstance().apply { timeInMillis = timeMs }
        val day = 24 * 60 * 60 * 1000L
        val hm = "" + cal[Calendar.HOUR_OF_DAY] + "点" + cal[Calendar.MINUTE] + "分"
        return when {
            timeMs in (nowMs + 1)..todayEnd -> hm
            timeMs > todayEnd && timeMs <= todayEnd + day -> "明天$hm"
            timeMs > todayEnd + day && timeMs <= todayEnd + 2 * day -> "后天$hm"
            else -> SimpleDateFormat("MM月dd日 HH点mm分", Locale.CHINESE).format(cal.time)
        }
    }

    /** The photo viewer's data for a record's results, opened at [index]. */
    fun buildPhotoViewData(item: SpaceItem?, index: Int): PhotoViewJsData {
        val content = item?.content
        val extra = content?.extra
        val params = extra?.params
        return PhotoViewJsData().apply {
            isNative = true
            reqId = extra?.reqId
            query = extra?.query
            prompt = params?.oriQuery ?: extra?.query
            scene = extra?.scene ?: content?.scene
            sizeId = params?.size
            size = params?.size
            styleId = params?.features?.firstOrNull()
            sourceTemplateId = params?.templateId ?: extra?.templateId
            sourceTemplateName = params?.templateName
            record_id = content?.record_id
            clouddrive_fid = content?.fid
            val attachments = params?.attachments
            hasReferPic = if (attachments.isNullOrEmpty()) "0" else "1"
            referImages = attachments?.mapNotNull { it.image?.url }
            imageList = extra?.resultImages?.map {
                ImageData().apply {
                    url = it.url
                    downloadUrl = it.downloadUrl ?: it.waterMarkCdnUrl
                    materialId = it.materialId
                    width = it.width?.toFloat()
                    height = it.height?.toFloat()
                }
            }
            clickIndex = index
        }
    }
}
