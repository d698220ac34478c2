/*
 * Builds the capture-confirmation preview screen: a full-width image at the top, a function list
 * that starts hidden, and a bottom bar with back and confirm buttons. The init block creates and
 * lays out every view. It sizes the image from the view model's preview location, or from the
 * screen size when none is given, and then applies optional camera layout overrides. Two
 * coroutines collect view model state to refresh the function list and the shown bitmap, and the
 * themed icons are applied last. Back and function clicks are sent to the view model as actions,
 * while the confirm button calls the supplied callback.
 */
package com.alrivik.feature.aichat.view

import android.content.Context
import android.graphics.Color
import android.graphics.Rect
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope

import app.sysinfo.DimenUtil

import com.bririlin.browser.R
import com.alrivik.base.system.ScreenMetrics
import com.alrivik.feature.aichat.AICaptureConfirmationPresenter
import com.alrivik.feature.aichat.AICaptureConfirmationView
import com.alrivik.feature.aichat.function.view.FunctionListView
import com.alrivik.feature.aichat.vmodel.AIChatConfirmationVModel
import com.alrivik.feature.aichat.vmodel.ChatInputAction
import com.alrivik.feature.aichat.vmodel.SugListState
import com.alrivik.feature.airship.ThemeChangeListener
import com.alrivik.feature.study.home.tab.HomeCameraMenuView
import com.alrivik.ui.resource.ResourceUtil
import com.alrivik.ui.widget.RoundRectDrawable

import kotlin.math.min

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch

