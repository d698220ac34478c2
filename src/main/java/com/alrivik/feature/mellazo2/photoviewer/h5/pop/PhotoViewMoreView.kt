/*
 * Builds a popup with like, dislike and save-to-cloud buttons that act on the image at
 * currentIndex. The like state lives in the PhotoViewMoreStateHelper; this view only renders it
 * through onLikeStateChangeObserver, which the helper calls on each toggle, on each currentIndex
 * change and once at construction. Each click first builds a stats report from originData and
 * currentIndex, then does its action and calls dismissImpl, and sends the report last. Dislike
 * also opens a feedback dialog when it sets the dislike, and the save button is hidden in night
 * mode.
 */
package com.alrivik.feature.mellazo2.photoviewer.h5.pop

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import ai.opinion.MapPutUtil
import appenv.AppEnvironment
import app.host.HostProvider
import app.functions.BooleanCallback
import com.bririlin.browser.R
import com.alrivik.feature.mellazo2.feedback.WelleVexFeedbackConfigManager
import com.alrivik.feature.mellazo2.feedback.FeedbackDialog
import com.alrivik.feature.mellazo2.photoviewer.h5.PhotoViewJsData
import com.alrivik.feature.mellazo2.photoviewer.h5.ToastLinkAction
import com.alrivik.feature.mellazo2.tools.func.createRoundedRectDrawable
import com.alrivik.feature.mellazo2.tools.func.dpInt
import com.alrivik.feature.mellazo2.tools.func.getAlphaColor
import com.alrivik.feature.mellazo2.tools.func.getTintedDrawable
import com.alrivik.feature.clouddrive.saveto.SaveToManager
import com.alrivik.ui.resource.ResourceUtil
import com.alrivik.ui.toast.ToastManager
import stat.preview.PreviewStatHelper
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

@SuppressLint("ViewConstructor")
class PhotoViewMoreView(context: Context, val moreStateHelper: PhotoViewMoreStateHelper?) : BaseMorePopupWindow(context) {
    /**
     * A solid icon marks the selected choice. The dislike icon reuses the like images, turned
     * upside down by the 180° rotation set in init, and both icons are always tinted white.
     */
    val onLikeStateChangeObserver: BooleanCallback<PhotoViewMoreStateHelper.LikeState, Unit> =
        object : BooleanCallback<PhotoViewMoreStateHelper.LikeState, Unit> {
            override fun invoke(state: PhotoViewMoreStateHelper.LikeState) {
                when (state) {
                    PhotoViewMoreStateHelper.LikeState.LIKED -> {
                        likeIcon?.setImageDrawable(getTintedDrawable("ai_pic2_like_solid_icon.png", Color.parseColor("#FFFFFF")))
                        dislikeIcon?.setImageDrawable(getTintedDrawable("ai_pic2_like_icon.png", Color.parseColor("#FFFFFF")))
                    }

                    PhotoViewMoreStateHelper.LikeState.DISLIKED -> {
                        likeIcon?.setImageDrawable(getTintedDrawable("ai_pic2_like_icon.png", Color.parseColor("#FFFFFF")))
                        dislikeIcon?.setImageDrawable(getTintedDrawable("ai_pic2_like_solid_icon.png", Color.parseColor("#FFFFFF")))
                    }

                    PhotoViewMoreStateHelper.LikeState.UN_SELECT -> {
                        likeIcon?.setImageDrawable(getTintedDrawable("ai_pic2_like_icon.png", Color.parseColor("#FFFFFF")))
                        dislikeIcon?.setImageDrawable(getTintedDrawable("ai_pic2_like_icon.png", Color.parseColor("#FFFFFF")))
                    }
                }
            }
        }

    private var likeBtn: LinearLayout? = null
    private var likeIcon: AppCompatImageView? = null
    private var likeText: AppCompatTextView? = null
    private var divider1: FrameLayout? = null
    private var dislikeBtn: LinearLayout? = null
    private var dislikeIcon: AppCompatImageView? = null
    private var dislikeText: AppCompatTextView? = null
    private var divider2: FrameLayout? = null
    private var saveBtn: LinearLayout? = null
    private var saveIcon: AppCompatImageView? = null
    private var saveText: AppCompatTextView? = null
    /**
     * The setter re-dispatches the helper state so the icons follow the newly shown image. An
     * out-of-range value shows UN_SELECT icons here, because dispatchState tolerates any index.
     */
    var currentIndex: Int = 0
        set(value) {
            field = value
            moreStateHelper?.dispatchState(value, onLikeStateChangeObserver)
        }

