/*
 * Builds a rounded panel holding a title, one reference-image upload slot and a credit/generate
 * bar, and drives the reference-image upload and the generate request for a template item.
 * bindChannelData stores the item, decides whether reference images may be used, builds a
 * MellaZoTask from the first reference image and starts its upload. uploadCallback then writes
 * each status into the task and rebinds the slot from referFileItem. handleItemAction turns an
 * integer action into delete, retry, preview or album, and startGenerate runs only when references
 * are allowed and the given task reached status 3, arming a 1500 ms timeout before the credit
 * check.
 */
package com.talvovex.home.detail.card.widget

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.util.TypedValue.COMPLEX_UNIT_PX
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import com.talvovex.wellevex.tab.common.upload.AITemGenUploadItemView
import com.talvovex.wellevex.tab.common.upload.UploadManager
import com.talvovex.home.ASHomeModelAdapter
import com.talvovex.home.ASHomeUtil
import com.talvovex.home.credit.ASCreditBottomGenView
import com.talvovex.home.detail.ASDetailGenerator
import com.talvovex.home.detail.TrueValueCallback
import com.bririlin.kmp_ai_studio.home.net.bean.ASHomeIdeaTemplateData
import com.alrivik.feature.imagepicker.RenvaVanSelectParams
import com.alrivik.feature.searchpage.mellazo.imagepicker.ImagePickerItem
import com.alrivik.feature.searchpage.mellazo.imagepicker.ResultFilterCallback
import com.alrivik.ui.dialoglayer.BaseDialogLayer
import com.alrivik.ui.resource.ResourceUtil
import com.alrivik.ui.toast.ToastManager
import com.ucweb.common.util.network.NetworkUtil
import com.ucweb.common.util.thread.ThreadManager
import click.SafeClickListener
import account.ids.AccountLoginGuard
import app.stats.SameTemplateStatReporter
import app.sysinfo.DimenUtil as DisplayUtil
import ui.format.ShapeDrawables
import mellazo.upload.MellaZoTask
import mellazo.upload.MellaZoTaskListener
import app.card.factory.ItemModel
import picker.PickerRequest
import message.EventDispatcher
import message.MessageIds