class PreviewLayer constructor(
    context: Context,
    lifecycleOwner: LifecycleOwner?,
    internal val vModel: AIChatConfirmationVModel,
    private val confirm: () -> Unit,
) : FrameLayout(context), ThemeChangeListener {
    internal val previewImage: ImageView
    private val bottomBar: FrameLayout
    private val backButton: HomeCameraMenuView.ActionItem
    private val captureButton: ImageView
    /**
     * When set, each layout change of the preview image repositions the presenter's view above the
     * image, so the value must be an AICaptureConfirmationPresenter or the cast throws.
     */
    var imageLayerChange: LayerCallback? = null
    /**
     * Without a lifecycle owner, a MainScope is used, so the collectors below are not tied to any
     * lifecycle.
     */
    private val lifecycleScope: CoroutineScope = lifecycleOwner?.lifecycleScope ?: MainScope()
    internal val functionList: FunctionListView

    init {
        previewImage = ImageView(context).apply {
            setBackgroundColor(Color.parseColor("#141414"))
        }
        bottomBar = FrameLayout(context)
        backButton = HomeCameraMenuView.ActionItem(context).apply {
            setBottomText("返回")
            setOnClickListener {
               vModel.dispatch(ChatInputAction.CloseWindow(false))
            }
        }
        captureButton = ImageView(context).apply {
            setOnClickListener {
                confirm()
            }
            setPadding(DimenUtil.dpToPx(15f), DimenUtil.dpToPx(15f),DimenUtil.dpToPx(15f), DimenUtil.dpToPx(15f))
        }
        functionList = FunctionListView(context, false) { index, functionData ->
            vModel.dispatch(ChatInputAction.ClickFunction(functionData, index))
        }

        ResourceUtil.screenDensity.let {
            // The bottom bar is 132dp tall, pinned to the bottom, and has 9dp of bottom padding.
            LayoutParams(LayoutParams.MATCH_PARENT, 132f.run {DimenUtil.dpToPx(this) }).let { lp ->
                lp.gravity = Gravity.BOTTOM
                bottomBar.setPadding(0,0,0,DimenUtil.dpToPx(9f))
                addView(bottomBar, lp)
            }
            LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT).let {
                it.gravity = Gravity.TOP
                functionList.visibility = View.GONE
                addView(functionList, it)
            }
            LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT).let {
                it.gravity = Gravity.CENTER_VERTICAL
                it.leftMargin = DimenUtil.dpToPx(43f)
                bottomBar.addView(backButton, it)
            }
            LayoutParams(ResourceUtil.getDimension(R.dimen.dd64).toInt(),
                ResourceUtil.getDimension(R.dimen.dd64).toInt()).let {
                    it.gravity = Gravity.CENTER
                    bottomBar.addView(captureButton, it)
            }
            // `height` is this layer's own height at construction time; the width and height set
            // below replace it.
            LayoutParams(LayoutParams.MATCH_PARENT, height).let {
                // The default image height is the smaller of 4/3 of the screen width and 90% of
                // the screen height; for example, on 1080x2400 that is min(1440, 2160) = 1440px.
                val w = (ScreenMetrics.instance.getScreenWidth() * 1.3333334f).toInt()
                val imageHeight = vModel.bizContext.previewLocation?.get(3)
                    ?: min(w, (ScreenMetrics.instance.getScreenHeight() * 0.9f).toInt())
                // Index 1 of previewLocation is used as the top margin and index 3 as the height;
                // the top margin falls back to 52dp.
                val topM = vModel.bizContext.previewLocation?.get(1)
                    ?:DimenUtil.dpToPx(52f)

                it.topMargin = topM
                it.width = ViewGroup.LayoutParams.MATCH_PARENT
                it.height = imageHeight
                val lp = it
                // Inserted at index 0 so the function list and the bottom bar draw on top of the
                // image.
                addView(previewImage, 0, it)
                previewImage.addOnLayoutChangeListener { _, _, _, _, _, _, _, _, _ ->
                    imageLayerChange?.let {
                        val callback: LayerCallback = it
                        AICaptureConfirmationView.positionAboveAnchor(
                            (callback as AICaptureConfirmationPresenter).view,
                            previewImage);
                    }
                    // Place the function list right below the image, with a gap when there is enough room
                    val functionTopY = topM + lp.height.toFloat()
                    // For example, with a top margin of 156, an image height of 1440, a layer
                    // height of 2400 and density 3, the remaining height is 804, which is more
                    // than 450 (150dp), so the list's translationY becomes 1596 + 45 = 1641.
                    val remainHeight = measuredHeight - functionTopY
                    val density: Int = ResourceUtil.screenDensity
                    if (remainHeight > DimenUtil.dpToPx(150f)) {
                        val temp = DimenUtil.dpToPx(15f)
                        functionList.translationY = functionTopY + temp
                    } else functionList.translationY = functionTopY
                }
            }
        }
        // When a first file URL exists, the preview bitmap is shown right away and also stored in
        // bizContext.preview.
        if (vModel.bizContext.firstFileUrl != null) {
            val data = vModel.getPreviewBitmap()
            previewImage.scaleType = vModel.state.value.imageScaleType
            previewImage.setImageBitmap(data)
            vModel.bizContext.preview = data
        }
        vModel.bizContext.cameraViewParamsMap?.let {
            try {
                // A missing key or a non-Int value throws, and the empty catch then skips the
                // remaining overrides; the assignments made before it stay in place.
                bottomBar.layoutParams.height = it["BOTTOM_BAR_MARGIN"] as Int
                backButton.layoutParams.width = it["BOTTOM_LEFT_BUTTON_WIDTH"] as Int
                backButton.layoutParams.height = it["BOTTOM_LEFT_BUTTON_HEIGHT"] as Int
                (backButton.layoutParams as MarginLayoutParams).leftMargin = it["BOTTOM_LEFT_BUTTON_MARGIN"] as Int

                //需重新压回去，才能生效
                backButton.layoutParams = backButton.layoutParams
                bottomBar.layoutParams = bottomBar.layoutParams
            } catch (e: Exception) {
            }
        }
        lifecycleScope.launch {
            // This re-runs only when functionConfig changes. Null functions become an empty list,
            // and the suggestion event is sent only for a non-empty list.
            vModel.state.map { it.functionConfig }.distinctUntilChanged().collect {
                val funList = it.functions ?: emptyList()
                functionList.setItems(funList)
                if (funList.isNotEmpty()) {
                    vModel.sendEvent(SugListState.FunctionList(funList))
                }
            }
        }
        lifecycleScope.launch(Dispatchers.Main){
            // Null bitmaps are ignored, so the current image stays until a new bitmap arrives; the
            // scale type is read fresh from the current state each time.
            vModel.state.map { it.bitmap }.distinctUntilChanged().collect {
                it?.let {
                    previewImage.scaleType = vModel.state.value.imageScaleType
                    previewImage.setImageBitmap(it )
                }
            }
        }
        vModel.dispatch(ChatInputAction.DecodeOrigin)
        // Called once here so the buttons get their initial icons, not only after a theme change.
        onThemeChanged()
    }

    /**
     * Returns null until this layer has been measured. Otherwise it gives the image's bounds in
     * this layer's coordinates from its margins and measured size; for example, a top margin of
     * 156 and a measured size of 1080x1440 give Rect(0, 156, 1080, 1596).
     */
    val viewPosition: Rect?
        get() {
            return if (measuredWidth <= 0) null else {
                val coverImage = previewImage
                val lp = coverImage.layoutParams as MarginLayoutParams
                val x = lp.leftMargin
                Rect(x, lp.topMargin, x + coverImage.measuredWidth, lp.topMargin + coverImage.measuredHeight)
            }
        }

    /**
     * Reloads the back and confirm icons by resource name and rebuilds the confirm button's blue
     * rounded background, so the buttons follow the current theme resources.
     */
    override fun onThemeChanged() {
        ResourceUtil.getDrawable("home_camera_paper_scan_back.png").let {
            backButton.setImageDrawable(it)
        }
        val confirmIcon = ResourceUtil.getDrawable("camera_finish.png")
        captureButton.apply {
            setImageDrawable(confirmIcon)
            background = RoundRectDrawable(
                ResourceUtil.getDimension(R.dimen.dd32).toInt(),
                Color.parseColor("#FF0D53FF")
            )
        }
    }
}
