/*
 * Gathers helpers shared by the image and video generation panels in one singleton object: lazily
 * cached CMS switches, a template cache filled by a batch request, Glide image loading with a
 * fallback stage, and builders that turn jump data into templates, function-row lists and request
 * parameter maps. Generation is screened in two stages: checkCanGenerate checks the network and
 * login state and hands the rest to a login guard callback, while checkCanGenerateAsync checks
 * credit balance and, for text-to-video, remaining concurrency. Each of those requests sits
 * between restartDismissTimer and dismissToast, so the shared runnable runs only when a request
 * outlasts its 1.5 s delay. Panel state is read from an ActionHandler by passing an empty map into
 * handleAction and reading ActionKeys.KEY_RESULT back out. All state lives in the object's fields,
 * and nothing here clears the cached switches or templates.
 */
package com.talvovex.wellevex

import ai.pic.config.MellaZoBigFileConfig
import android.graphics.drawable.Animatable
import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.webkit.ValueCallback
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import app.context2.AppContextHolder
import app.sysinfo.DimenUtil
import app.sysinfo.ScreenUtil
import app.util.FormatUtil
import mellazo.upload.MellaZoTask
import account.ids.AccountLoginGuard
import action.ActionHandler
import action.ActionKeys
import action.ActionDataHelper
import cms.PelreTo
import com.talvovex.wellevex.tab.TabItemData
import com.talvovex.wellevex.tab.common.func.FuncItemModel
import com.talvovex.wellevex2.WelleVex2PanelLayer
import com.talvovex.wellevex2.tab.common.template.cms.WelleVex2TemplateData
import com.talvovex.wellevex2.tab.common.template.cms.WelleVex2TemplateReferImage
import com.talvovex.home.ASHomeUtil
import com.talvovex.home.OpenParams
import com.talvovex.home.tab.create_v2.task.ASHomeCreateTaskManager
import com.talvovex.input.InputUtils
import com.talvovex.xlist.XLoadingFooter
import com.bumptech.glide.Glide
import com.bumptech.glide.Priority
import com.bumptech.glide.load.DecodeFormat
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.bririlin.browser.R
import com.bririlin.kmp.base.utils.ValueCallback2
import com.bririlin.kmp_ai_studio.credit.ASCreditModel
import com.bririlin.kmp_ai_studio.home.net.bean.ASHomeIdeaTemplateData
import com.bririlin.kmp_ai_studio.http.AIStudioDataAPI
import com.bririlin.kmp_ai_studio.http.data.SpaceItem
import com.bririlin.kmp_ai_studio.http.data.SpecialEffectConsumeData
import com.bririlin.kmp_ai_studio.task.CompositeTaskEmitter
import com.bririlin.kmp_ai_studio.task.TaskKind
import com.alrivik.feature.account.AccountManager
import com.alrivik.feature.mellazo2.bean.MellaZoJumpData
import com.alrivik.feature.searchpage.mellazo.imagepicker.ImagePickerItem
import com.alrivik.feature.searchpage.aipicvideo.MellaZoVideoDisplayType
import com.alrivik.feature.searchpage.cms.MellaZoConfigManager
import com.alrivik.feature.searchpage.cms.MellaZoTemplateData
import com.alrivik.feature.searchpage.cms.AiVideoConfigManager
import com.alrivik.feature.searchpage.cms.AiVideoTemplateData
import com.alrivik.ui.resource.ResourceUtil
import com.alrivik.ui.toast.ToastManager
import com.ucweb.common.util.network.NetworkUtil
import com.ucweb.common.util.thread.ThreadManager
import java.util.UUID
import kotlin.coroutines.cancellation.CancellationException
import kotlin.jvm.internal.Ref
import message.EventDispatcher
import message.MessageIds

object WelleVexHelper {

    /**
     * One shared instance, so restartDismissTimer and dismissToast can remove the pending post by
     * identity; a new instance per call would leave earlier posts queued and still able to run.
     */
    private val dismissRunnable: Runnable = LoadingToastRunnable()


