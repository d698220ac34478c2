/*
 * Displays a homework photo scaled to the screen width, dims it with a translucent layer and marks
 * graded question boxes on top, reacting to taps and to events sent from JS. The constructor sizes
 * the image from its bounds, loads the local photo with a scan animation, then loads each observed
 * remote image. Once a remote bitmap is ready, adjustImageViewSize fills imageRect and viewRect,
 * and notifyCoordinateChanged maps every coordinate into view space before dispatchDraw paints it.
 * resultRects, markRects and selectedRect are shared by drawing, touch handling and handleEvent,
 * so mapping must follow sizing or the boxes land in the wrong place.
 */
package com.alrivik.feature.study.result.study.correct.homework.bgview

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import com.uc.util.BitmapFactoryUtils
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Point
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.view.MotionEvent
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.alrivik.feature.study.result.study.correct.homework.itemview.CorrectItemViewState
import com.alrivik.feature.study.result.study.correct.view.CorrectScanEffectView
import com.alrivik.ui.resource.ResourceUtil
import homework.result.HomeworkCorrectResultPresenter
import app.correct.FilterViewModel
import study.correct.coordinate.CorrectResultCoordinate
import study.correct.coordinate.CorrectResultCoordinate.HomeworkResultCoordinate
import study.correct.coordinate.CorrectResultCoordinate.KousuanResultCoordinate
import logging.LogChannel
import logging.Logger
import viewutil.ViewUtils
import org.json.JSONObject
import app.placeholder4.BitmapWriter

/**
 * 作业结果图片视图
 */
