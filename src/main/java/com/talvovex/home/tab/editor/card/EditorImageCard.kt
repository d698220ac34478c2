package com.talvovex.home.tab.editor.card

import android.content.Context
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import action.ActionHandler
import app.card.factory.CardType
import app.card.factory.ItemModel
import app.sysinfo.DimenUtil
import com.alrivik.feature.mellazo2.photoviewer.h5.CommonPhotoViewer
import com.alrivik.feature.mellazo2.photoviewer.h5.ImageSource
import com.alrivik.feature.mellazo2.photoviewer.h5.viewCoordinates
import com.alrivik.ui.resource.ResourceUtil
import com.alrivik.ui.toast.ToastManager
import com.bririlin.kmp_ai_studio.http.AIStudioDataAPI
import com.talvovex.home.tab.editor.EditorImageItem
import com.talvovex.xchannel.XChannelConfig
import com.talvovex.xchannel.card.XChannelAbsCard
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * A square grid cell of the editor tab showing one edited image (the bound model's [EditorImageItem]). A click opens
 * the preview / delete sheet: preview shows the image in the photo viewer, delete removes the file on the server and
 * then asks the list (action [ACTION_REMOVE_CARD], "carddata") to drop the card.
 */
class EditorImageCard(
    context: Context,
    handler: ActionHandler?,
    config: XChannelConfig?
) : XChannelAbsCard(context, handler, config) {

    companion object {
        /** The viewer opens at this image (a card shows one). */
        const val DEFAULT_INDEX = 0

        /** The list widget removes the card given as "carddata" on this action. */
        const val ACTION_REMOVE_CARD = 14

        @JvmStatic
        fun showPhotoViewer(card: EditorImageCard) {
            val item = card.getImageItem() ?: return
            CommonPhotoViewer().apply {
                setSingleSource(ImageSource.AsImage(item), card.imageView.viewCoordinates())
                setCurrentIndex(DEFAULT_INDEX)
                setDismissAction(PhotoViewerLayoutCallback())
                setCardBinder(ImageLoadCallback(card))
                setOnWindowShown { window -> PhotoViewerDismissCallback().invoke(window) }
                show()
            }
        }

        /** Edited files are deleted by file id; a missing id only removes the card. */
        @JvmStatic
        fun onDeleteMenuClick(card: EditorImageCard) {
            val data = card.cardData ?: return
            val fid = card.getImageItem()?.fid
            CoroutineScope(Dispatchers.Main).launch {
                val success = try {
                    fid.isNullOrEmpty() || AIStudioDataAPI.deleteASList(fid).code == 0
                } catch (e: Exception) {
                    false
                }
                if (success) {
                    val result = HashMap<Any, Any>()
                    result["carddata"] = data
                    card.handleAction(ACTION_REMOVE_CARD, null, result)
                } else {
                    ToastManager.getInstance().showToast("删除失败", 0)
                }
            }
        }
    }

    val imageView: ImageView = ImageView(context)

    init {
        setRadiusEnable(true)
        setRadius(DimenUtil.dpToPx(8f))
        imageView.scaleType = ImageView.ScaleType.CENTER_CROP
        imageView.setBackgroundColor(ResourceUtil.getColor("OnPage_Bg_Grey"))
        addView(imageView, FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        setOnClickListener(EditorImageClickListener(this))
    }

    fun getImageItem(): EditorImageItem? = cardData?.data as? EditorImageItem

    override fun isFullSpan(): Boolean = false

    override fun getCardType(): Int = CardType.EDITOR_IMAGE

    override fun bindData(position: Int, itemModel: ItemModel?) {
        super.bindData(position, itemModel)
        imageView.setImageDrawable(null)
        ImageLoadCallback(this).invoke(imageView, ImageSource.AsImage(getImageItem()))
    }

    /** Square cells: the height follows the width the grid gives. */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, widthMeasureSpec)
    }
}