    /**
     * Tri-state cache: null means the CMS value has not been read yet; after the first call it
     * keeps the result for the life of the object.
     */
    private var doubleSamplesEnabled: Boolean? = null

    private var multiImageEnabled: Boolean? = null

    /**
     * Keyed by template id and filled by preloadTemplateDetailInner and putTemplate, read by
     * getTemplate; a later entry for the same id replaces the earlier one, and nothing in this
     * object removes entries.
     */
    private val templateCache: MutableMap<String, ASHomeIdeaTemplateData> = mutableMapOf()

    /**
     * Null until isMixedPanelEnabled first runs, then fixed, so later CMS changes are not seen.
     */
    private var mixedPanelEnabled: Boolean? = null


    @JvmStatic
    fun isMixedPanelEnabled(): Boolean {
        // Default 1 means the mixed panel is on when CMS sets nothing; any other stored value,
        // such as 2 or 0, turns it off.
        if (mixedPanelEnabled == null) {
            mixedPanelEnabled = PelreTo.getInt("cms_studio_use_mixed_panel", 1) == 1
        }
        // Compared with true because the field is a nullable Boolean, even though it is set just
        // above.
        return mixedPanelEnabled == true
    }

    @JvmStatic
    fun isDoubleSamplesEnabled(): Boolean {
        if (doubleSamplesEnabled == null) {
            // Default 0, so double samples stay off unless CMS stores exactly 1.
            doubleSamplesEnabled = PelreTo.getInt("cms_ai_pic_double_samples_enable", 0) == 1
        }
        return doubleSamplesEnabled == true
    }

    /**
     * Whether the "ai_image" panel takes several picked images (its upload widget has two slots);
     * off, it keeps only the first. Read once like the switches above; on unless CMS turns it off.
     */
    @JvmStatic
    fun isMultiImageEnabled(): Boolean {
        if (multiImageEnabled == null) {
            multiImageEnabled = PelreTo.getInt("cms_ai_pic_multi_image_enable", 1) == 1
        }
        return multiImageEnabled == true
    }


    @JvmStatic
    fun prefetchUrl(url: String, delay: Long) {
        val runnable = OpenWebPageRunnable(url)
        // A positive delay posts the runnable through ThreadManager; zero or a negative delay runs
        // it at once on the calling thread.
        if (delay > 0) {
            ThreadManager.postDelayed(2, runnable, delay)
        } else {
            runnable.run()
        }
    }


    /**
     * Walks the children the layout manager has attached and reports the adapter position of each
     * one that overlaps the list by more than a 10dp margin on either side. Nothing is reported
     * when the list or its layout manager is null, when the list has no measured width, or when
     * the consumer is null.
     */
    fun reportVisibleItems(
        hRecyclerView: RecyclerView?,
        consumer: ValueCallback<Int>?
    ) {
        if (hRecyclerView == null) {
            return
        }
        val layoutManager = hRecyclerView.layoutManager ?: return
        val childCount = layoutManager.childCount
        for (i in 0 until childCount) {
            val childAt = layoutManager.getChildAt(i) ?: continue
            val childAdapterPosition = hRecyclerView.getChildAdapterPosition(childAt)
            if (childAdapterPosition == RecyclerView.NO_POSITION) {
                continue
            }
            val screenWidth: Int = ResourceUtil.screenWidth
            // The margin in pixels, applied at both the left and the right edge.
            val touchable = DimenUtil.dpToPx(10.0f)
            // an item counts as visible when more than the margin of it lies inside the list
            if (hRecyclerView.measuredWidth > 0 && childAt.isShown && childAt.measuredWidth > 0) {
                // With a 1080px list, a 300px child and a 30px margin, left must lie strictly
                // between -270 and 1050; a child at left -280 shows only 20px and is skipped.
                if (childAt.left > -childAt.measuredWidth + touchable && childAt.left < hRecyclerView.measuredWidth - touchable) {
                    if (consumer != null) {
                        consumer.onReceiveValue(childAdapterPosition)
                    }
                }
            }
        }
    }