    /**
     * Supplies the image list and request fields used by the stats report, the save bundle and the
     * feedback parameters.
     */
    var originData: PhotoViewJsData? = null

    init {
        val view = LayoutInflater.from(context)
            .inflate(R.layout.common_photo_more_pop_view, null, false)
        likeBtn = view?.findViewById(R.id.like_btn)
        likeIcon = view?.findViewById(R.id.like_icon)
        likeText = view?.findViewById(R.id.like_text)
        divider1 = view?.findViewById(R.id.divider1)
        dislikeBtn = view?.findViewById(R.id.dislike_btn)
        dislikeIcon = view?.findViewById(R.id.dislike_icon)
        dislikeText = view?.findViewById(R.id.dislike_text)
        divider2 = view?.findViewById(R.id.divider2)
        saveBtn = view?.findViewById(R.id.save_btn)
        saveIcon = view?.findViewById(R.id.save_icon)
        saveText = view?.findViewById(R.id.save_text)

        layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT)
        addView(view)

        divider1?.setBackgroundColor("Line".getAlphaColor(0.1f))
        divider2?.setBackgroundColor("Line".getAlphaColor(0.1f))

        likeText?.setTextColor(Color.parseColor("#FFFFFF"))
        // Rotating the same thumb image by 180 degrees is what makes it read as dislike.
        dislikeIcon?.rotation = 180f
        dislikeText?.setTextColor(Color.parseColor("#FFFFFF"))

        saveIcon?.setImageDrawable(getTintedDrawable("ai_pic_photo_save_cloud.png", Color.parseColor("#FFFFFF")))
        saveText?.setTextColor(Color.parseColor("#FFFFFF"))

        // The 12 dp corner radius matches the setRadius call at the end of init.
        background = createRoundedRectDrawable(ResourceUtil.dpToPx(12).toFloat(), Color.parseColor("#333333"))
        // Property initializers do not run the custom setter, so this call paints the icons for
        // slot 0 at construction.
        moreStateHelper?.dispatchState(currentIndex, onLikeStateChangeObserver)

        // The report is built and the popup dismissed before the save starts.
        saveBtn?.setOnClickListener {
            val report = PreviewStatHelper.buildPhotoStats(originData, currentIndex).toMutableMap()
            dismissImpl?.invoke()

            // Nothing is saved and no toast appears when there is no image list or no download
            // URL; the click stat is still sent.
            originData?.imageList?.get(currentIndex)?.downloadUrl?.let { downloadUrl ->
                val sid = originData?.styleId ?: "default"
                val fid = originData?.clouddrive_fid
                // Any failure while building or starting the save shows a failure toast instead of
                // the success toast, and the stat below is still sent.
                try {
                    val saveToBundle = SaveToManager.buildSaveBundleFull(
                        "save_to",
                        downloadUrl,
                        "",
                        "",
                        null,
                        "picturetransfer",
                        "${sid}_${
                            SimpleDateFormat(
                                "yyyyMMddHHmmss",
                                Locale.getDefault()
                            ).format(
                                Date()
                            )
                        }",
                        "",
                        false,
                        "",
                        false,
                        1,
                        "",
                        true,
                        374,
                        "0",
                        false,
                        "",
                        fid
                    )
                    // The clickable toast only appears once startSaveTo returns without throwing,
                    // and its action carries a link.
                    SaveToManager.startSaveTo(saveToBundle, true, null)
                    ToastManager.getInstance().showClickableToast("正在保存，请稍候", "查看", 1,
                        ToastLinkAction("http://www.host.example?qk_tech=flutter&qk_biz=cloud_disk&qk_module=/clouddrive/main&qk_params={\"flutter_view_mode\":{\"immerse\":true},\"params\":{\"tab\":\"transfer\",\"subTab\":\"offline\",\"pageType\":\"single_transport\"}}"))
                } catch (e: Exception) {
                    ToastManager.getInstance().showToast("保存失败，请稍后重试", 0)
                }
            }