@SuppressLint("ViewConstructor")
class CorrectImageLayout(context: Context, private val presenter: HomeworkCorrectResultPresenter) :
    CorrectPopTipsFrameLayout(context) {
    companion object { const val INITIAL_ZERO = 0 }

    /**
     * 作业订正扫描视图
     */
    private val scanEffectView: CorrectScanEffectView = CorrectScanEffectView(context)

    /**
     * 作业原图
     */
    private val imageView: ImageView = ImageView(context)

    /**
     * 对题目结果的展示
     */
    private val resultLayout = CorrectResultLayout(context, presenter)

    /**
     * 显示区域的坐标
     */
    private val viewRect: Rect = Rect()

    /**
     * 原图的坐标
     */
    private val imageRect: Rect = Rect()

    /**
     * 作业结果绘制
     */
    private val paint: Paint = Paint().apply {
        isAntiAlias = true
    }

    /**
     * 当前选中区域
     */
    private val selectedRect = Rect()

    /**
     * 作答结果区域
     */
    private var resultRects: List<HomeworkResultCoordinate>? = null

    /**
     * 口算圈划区域
     */
    private var markRects: List<KousuanResultCoordinate>? = null

    /**
     * Before any bitmap arrives, the image view is given a height from the photo's aspect ratio so
     * the layout does not start at zero height. For example, bounds of 1000x1500 on a
     * 1080-pixel-wide screen give a scale of 1.5 and a height of 1620.
     */
    init {
        clipChildren = false
        clipToPadding = false
        val imageWidth: Int
        val imageHeight: Int
        BitmapFactory.Options().let { options ->
            options.inJustDecodeBounds = true
            // With inJustDecodeBounds set, only the dimensions are wanted; the same options object
            // is read afterwards for outWidth and outHeight.
            BitmapFactoryUtils.decodeFile(null, BitmapFactoryUtils.defaultMode, presenter.getHomeworkId(), options, 0f, 0f, false)
            imageWidth = options.outWidth
            imageHeight = options.outHeight
        }
        val imageScale = imageHeight.toFloat() / imageWidth;
        val screenWidth: Int = resources.displayMetrics.widthPixels
        val imageViewLayoutParams = LayoutParams(
            screenWidth,
            (screenWidth * imageScale).toInt()
        )
        imageView.adjustViewBounds = true
        addView(imageView, imageViewLayoutParams)

        // Only when result data exists, the local image loads first with isLocal true to show the
        // scan effect. Every value later posted to title then triggers a non-local load, with the
        // presenter acting as the lifecycle owner of the observer.
        presenter.getCorrectResultData()?.let {
            setBgImage(presenter.getHomeworkId(), true)
            it.title.observe(presenter) { bgImage ->
                //加载原图
                setBgImage(bgImage, false)
            }
        }
    }

    /**
     * 计算并修改图片的尺寸大小
     */
    private fun adjustImageViewSize(bitmap: Bitmap, isLocal: Boolean) {
        // Here marginTop is the displayed image height and imageViewHeight is the top offset used
        // for centering. For example, a 1200x900 bitmap on a 1080x2340 screen gives a scale of
        // 0.75, a height of 810 and an offset of (2340-810)/2 = 765. A 900x1350 bitmap gives a
        // scale of 1.5 and an offset of 0, so it is top-aligned and may scroll past the screen.
        val imageScale = bitmap.height.toFloat() / bitmap.width
        val screenWidth: Int = resources.displayMetrics.widthPixels
        val screenHeight: Int = resources.displayMetrics.heightPixels
        val marginTop = (screenWidth * imageScale).toInt()
        val imageViewHeight = if (imageScale <= 1 && marginTop <= screenHeight) {
            //图片高度不超过屏幕时垂直居中
            (screenHeight - marginTop) / 2
        } else {
            0
        }
        //图片原始尺寸
        imageRect.set(0, 0, bitmap.width, bitmap.height)
        //显示区域尺寸
        viewRect.set(0, imageViewHeight, screenWidth, (imageViewHeight + marginTop))
        imageView.adjustViewBounds = true
        val imageViewLayoutParams = imageView.layoutParams as LayoutParams
        imageViewLayoutParams.width = screenWidth
        imageViewLayoutParams.height = marginTop
        imageViewLayoutParams.topMargin = imageViewHeight
        imageView.layoutParams = imageViewLayoutParams
        // The local branch shows the scanning overlay over the same area as the image. The
        // non-local branch attaches the result layout over that area instead.
        if (isLocal) {
            //正在批改中
            scanEffectView.let {
                // A view that still has a parent cannot be added again, so it is detached first;
                // this lets repeated local loads re-add the scan view with fresh size and offset.
                ViewUtils.removeFromParent(it)
                it.setTargetHeight(marginTop)
                val scanEffectLayoutParams = LayoutParams(screenWidth, marginTop)
                scanEffectLayoutParams.topMargin = imageViewHeight
                addView(it, scanEffectLayoutParams)
                startScanEffect()
            }
        } else {
            //非本地图片不用展示扫描效果
            val resultLayoutParams = LayoutParams(screenWidth, marginTop)
            // The result layout is detached first, so calling this twice for a non-local image
            // does not add it again.
            ViewUtils.removeFromParent(resultLayout)
            addView(resultLayout, resultLayoutParams)
        }
    }

    /**
     * 更新作答结果坐标
     */
    private fun notifyCoordinateChanged(filterViewModel: FilterViewModel) {
        //停止扫描动画效果
        stopScanEffect()
        // mapRects writes the view coordinates into the items themselves and returns the same
        // list, or null when the LiveData holds null. It relies on the viewRect and imageRect from
        // the latest adjustImageViewSize call.
        resultRects = mapRects(filterViewModel.effects.value)
        markRects = mapRects(filterViewModel.categories.value)
        //请求刷新
        invalidate()
        // Each non-empty list is pushed to the result layout separately; a null or empty list
        // leaves the layout's current results untouched.
        resultRects?.let {
            if (it.isNotEmpty()) {
                //更新框的坐标，则作业的坐标也需要及时更新
                resultLayout.updateResults(it)
            }
        }
        markRects?.let {
            if (it.isNotEmpty()) {
                resultLayout.updateResults(it)
            }
        }
    }

    /**
     * 加载背景图片，成功后渲染结果区域
     */
    private fun setBgImage(bgImage: String?, isLocal: Boolean) {
        Logger.log(LogChannel.DEFAULT, "CorrectImageLayout", "setBgImage called, bgImage: $bgImage, local: $isLocal")
        // Callbacks run in a fixed order: set the bitmap, resize and position the views, and then,
        // for remote images only, map and draw the coordinates and post true to
        // correctResultLiveData.
        Glide.with(context).asBitmap().load(bgImage).into(object : CustomTarget<Bitmap>() {
            override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                imageView.setImageBitmap(resource)
                adjustImageViewSize(resource, isLocal)
                if (!isLocal) {
                    //开始渲染圈划内容
                    presenter.getCorrectResultData()?.let {
                        notifyCoordinateChanged(it)
                    }
                    presenter.correctResultLiveData.postValue(true)
                }
            }

            override fun onLoadCleared(placeholder: Drawable?) {

            }

            override fun onLoadFailed(errorDrawable: Drawable?) {
                super.onLoadFailed(errorDrawable)
                // A failed load only posts a message to the path LiveData; the image, rectangles
                // and any running scan effect are left as they were.
                presenter.getCorrectResultData()?.path?.postValue("image onLoadFailed")
            }

        })
    }

    /**
     * Children are drawn first, so the dim mask and boxes are painted over the image and the
     * result layout.
     */
    override fun dispatchDraw(canvas: Canvas) {
        super.dispatchDraw(canvas)
        //绘制半透明背景和作业圈划结果区域
        resultRects?.let {
            drawRects(canvas, it)
        }
        markRects?.let {
            drawRects(canvas, it, false)
        }
    }

    /**
     * Everything is drawn into an offscreen layer bounded by viewRect. The layer is filled with
     * 40% black, boxes are drawn into it, and restoreToCount composites the result. With
     * drawResult false, as for mark rects, only the selected box is affected and no outlines are
     * drawn.
     */
    private fun drawRects(canvas: Canvas, rects: List<CorrectResultCoordinate>, drawResult: Boolean = true) {
        paint.xfermode = null
        paint.style = Paint.Style.FILL
        paint.color = ResourceUtil.getColorWithAlpha(0.4f, Color.BLACK)
        val saveCount = canvas.saveLayer(RectF(viewRect), paint)
        canvas.drawRect(viewRect, paint)
        for (rect in rects) {
            // An item with an empty mapped rect is skipped; later items in the list are still
            // drawn and restoreToCount below still runs.
            if (rect.actualViewCoordinate.isEmpty) continue
            val coordinateRect = rect.actualViewCoordinate
            // Selection is matched by equal coordinates, not by item identity, so any item whose
            // mapped rect equals selectedRect is treated as selected. SRC_IN with a transparent
            // source clears the layer inside the rounded box, leaving that question undimmed.
            if (coordinateRect == selectedRect) {
                paint.xfermode = PorterDuffXfermode(PorterDuff.Mode.SRC_IN)
                paint.style = Paint.Style.FILL
                paint.color = Color.TRANSPARENT
                canvas.drawRoundRect(RectF(coordinateRect), ViewUtils.dpToPx(3).toFloat(), ViewUtils.dpToPx(3).toFloat(), paint)
            } else if (drawResult) {
                paint.alpha = 1
                paint.xfermode = null
                paint.style = Paint.Style.STROKE
                // Unselected result boxes get a 2dp outline in the state color, then a fill in the
                // faint variant of the same color.
                paint.color = getStateColor(rect.state)
                paint.strokeWidth = ViewUtils.dpToPx(2).toFloat()
                canvas.drawRoundRect(RectF(coordinateRect), ViewUtils.dpToPx(3).toFloat(), ViewUtils.dpToPx(3).toFloat(), paint)
                paint.color = getStateColor(rect.state, true)
                paint.style = Paint.Style.FILL
                canvas.drawRoundRect(RectF(coordinateRect), ViewUtils.dpToPx(3).toFloat(), ViewUtils.dpToPx(3).toFloat(), paint)
            }
        }
        canvas.restoreToCount(saveCount)
    }

    /**
     * The faint variant keeps the RGB of the state color and sets alpha to 40 out of 255. The when
     * covers every listed state without an else branch.
     */
    private fun getStateColor(state: CorrectItemViewState, transparent: Boolean = false): Int {
        val color: Int = when (state) {
            CorrectItemViewState.CORRECTING -> {
                Color.WHITE
            }

            CorrectItemViewState.CORRECT_RIGHT -> {
                Color.parseColor("#40E6A4")
            }

            CorrectItemViewState.CORRECT_WRONG,
            CorrectItemViewState.CORRECT_EXPLAINING -> Color.parseColor("#FF594D")
        }
        return if (transparent) {
            Color.argb(40, Color.red(color), Color.green(color), Color.blue(color))
        } else {
            color
        }
    }

    /**
     * 将给定的题目坐标进行缩放，映射出实际的显示坐标
     */
    private fun mapToView(sourceRect: Rect): RectF {
        // Each axis is scaled separately, then offset. Because imageRect always starts at 0,0, the
        // offset is just viewRect's left and top. With the 1200x900 example (scale 0.9, top 765),
        // the source (100,200,300,400) becomes (90,180,270,360) and then (90,945,270,1125).
        val scaleX = viewRect.width().toFloat() / imageRect.width()
        val scaleY = viewRect.height().toFloat() / imageRect.height()
        val offsetX = viewRect.left - imageRect.left.toFloat()
        val offsetY = viewRect.top - imageRect.top.toFloat()
        val matrix = Matrix().apply {
            postScale(scaleX, scaleY)
        }
        val rectF = RectF(sourceRect)
        matrix.mapRect(rectF)
        rectF.offset(offsetX, offsetY)
        return rectF
    }

    /**
     * 批量进行坐标映射
     */
    private fun <T : CorrectResultCoordinate> mapRects(rects: List<T>?): List<T>? {
        // Items are mutated in place: actualViewCoordinate for every item, actualAnswerCoordinate
        // for each non-null answer area, and checkPoint for oral-arithmetic marks. Float results
        // are truncated toward zero by toInt.
        rects?.forEachIndexed { _, t ->
            val rectF = mapToView(t.questionCoordinate)
            //如果为订正结果，则需要对题目答案区域进行坐标映射
            if (t is HomeworkResultCoordinate) {
                t.answerCoordinates?.forEachIndexed { _, answerResultCoordinate ->
                    val answerCoordinate = answerResultCoordinate.answerCoordinate
                    if (answerCoordinate != null) {
                        val answerRectF = mapToView(answerCoordinate)
                        answerResultCoordinate.actualAnswerCoordinate.set(
                            answerRectF.left.toInt(),
                            answerRectF.top.toInt(),
                            answerRectF.right.toInt(),
                            answerRectF.bottom.toInt()
                        )
                    }
                }
            } else if (t is KousuanResultCoordinate) {
                //口算的圈划类型
                t.answerPoint?.let { answerPoint ->
                    val scaleX = viewRect.width().toFloat() / imageRect.width()
                    val scaleY = viewRect.height().toFloat() / imageRect.height()
                    val offsetX = viewRect.left - imageRect.left.toFloat()
                    val offsetY = viewRect.top - imageRect.top.toFloat()
                    val matrix = Matrix().apply {
                        postScale(scaleX, scaleY)
                    }
                    val point = FloatArray(2).apply {
                        this[0] = answerPoint.x.toFloat()
                        this[1] = answerPoint.y.toFloat()
                    }
                    matrix.mapPoints(point)
                    val mapedPoint = Point(point[0].toInt(), point[1].toInt()).apply {
                        offset(offsetX.toInt(), offsetY.toInt())
                    }
                    t.checkPoint = mapedPoint
                }
            }
            t.actualViewCoordinate.set(
                rectF.left.toInt(),
                rectF.top.toInt(),
                rectF.right.toInt(),
                rectF.bottom.toInt()
            )
        }
        return rects
    }

    /**
     * JS事件通知
     */
    fun handleEvent(
        eventName: String,
        resData: JSONObject?
    ) {
        // Event names that are not listed here are ignored.
        when (eventName) {
            "QuestionCorrectStatusChange" -> {
                //单题订正状态改变通知，适用于结果渲染时状态改变的图标渲染
                val index = resData?.optString("index")
                if (resData != null) {
                    val status = resData.optString("status")
                    // A status of "success" means right. Otherwise tag_style "solution" means
                    // wrong and "video" means explaining; any other value gives null, and nothing
                    // is updated. Only resultRects are searched.
                    val correctState: CorrectItemViewState? = if (TextUtils.equals(status, "success")) {
                        CorrectItemViewState.CORRECT_RIGHT
                    } else {
                        val data = resData.optString("tag_style")
                        if (TextUtils.equals(data, "solution")) {
                            CorrectItemViewState.CORRECT_WRONG
                        } else if (TextUtils.equals(data, "video")) {
                            CorrectItemViewState.CORRECT_EXPLAINING
                        } else {
                            null
                        }
                    }
                    val foundItem = resultRects?.find { TextUtils.equals(it.uniqueId, index) }
                    if (foundItem != null && correctState != null) {
                        foundItem.state = correctState
                        resultLayout.updateItemState(foundItem)
                        invalidate()
                    }
                }
            }

            "correctFrameChange" -> {
                //JS数据通知改变框框选中状态
                val index = resData?.optString("index")
                // optString returns an empty string, not null, for a missing key, so index is null
                // only when resData is null. Result rects are checked before mark rects, so a
                // match in both ends with the mark's rect selected.
                if (index != null) {
                    resultRects?.find { item ->
                        TextUtils.equals(item.uniqueId, index)
                    }?.apply {
                        selectedRect.set(actualViewCoordinate)
                        invalidate()
                    }
                    markRects?.find { item ->
                        TextUtils.equals(item.uniqueId, index)
                    }?.apply {
                        selectedRect.set(actualViewCoordinate)
                        invalidate()
                    }
                    // This posts the mutable selectedRect instance itself, and it is posted even
                    // when no item matched, carrying the previous selection.
                    presenter.dragRectLiveData.postValue(selectedRect)
                }
            }

            "correctFramePop" -> {
                //JS数据通知动态更新提示内容
                val uniqueId = resData?.optString("index") ?: return
                val message = resData.optString("message") ?: return
                // optLong yields 0 when duration is absent. The tip is centered on the matching
                // result box, and mark rects are not searched.
                val delay = resData.optLong("duration")
                val resultRect = resultRects?.find {
                    TextUtils.equals(it.uniqueId, uniqueId)
                }?.actualViewCoordinate
                if (resultRect != null) {
                    showTip(message, resultRect.centerX(), resultRect.centerY(), delay)
                }
            }

            else -> {}
        }
    }

    /**
     * 开始扫描动画
     */
    fun startScanEffect() {
        scanEffectView.startScan()
    }

    /**
     * 结束扫描动画
     */
    fun stopScanEffect() {
        scanEffectView.stopScan()
    }

    /**
     * Returning true on ACTION_DOWN is what makes the later ACTION_UP reach this view. Down is
     * claimed only inside a result box or a mark box in the wrong state. On up, result boxes take
     * priority over marks. Tapping the box that is already selected changes nothing and sends no
     * JS event.
     */
    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        val x = event.x.toInt()
        val y = event.y.toInt()
        if (event.action == MotionEvent.ACTION_DOWN) {
            val listenerAvailable = resultRects?.find {
                it.actualViewCoordinate.contains(x, y)
            } != null
            val canTouch = listenerAvailable || markRects?.find { it.state == CorrectItemViewState.CORRECT_WRONG && it.actualViewCoordinate.contains(x, y) } != null
            return canTouch
        } else if (event.action == MotionEvent.ACTION_UP) {
            var matchedArea: CorrectResultCoordinate? = resultRects?.find {
                it.actualViewCoordinate.contains(x, y)
            }
            if (matchedArea == null) {
                matchedArea = markRects?.find { it.state == CorrectItemViewState.CORRECT_WRONG && it.actualViewCoordinate.contains(x, y) }
            }
            if (matchedArea != null) {
                if (selectedRect != matchedArea.actualViewCoordinate) {
                    selectedRect.set(matchedArea.actualViewCoordinate)
                    invalidate()
                    //用户主动点击通知js改变状态
                    presenter.traceHelper.reportQuestionBoxClick()
                    val jsonObject = JSONObject().apply {
                        put("index", matchedArea.uniqueId)
                    }
                    presenter.sendJSEvent("onCorrectFrameChange", jsonObject)
                    presenter.dragRectLiveData.postValue(selectedRect)
                }
            }
        }
        return super.onTouchEvent(event)
    }

    fun setOnItemClickListener(listener: BitmapWriter) {
    }
}