    @JvmStatic
    internal suspend fun preloadTemplateDetailInner(ids: Set<String>, preloadImage: Boolean) {
        val response = AIStudioDataAPI.getTemplateList(
            "304",
            null,
            ids.joinToString(","),
            null,
            0L,
            ids.size
        )
        if (response.code == 0) {
            response.data?.list?.forEach {
                // Templates without an id all share one key, so only the last of them remains in
                // the cache.
                templateCache[it.id.orEmpty()] = it
                if (preloadImage) {
                    // Warms Glide's cache with the cover resized to the screen width, marked
                    // animated when its format is, at NORMAL priority below the IMMEDIATE loads
                    // used elsewhere in this object.
                    Glide.with(AppContextHolder.getContext()).load(
                        ASHomeUtil.buildResizedUrl(
                            ASHomeUtil.getCoverUrl(it),
                            ScreenUtil.getScreenWidth(),
                            FormatUtil.isAnimatedFormat(ASHomeUtil.getCoverFormat(it))
                        )
                    ).priority(Priority.NORMAL).preload()
                }

            }
        }
    }

    @JvmStatic
    fun applyJumpToTemplate(jumpData: MellaZoJumpData?, template: WelleVex2TemplateData?) {
        if (jumpData == null || template == null) return

        jumpData.size?.takeIf { it.isNotEmpty() }?.let {
            template.sizeId = it
        }
        jumpData.features?.takeIf { it.isNotEmpty() }?.let {
            template.featureId = it
        }
        jumpData.clarity?.takeIf { it.isNotEmpty() }?.let {
            template.clarityId = it
        }
        jumpData.polish?.takeIf { it.isNotEmpty() }?.let {
            template.polishId = it
        }
        jumpData.bgm?.takeIf { it.isNotEmpty() }?.let {
            template.bgmId = it
        }
        // Reset before filling, so earlier images never survive; jump data with no frame and no
        // file_url leaves the list empty.
        template.referImages = mutableListOf<WelleVex2TemplateReferImage>()
        if (!jumpData.headFrame.isNullOrEmpty() || !jumpData.tailFrame.isNullOrEmpty()) {
            if (!jumpData.headFrame.isNullOrEmpty()) {
                template.referImages.add(WelleVex2TemplateReferImage().apply {
                    url = jumpData.headFrame
                })
            }
            if (!jumpData.tailFrame.isNullOrEmpty()) {
                template.referImages.add(WelleVex2TemplateReferImage().apply {
                    url = jumpData.tailFrame
                })
            }
        } else if (!jumpData.file_url.isNullOrEmpty()) {
            template.referImages.add(WelleVex2TemplateReferImage().apply {
                url = jumpData.file_url
            })
        }
    }

    @JvmStatic
    fun applyJumpToPicTemplate(jumpData: MellaZoJumpData?, template: MellaZoTemplateData?) {
        if (jumpData == null || template == null) return

        jumpData.size?.takeIf { it.isNotEmpty() }?.let {
            template.sizeId = it
        }
        jumpData.features?.takeIf { it.isNotEmpty() }?.let {
            template.featureId = it
        }
        jumpData.clarity?.takeIf { it.isNotEmpty() }?.let {
            template.clarityId = it
        }
        jumpData.polish?.takeIf { it.isNotEmpty() }?.let {
            template.polishId = it
        }

        // 视频特有字段
        if (template is AiVideoTemplateData) {
            jumpData.bgm?.takeIf { it.isNotEmpty() }?.let {
                template.bgmId = it
            }
            // Each frame is copied on its own and file_url is not consulted, so both frames can be
            // set in one call.
            jumpData.headFrame?.takeIf { it.isNotEmpty() }?.let {
                template.headFrameImage = it
            }
            jumpData.tailFrame?.takeIf { it.isNotEmpty() }?.let {
                template.tailFrameImage = it
            }
        }
    }