            PreviewStatHelper.reportSaveCloudClick(report)
        }

        // When the slot is already DISLIKED the block below is skipped, so no dialog opens and the
        // report has no click_type.
        dislikeBtn?.setOnClickListener {
            val report = PreviewStatHelper.buildPhotoStats(originData, currentIndex).toMutableMap()
            moreStateHelper?.runIfNotDisliked(currentIndex) {
                // The state is read before toggleLike runs, so any state other than DISLIKED here
                // means the dislike is being set now.
                report["click_type"] = if (currentIndex.let { moreStateHelper.getStates()[it] } != PhotoViewMoreStateHelper.LikeState.DISLIKED) "select" else "cancel"
                // The dialog is built with the app-wide context from AppEnvironment, not with this
                // view's context.
                val appContext = AppEnvironment.getContext()
                val feedbackData = WelleVexFeedbackConfigManager.getInstance().getFeedbackData("txt_image_to_image_result")
                val data = originData
                val imageData = data?.imageList?.get(currentIndex)
                FeedbackDialog(appContext, feedbackData, true,
                    hashMapOf<String, String>().apply {
                        // If any put throws, the remaining keys are not added, but the dialog
                        // still shows with the entries added so far.
                        runCatching {
                            MapPutUtil.putIfNotNull(this, "material_id", imageData?.materialId)
                            MapPutUtil.putIfNotNull(this, "media_type",
                                "txt_to_image"
                            )
                            MapPutUtil.putIfNotNull(this, "fp_from",  "pic_album")
                            MapPutUtil.putIfNotNull(this, "trace_id", data?.reqId)
                            MapPutUtil.putIfNotNull(this, "url", imageData?.url)
                            MapPutUtil.putIfNotNull(this, "is_refer_pic", data?.hasReferPic)
                            MapPutUtil.putIfNotNull(this, "refer_pic_from", data?.referPicFrom)
                            MapPutUtil.putIfNotNull(this, "req_id", data?.reqId)
                            MapPutUtil.putIfNotNull(this, "query", data?.prompt)
                            MapPutUtil.putIfNotNull(this, "polish_type", data?.polishType)
                            MapPutUtil.putIfNotNull(this, "ori_query", data?.query)
                            MapPutUtil.putIfNotNull(this, "style_id", data?.styleId)
                            MapPutUtil.putIfNotNull(this, "size_id", data?.sizeId)
                            MapPutUtil.putIfNotNull(
                                this, "is_native", if (data?.isNative == true) "1" else "0"
                            )
                            // Missing width or height falls back to the Float 0f, so it prints as
                            // "0.0". For example, a missing width with height 768 gives "0.0*768".
                            MapPutUtil.putIfNotNull(
                                this, "picture_resolution",
                                "${imageData?.width ?: 0f}*${imageData?.height ?: 0f}"
                            )
                        }
                    }).show()
            }
            // Toggling after the dialog block keeps the state read above at its value from before
            // the press. From DISLIKED this returns to UN_SELECT with the cancel toast.
            moreStateHelper?.toggleLike(false, currentIndex, onLikeStateChangeObserver)
            dismissImpl?.invoke()

            PreviewStatHelper.reportDislikeClick(report)
        }

        likeBtn?.setOnClickListener {
            val report = PreviewStatHelper.buildPhotoStats(originData, currentIndex).toMutableMap()
            moreStateHelper?.runIfNotDisliked(currentIndex) {
                // Read before toggleLike runs: UN_SELECT means this press adds the like, and LIKED
                // means it removes it. From DISLIKED the block is skipped, so the report has no
                // click_type even though the state moves to LIKED.
                report["click_type"] = if (currentIndex.let { moreStateHelper.getStates()[it] } == PhotoViewMoreStateHelper.LikeState.UN_SELECT) "select" else "cancel"
            }
            moreStateHelper?.toggleLike(true, currentIndex, onLikeStateChangeObserver)
            dismissImpl?.invoke()

            PreviewStatHelper.reportLikeClick(report)
        }

        setRadius(12.dpInt())

        // A missing host or browser counts as day mode, so the save button stays visible.
        val host = HostProvider.getHost()
        val browserApi = host?.getBrowser()
        val isNightMode = browserApi?.isNightMode() ?: false

        // Night mode hides the save button together with the divider in front of it, leaving only
        // like and dislike.
        if (isNightMode) {
            divider2?.visibility = View.GONE
            saveBtn?.visibility = View.GONE
        } else {
            divider2?.visibility = View.VISIBLE
            saveBtn?.visibility = View.VISIBLE
        }
    }
}