@SuppressLint("ViewConstructor")
class ASDetailTemplatePicView(
    context: Context,
    @JvmField internal val dialogLayer: BaseDialogLayer,
) : RelativeLayout(context) {

    /**
     * Only child of this view; every other view sits inside it and it carries the rounded
     * background.
     */
    private val container: RelativeLayout
    private val titleView: TextView
    private var uploadItemView: AITemGenUploadItemView
    private var creditBottomView: ASCreditBottomGenView

    /**
     * True only when the template's showReferImage is 1. startGenerate checks it first, so when it
     * is false, generation is refused even after an upload has finished.
     */
    private var referAllowed: Boolean = false
    /**
     * Cleared at the start of every bind, so a bind with the wrong data type leaves it null, and
     * showAlbum then returns without opening the picker.
     */
    @JvmField internal var channelData: ItemModel? = null
    /**
     * The task shown in the slot; every callback rebinds the slot from this field rather than from
     * the task it was handed.
     */
    @JvmField internal var referFileItem: MellaZoTask? = null
    @JvmField var generator: ASDetailGenerator? = null

    /**
     * Each value maps to exactly one reporter call in reportStat.
     */
    enum class StatType {
        REFERENCE_AREA_CLICK, GENERATE_CLICK, REFERENCE_ALBUM_SHOW
    }

    /**
     * Posted 1500 ms after each accepted generate tap; it is removed before each post, so rapid
     * taps leave only one pending copy.
     */
    @JvmField internal val generateTimeoutRunnable: Runnable = LoadingToastRunnable2()

    init {
        val layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
        container = RelativeLayout(context).also {
            addView(it, layoutParams)
        }
        val titleParams = LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT).apply {
            addRule(CENTER_HORIZONTAL, TRUE)
            topMargin = ShapeDrawables.dpToPx(30f)
        }
        titleView = TextView(context).also {
            // An id is needed because the upload slot is placed BELOW this view by id.
            it.id = it.hashCode()
            it.setTextSize(COMPLEX_UNIT_PX, ResourceUtil.convertDipToPixels(20f).toFloat())
            it.paint?.isFakeBoldText = true
            container.addView(it, titleParams)
        }
        titleView.setText("替换1张参考图做同款" )

        val uploadItemParams = LayoutParams(
            DisplayUtil.dpToPxI(96f),
            DisplayUtil.dpToPxI(96f),
        ).apply {
            addRule(BELOW, titleView.id)
            addRule(CENTER_HORIZONTAL, TRUE)
            topMargin = DisplayUtil.dpToPxI(30f)
        }
        uploadItemView = AITemGenUploadItemView(context).also {
            // Given an id so the credit bar can be placed BELOW it.
            it.id = it.hashCode()
            container.addView(it, uploadItemParams)
        }

        // The bar is 50 dp tall, 40 dp under the slot, with 20 dp side margins.
        val creditBottomParams = LayoutParams(LayoutParams.MATCH_PARENT, DisplayUtil.dpToPxI(50f)).apply {
            addRule(BELOW, uploadItemView.id)
            topMargin = DisplayUtil.dpToPxI(40f)
            leftMargin = DisplayUtil.dpToPxI(20f)
            rightMargin = DisplayUtil.dpToPxI(20f)
        }
        creditBottomView = ASCreditBottomGenView(context).also {
            container.addView(it, creditBottomParams)
        }

        container.background = ResourceUtil.getRoundRectShapeDrawable(
            DisplayUtil.dpToPxI(24f),
            DisplayUtil.dpToPxI(24f),
            Color.TRANSPARENT,
            Color.TRANSPARENT,
            ResourceUtil.getColor("OnPage_Bg_White")
        )
        titleView.setTextColor(ResourceUtil.getColor("Text_Black"))
        creditBottomView.refreshTheme()
        container.setOnClickListener(PicViewClickListener())
        uploadItemView.setOnActionCallback(UploadItemCallback(this@ASDetailTemplatePicView))
        // The GENERATE_CLICK stat is reported before the login check, so it is counted even when
        // the user does not log in.
        creditBottomView.setOnClickListener(object : SafeClickListener() {
            override fun onSafeClick(v: View?) {
                reportStat(StatType.GENERATE_CLICK)
                AccountLoginGuard.ensureLogin(TrueValueCallback(StartGenerateAction(this@ASDetailTemplatePicView)))
            }
        })
    }

    /**
     * Returns false when itemData.data is not ASHomeIdeaTemplateData, with channelData already
     * null and the rest untouched; otherwise binds everything and returns true. For example,
     * showReferImage 0 still uploads the image, but startGenerate later refuses.
     */
    public fun bindChannelData(itemData: ItemModel): Boolean {
        channelData = null
        val templateData = itemData.data as? ASHomeIdeaTemplateData ?: return false
        ASHomeUtil.getOrCreateVideoTemplate(itemData)
        this.channelData = itemData

        referAllowed = templateData.showReferImage == 1
        creditBottomView.bind(itemData)

        // 1. 构建参考图上传项
        val imageData = templateData.referImages?.firstOrNull()
        referFileItem = null
        // A task is created only for a non-empty url; null referImages, an empty list or an empty
        // url leave the slot bound to null and start no upload.
        if (imageData?.url?.isNotEmpty() == true) {
            referFileItem = MellaZoTask(imageData.url).apply {
                resultUrl = "ai_image"
                thumbUrl = "image_refer"
                ossPath = "template"
                // Width and height are copied into retryCount and progress, each only when present
                // and truncated to Int.
                imageData.width?.let { retryCount = it.toInt() }
                imageData.height?.let { progress = it.toInt() }
            }
        }

        // 2. 刷新上传区域
        uploadItemView.bindFileItem(referFileItem)
        // Replace mode makes a tap on the image content (action 2) open the album instead of the
        // preview.
        uploadItemView.setReplaceMode(true)

        // 3. 异步上传参考图
        if (referFileItem != null) {
            UploadManager.getInstance().startUpload(referFileItem, false, uploadCallback)
        }

        return true
    }

    /**
     * Status codes written into the task are -1 on start, 1 while uploading, 2 on error and 3 on
     * completion.
     */
    private val uploadCallback = object : MellaZoTaskListener {
        override fun onStart(fileItem: MellaZoTask) {
            // A progress of -1 leaves the task's pageIndex unchanged.
            updateItemStatus(fileItem, -1, -1)
        }

        override fun onProgress(fileItem: MellaZoTask, progress: Int) {
            updateItemStatus(fileItem, 1, progress)
        }

        override fun onComplete(fileItem: MellaZoTask, extraData: MutableMap<String, String>?) {
            updateItemStatus(fileItem, 3, -1)
        }

        override fun onError(fileItem: MellaZoTask, errorCode: String, errorMsg: String, extraData: MutableMap<String, String>) {
            // Any toast already showing is dismissed first, so the failure message appears at
            // once.
            ToastManager.getInstance().dismiss()
            ToastManager.getInstance().showToast("图片上传失败，请重试", Toast.LENGTH_SHORT)
            updateItemStatus(fileItem, 2, -1)
        }

        // Cancelling clears the reference and rebinds an empty slot.
        override fun onCancel(deleteFileItem: MellaZoTask) {
            referFileItem = null
            notifyDataSetChanged()
        }
    }

    private fun notifyDataSetChanged() {
        uploadItemView.bindFileItem(referFileItem)
    }

    // 状态：1 上传中，2 失败，3 成功；progress 小于 0 时不更新进度
    private fun updateItemStatus(fileItem: MellaZoTask, status: Int, progress: Int) {
        fileItem.state = status
        if (progress >= 0) {
            fileItem.pageIndex = progress
        }
        uploadItemView.bindFileItem(referFileItem)
    }

    @JvmName("startGenerate")
    internal fun startGenerate(fileItem: MellaZoTask?) {
        if (!referAllowed) {
            Toast.makeText(context, "作者设置参考图不能使用，请替换参考图", Toast.LENGTH_SHORT).show()
        } else if (fileItem != null && fileItem.state == 3) {
            if (!NetworkUtil.isNetworkConnected()) {
                ToastManager.getInstance().showToast("检测到网络异常，请检查网络", Toast.LENGTH_SHORT)
            } else {
                if (generator == null) {
                    generator = ASDetailGenerator()
                }
                val runnable = generateTimeoutRunnable
                // Removing the runnable before posting it on queue 2 restarts the 1500 ms
                // countdown on every accepted tap.
                ThreadManager.removeRunnable(runnable)
                ThreadManager.postDelayed(2, runnable, 1500L)
                // The result callback receives this view and the uploaded task.
                generator?.checkCreditBalance(channelData, GenerateResultCallback(this, fileItem))
            }
        } else {
            Toast.makeText(context, "上传参考图后才可生成", Toast.LENGTH_SHORT).show()
        }
    }

    companion object {
        const val DEFAULT_ACTION = 0

        @JvmStatic
        fun ASDetailTemplatePicView.handleItemAction(type: Int) {
            val uploadPicItemView = uploadItemView
            when (type) {
                0 -> {
                    // 删除参考图
                    UploadManager.getInstance().cancel(uploadPicItemView.fileItem)
                    referFileItem = null
                    uploadPicItemView.bindFileItem(null)
                }

                1 -> {
                    // 重新上传
                    UploadManager.getInstance().startUpload(uploadPicItemView.fileItem, false, uploadCallback)
                }

                2 -> {
                    // 点击参考图内容
                    reportStat(StatType.REFERENCE_AREA_CLICK)
                    // Replace mode is set to true by every bind, so the preview branch runs only
                    // if it is switched off.
                    if (uploadPicItemView.isReplaceMode) {
                        showAlbum()
                    } else {
                        ASHomeModelAdapter.showImagePreview(uploadPicItemView.fileItem, uploadPicItemView.uploadImageView)
                    }
                }

                3 -> {
                    // 添加参考图
                    reportStat(StatType.REFERENCE_AREA_CLICK)
                    showAlbum()
                }
            }
        }

        private fun ASDetailTemplatePicView.showAlbum() {
            val channelData = channelData ?: return
            val callback = object : ResultFilterCallback {
                // The filter accepts every selection by returning true.
                override fun onResult(imageDatas: MutableList<ImagePickerItem>): Boolean {
                    return true
                }
            }
            val request = PickerRequest(false, 1, callback)
            request.setSelectParams(RenvaVanSelectParams(channelData))
            // The picker opens through a dispatched message, and the album-show stat is reported
            // right after the dispatch.
            EventDispatcher.getInstance().sendMessage(MessageIds.SHOW_IMAGE_PICKER, 0, 0, request)
            reportStat(StatType.REFERENCE_ALBUM_SHOW)
        }

        private fun ASDetailTemplatePicView.reportStat(type: StatType) {
            // Params are built from channelData even when it is null, because no bind has
            // succeeded.
            val params: HashMap<String, String> = SameTemplateStatReporter.buildTemplateParams(channelData)
            when (type) {
                StatType.REFERENCE_AREA_CLICK -> SameTemplateStatReporter.reportReferenceClick(params)
                StatType.GENERATE_CLICK -> SameTemplateStatReporter.reportGenerateClick(params)
                StatType.REFERENCE_ALBUM_SHOW -> SameTemplateStatReporter.reportReferenceAlbumShow(params)
            }
        }
    }
}