    @JvmStatic
    fun loadBigFileBackground(imageView: ImageView?) {
        var context = AppContextHolder.getContext()
        var output = MellaZoBigFileConfig.getOutput()
        Glide.with(context)
            .load(if (output == null) null else output.localPath)
            .thumbnail(
                Glide.with(AppContextHolder.getContext())
                    .load(R.drawable.as_create_generating_bg_static)
            )
            .priority(Priority.IMMEDIATE)
            .into(object : SimpleTarget<Drawable>() {
                // Failure is ignored, so the view keeps its current drawable.
                override fun onLoadFailed(errorDrawable: Drawable?) {}

                override fun onResourceReady(
                    resource: Drawable,
                    transition: Transition<in Drawable?>?
                ) {
                    imageView?.setImageDrawable(resource)
                    // A custom target does not start animations itself, so animated drawables are
                    // started here after being set.
                    if (resource is Animatable) {
                        resource.start()
                    }
                }
            })
    }

    /** Same as [loadImageInto]. */
    @JvmStatic
    fun loadImage(
        iv: ImageView,
        width: Int,
        height: Int,
        url: String?,
        imageUrl: String?,
        thumbnailUrl: String? = null,
        target: SimpleTarget<Drawable>? = null
    ) = loadImageInto(iv, width, height, url, imageUrl, thumbnailUrl, target)

    /**
     * Tries url first and, when it is empty or fails, falls back to thumbnailUrl, or to imageUrl
     * when thumbnailUrl is null; an empty thumbnailUrl is not skipped and ends in a cleared view.
     * The optional target hears the final outcome only: success from either stage, failure only
     * after the fallback fails or has nothing to load.
     */
    @JvmStatic
    fun loadImageInto(
        iv: ImageView,
        width: Int,
        height: Int,
        url: String?,
        imageUrl: String?,
        thumbnailUrl: String? = null,
        target: SimpleTarget<Drawable>? = null
    ) {
        // A lambda so the empty-url path and the first request's failure path run the same
        // fallback.
        val applyFallback: () -> Unit = {
            val fallbackUrl = thumbnailUrl ?: imageUrl
            if (fallbackUrl.isNullOrEmpty()) {
                // Nothing to load: the view is cleared and the target is told of a failure with a
                // null drawable.
                iv.setImageDrawable(null)
                target?.onLoadFailed(null)
            } else {
                // ImageViewTarget2 sets the view and forwards both outcomes to target, so the
                // fallback reports the way the first stage does.
                val target2: com.bumptech.glide.request.target.Target<*> =
                    Glide.with(AppContextHolder.getContext())
                        .load(fallbackUrl)
                        .override(width, height)
                        .downsample(DownsampleStrategy.AT_LEAST)
                        .format(DecodeFormat.PREFER_RGB_565)
                        .priority(Priority.IMMEDIATE)
                        .into(ImageViewTarget2(iv, target))
            }
        }
        if (url.isNullOrEmpty()) {
            applyFallback.invoke()
        } else {
            Glide.with(AppContextHolder.getContext())
                .load(url)
                .override(width, height)
                .downsample(DownsampleStrategy.AT_LEAST)
                .format(DecodeFormat.PREFER_RGB_565)
                .priority(Priority.IMMEDIATE)
                .into(object : SimpleTarget<Drawable>() {
                    // The first stage's failure never reaches target; the target only learns the
                    // fallback's result.
                    override fun onLoadFailed(errorDrawable: Drawable?) {
                        applyFallback.invoke()
                    }

                    override fun onResourceReady(
                        resource: Drawable,
                        transition: Transition<in Drawable?>?
                    ) {
                        iv.setImageDrawable(resource)
                        if (resource is Animatable) {
                            resource.start()
                        }
                        // The caller's target is notified after the view already shows the
                        // drawable.
                        target?.onResourceReady(resource, transition)
                    }
                })
        }
    }

    /**
     * canGenerate turns true only on a code-0 balance reply whose result is true, and the
     * concurrency stage can turn it back to false. For example a text-to-video request with enough
     * credit but leftConcurrency 0 ends false with a toast. On insufficient credit the observer
     * gets action 8 and a CreditInsufficientRunnable is posted 400 ms later.
     */
    internal suspend fun checkCanGenerateAsync(
        type: String?,
        observer: ActionHandler?,
        callback: ValueCallback2<Boolean>?
    ) {
        var canGenerate = false

        try {
            // Posts the shared runnable 1.5 s ahead; the dismissToast right after the request
            // removes it, so it only runs when the request takes longer than that.
            restartDismissTimer()
            val requestType =
                if (type == "TEXT_TO_VIDEO") "txtImageToVideo" else "txtImageToSpecialEffects"
            val result = ASCreditModel.reqCreditCheckBalance(requestType)
            dismissToast()
            if (result.code == 0) {
                if (result.data?.result == true) {
                    canGenerate = true
                } else {
                    observer?.handleAction(8, null, null)
                    val runnable = CreditInsufficientRunnable(type)
                    ThreadManager.postDelayed(2, runnable, 400L)
                }
            } else {
                // A non-zero code shows the message for that code; canGenerate stays false, so the
                // concurrency stage is skipped.
                ToastManager.getInstance().showToast(XLoadingFooter.getErrorMessage(result.code), 0)
            }

            // Reached only after a passing balance, so the concurrency request is never made when
            // credit is short or the type is not TEXT_TO_VIDEO.
            if (canGenerate && type == "TEXT_TO_VIDEO") {
                restartDismissTimer()
                val result = AIStudioDataAPI.getSpecialEffectConsume()

                dismissToast()
                if (result.code == 0) {
                    val data: SpecialEffectConsumeData? = result.data
                    if (data != null) {
                        val remain = data.leftConcurrency
                        // Null data or a null leftConcurrency leaves canGenerate true; only a
                        // count at or below zero blocks, so 1 passes and 0 fails.
                        if (remain != null && remain.toInt() <= 0) {
                            ToastManager.getInstance().showToast(
                                ResourceUtil.getString(R.string.ai_studio_video_not_remain_concurrency), 0
                            )
                            canGenerate = false
                        }
                    }
                } else {
                    canGenerate = false
                    ToastManager.getInstance().showToast(XLoadingFooter.getErrorMessage(result.code), 0)
                }
            }
        } catch (e: CancellationException) {
            // Rethrown because CancellationException is also an Exception and would otherwise be
            // swallowed by the branch below, hiding cancellation from the caller.
            throw e
        } catch (e: Exception) {
            // on failure an error message is shown and the callback still receives the result
            // reached so far
            dismissToast()
            ToastManager.getInstance().showToast("网络异常，请检查后重试", 0)
        }

        // Runs exactly once on every path except cancellation, including after a failed request,
        // so callers always get a value.
        callback?.onReceiveValue(canGenerate)
    }

    /**
     * Glide target for the fallback stage of loadImageInto: it sets the view, starts animated
     * drawables and forwards both success and failure to the optional extra target.
     */
    class ImageViewTarget2(
        private val imageView: ImageView,
        private val target: SimpleTarget<Drawable>?
    ) : SimpleTarget<Drawable?>() {
        override fun onLoadFailed(errorDrawable: Drawable?) {
            // The view is left as it was on failure; only the extra target is told.
            target?.onLoadFailed(errorDrawable)
        }

        override fun onResourceReady(
            resource: Drawable,
            transition: Transition<in Drawable?>?
        ) {
            imageView.setImageDrawable(resource)
            if (resource is Animatable) {
                resource.start()
            }
            target?.onResourceReady(resource, transition)
        }
    }

    @JvmStatic
    fun buildFeatureFuncList(
        featureId: String,
        scaleId: String,
        polishId: String,
        isCollapsed: Boolean
    ): List<FuncItemModel> {
        val list = mutableListOf<FuncItemModel>()
        val styleItem = FuncItemModel(
            "mellaZoStyle",
            MellaZoConfigManager.getInstance().getFeatureTitle(featureId),
            MellaZoConfigManager.getInstance().getFeatureIconUrl(featureId)
        )
        // Forces a remote icon whenever the configured icon differs from the bundled default file
        // name, which includes a null icon.
        styleItem.setForceRemote("search_page_ai_pic_style_fun_icon.png" != styleItem.getIcon())
        val sizeItem = FuncItemModel(
            "mellaZoScale",
            MellaZoConfigManager.getInstance().getSizeTitle(scaleId),
            ""
        )
        // Read on every call, unlike the cached switches, so a CMS change shows on the next build.
        val agent = PelreTo.getString("cms_ai_pic_def_agent_name", "极光图片1.0")

        if (isMixedPanelEnabled()) {
            if (agent.isNotEmpty() && agent != "0") {
                list.add(FuncItemModel("mellaZoModel", agent, ""))
            }
        }
        // Also read on every call; the style item is created above either way but added only here.
        if (PelreTo.getInt("cms_ai_pic_fun_style_enable", 0) == 1) {
            list.add(styleItem)
        }
        list.add(sizeItem)
        if (!isCollapsed) {
            if ("origin" != scaleId) {
                list.add(
                    FuncItemModel(
                        "mellaZoPolish",
                        MellaZoConfigManager.getInstance().getPolishTitle("autoPolish"),
                        if ("autoPolish" == polishId) ResourceUtil.getDrawable(R.drawable.as_ai_gen_checkbox_select)
                        else ResourceUtil.getDrawable(R.drawable.as_ai_gen_checkbox_unselect)
                    )
                )
            }
            list.add(FuncItemModel("mellaZoPrompt", "特征词", ""))
        }
        return list
    }

    @JvmStatic
    fun buildVideoFuncList(
        scaleId: String,
        polishId: String,
        bgmId: String,
        isCollapsed: Boolean
    ): List<FuncItemModel> {
        val list = mutableListOf<FuncItemModel>()
        AiVideoConfigManager.getInstance().getHeadTailFrameTitle()
        AiVideoConfigManager.getInstance().getHeadTailFrameIcon()
        val sizeItem = FuncItemModel(
            "size",
            AiVideoConfigManager.getInstance().getSizeTitle(scaleId),
            ""
        )
        val bgmItem = FuncItemModel(
            "bgm",
            AiVideoConfigManager.getInstance().getBgmTitle("autoBgm"),
            if ("autoBgm" == bgmId) ResourceUtil.getDrawable(R.drawable.as_ai_gen_checkbox_select) else ResourceUtil.getDrawable(
                R.drawable.as_ai_gen_checkbox_unselect
            )
        )
        list.add(sizeItem)
        list.add(bgmItem)
        if (!isCollapsed) {
            if ("origin" != scaleId) {
                list.add(
                    FuncItemModel(
                        "polish",
                        AiVideoConfigManager.getInstance().getPolishTitle("autoPolish"),
                        if ("autoPolish" == polishId) ResourceUtil.getDrawable(R.drawable.as_ai_gen_checkbox_select)
                        else ResourceUtil.getDrawable(R.drawable.as_ai_gen_checkbox_unselect)
                    )
                )
            }
        }
        return list
    }

    @JvmStatic
    fun buildGenerateParams(mellaZoJumpData: MellaZoJumpData): MutableMap<String, Any?> {
        val size = mellaZoJumpData.size
        val features = mellaZoJumpData.features
        val clarity = mellaZoJumpData.clarity
        val polish = mellaZoJumpData.getPolish()
        val q = mellaZoJumpData.q
        val params = HashMap<String, Any?>()
        // 主参数
        params["q"] = q
        params["features"] = features
        params["size"] = size
        params["clarity"] = clarity
        params["polish"] = polish
        params["autoPrompt"] = if ("autoPolish" == polish) "1" else "0"
        params["need_deep_think"] = "0"
        // ref图参数
        if (!mellaZoJumpData.file_url.isNullOrEmpty()) {
            params["file_url"] = mellaZoJumpData.file_url
            params["file_from"] = mellaZoJumpData.fileFrom
        }
        // 参考图
        if (!mellaZoJumpData.material_id.isNullOrEmpty()) {
            params["material_id"] = mellaZoJumpData.material_id
            params["material_url"] = mellaZoJumpData.material_url
            params["clouddrive_fid"] = mellaZoJumpData.clouddrive_fid
        }
        if (!mellaZoJumpData.material_id2.isNullOrEmpty()) {
            params["material_id2"] = mellaZoJumpData.material_id2
            params["material_url2"] = mellaZoJumpData.material_url2
            params["clouddrive_fid2"] = mellaZoJumpData.clouddrive_fid2
        }
        // 模板参数
        params["template_id"] = mellaZoJumpData.templateId
        params["template_name"] = mellaZoJumpData.templateName
        return params
    }

    @JvmStatic
    fun buildImageRequest(imageData: ImagePickerItem, panelType: String): MellaZoTask {
        val request = MellaZoTask(imageData.taskId)
        val createTime = System.currentTimeMillis()
        val url = "ai_image"
        val thumbUrl = "image_refer"
        val taskId = imageData.taskId
        val ossPath = imageData.ossPath
        val error = imageData.errorMessage
        val retry = imageData.retryCount
        val progress = imageData.progress
        val result = imageData.extraInfo
        request.setResultUrl(url)
        request.setThumbUrl(thumbUrl)
        request.setTaskId(taskId)
        request.setOssPath(ossPath)
        request.setErrorMessage(error)
        request.setRetryCount(retry)
        request.setProgress(progress)
        request.setExtraInfo(result)
        return request
    }

    @JvmStatic
    fun isObserverFlagSet(actionHandler: ActionHandler?): Boolean {
        if (actionHandler == null) return false
        val resultMap = HashMap<Any, Any?>()
        actionHandler.handleAction(13, null, resultMap)
        return resultMap[ActionKeys.KEY_RESULT] == true
    }

    @JvmStatic
    fun queryPanelLayer(handler: ActionHandler?): WelleVex2PanelLayer? {
        var resultAs: WelleVex2PanelLayer? = null
        if (handler == null) return null
        val dataMap = HashMap<Any, Any?>()
        handler.handleAction(18, null, dataMap)
        resultAs = ActionDataHelper.getValue(
            dataMap,
            ActionKeys.KEY_RESULT,
            WelleVex2PanelLayer::class.java,
            null as WelleVex2PanelLayer?
        )
        return resultAs
    }

    @JvmStatic
    fun indexOfDisplayType(list: List<TabItemData>?, type: MellaZoVideoDisplayType): Int {
        if (list != null) {
            for ((index, value) in list.withIndex()) {
                if (value.getDisplayType() == type) {
                    return index
                }
            }
        }
        return -1
    }

    @JvmStatic
    fun queryPanelData(actionHandler: ActionHandler?): WelleVexOpenParams? {
        if (actionHandler == null) return null
        val resultMap = HashMap<Any, Any?>()
        actionHandler.handleAction(7, null, resultMap)
        return ActionDataHelper.getValue(
            resultMap,
            ActionKeys.KEY_RESULT,
            WelleVexOpenParams::class.java,
            null as WelleVexOpenParams?
        )
    }



    @JvmStatic
    fun getMellaZoTypeTabs(): List<TabItemData> {
        return listOf(
            TabItemData("AI生图", MellaZoVideoDisplayType.IMAGE, "ai_image"),
            TabItemData("AI视频", MellaZoVideoDisplayType.VIDEO, "ai_video"),
        )
    }

    @JvmStatic
    fun startCompositeTask(
        spaceScene: String,
        params: Map<String, Any?>?,
        pageSource: String?
    ) {
        if (params == null) return
        val taskId = UUID.randomUUID().toString()
        // only the text-to-image and text-image-to-video scenes start a composite task
        if (!TextUtils.equals(spaceScene, "txt_to_image") && !TextUtils.equals(
                spaceScene,
                "txt_image_to_video"
            )
        ) return
        val taskKind =
            if (TextUtils.equals(spaceScene, "txt_to_image")) TaskKind.TextToImage else TaskKind.TextImageToVideo
        val aistudioLogTag = "Starting composite task: $taskId taskType: $taskKind"

        // Null-valued entries are dropped before the emitter sees them, so {q: "cat", size: null}
        // passes only q.
        val emitter = CompositeTaskEmitter(taskId, taskKind, params.mapNotNull { (key, value) -> value?.let { key to it } }.toMap())
        emitter.start()
        val spaceItem = emitter.getSpaceItem()
        submitInsertTask(spaceItem, pageSource)
    }

    @JvmStatic
    fun submitInsertTask(itemData: SpaceItem?, pageSource: String?) {
        if (itemData != null) {
            ASHomeCreateTaskManager.startTaskObserver(itemData)
            val openParams = OpenParams()
            openParams.setTabType(1)
            openParams.setPageSource(pageSource)
            openParams.action = "insert_new"
            openParams.actionData = itemData
            EventDispatcher.getInstance().sendMessage(MessageIds.MSG_OPEN_AI_STUDIO, 0, 0, openParams)
        }
    }

    /**
     * Removes the pending shared runnable before dismissing, so it cannot run afterwards; it is
     * also called on paths where nothing was posted.
     */
    fun dismissToast() {
        ThreadManager.removeRunnable(dismissRunnable)
        ToastManager.getInstance().dismiss()
    }

    /**
     * Reads only the cache and never fetches; a null id or an unknown id gives null.
     */
    fun getTemplate(id: String?): ASHomeIdeaTemplateData? {
        if (id == null) return null
        return templateCache[id]
    }

    /**
     * Null ids or data are ignored, so this cannot clear an entry.
     */
    fun putTemplate(id: String?, data: ASHomeIdeaTemplateData?) {
        if (id != null && data != null) {
            templateCache[id] = data
        }
    }

    /**
     * Offline, it shows the network toast and answers false at once without touching login.
     * Online, when the user is logged out and the keyboard is showing, it sends action 15 with
     * KEY_SHOW false and KEY_FORCE true and marks queued; then ensureLogin receives a
     * CanGenerateCallback carrying that flag, the result callback, the type and the handler.
     */
    fun checkCanGenerate(
        type: String?,
        result: ValueCallback2<Boolean>?,
        handler: ActionHandler?
    ) {
        if (!NetworkUtil.isNetworkConnected()) {
            ToastManager.getInstance().showToast("网络异常，请检查后重试", 0)
            if (result != null) {
                result.onReceiveValue(false)
            }
        } else {
            // Passed by reference to the callback, which gets it after it has been set below.
            val queued = Ref.BooleanRef()
            if (!AccountManager.getInstance().isLogin() && InputUtils.isKeyboardShown()) {
                val params = HashMap<Any, Any?>()
                params[ActionKeys.KEY_SHOW] = false
                params[ActionKeys.KEY_FORCE] = true
                handler?.handleAction(15, params, null)
                queued.element = true
            }

            AccountLoginGuard.ensureLogin(CanGenerateCallback(queued, result, type, handler))
        }
    }

    /**
     * Removes any pending post of the shared runnable before posting it again 1500 ms out, so
     * back-to-back calls keep one pending run and the delay counts from the latest call.
     */
    fun restartDismissTimer() {
        ThreadManager.removeRunnable(dismissRunnable)
        ThreadManager.postDelayed(2, dismissRunnable, 1500L)
    }
}
