/*
 * Builds and shows a full-screen image viewer as an overlay on the current activity's decor view,
 * and keeps all of its state in this singleton. Callers first fill that state through the
 * chainable setters: image URLs with optional per-image extra data, the starting index, the list
 * or pager holding the thumbnails, a stats source tag and an image loader. They then call show();
 * srcData is lateinit, so calling show() before withData, withSingleData or setImages throws.
 * show() creates one PhotoViewerFragment per URL, puts them in a ViewPager, and posts the building
 * of the dot indicator, the top back bar and the four-button bottom bar. Page changes write
 * currentIndex, which the buttons, getExtData lookups and onBackPressed read to act on the visible
 * image.
 */
package com.alrivik.feature.mellazo2.photoviewer

import android.animation.LayoutTransition
import android.animation.ObjectAnimator
import android.annotation.SuppressLint
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AbsListView
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import androidx.viewpager2.widget.ViewPager2
import app.functions.BinaryAction
import app.network2.AppContextProvider
import cms.PelreTo as CloudConfig
import com.bririlin.browser.R
import com.alrivik.feature.mellazo2.bean.Image
import com.alrivik.feature.mellazo2.tools.DownloadAndCopyUtils
import com.alrivik.feature.mellazo2.tools.func.DimenUtil
import com.alrivik.feature.mellazo2.tools.func.getAssetDrawable
import com.alrivik.feature.mellazo2.widget.MellaZoHistoryImgContainer
import com.alrivik.feature.clouddrive.saveto.SaveToManager
import com.alrivik.ui.resource.ResourceUtil
import com.alrivik.ui.toast.ToastManager
import java.lang.ref.WeakReference
import java.net.URL
import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import stat.MellaZoPhotoViewerStat
import app.keyboard.StatusBarHelper as SystemUiUtil

/**
 * @Description: 多图浏览
 */
@SuppressLint("StaticFieldLeak")
object MellaZoPhotoViewerHelper {

    /** Request id of the result page the viewer was opened from; sent with the viewer's stats. */
    private var currentPhotoId: String? = null

    fun setCurrentPhotoId(photoId: String?) {
        currentPhotoId = photoId
    }

    fun getCurrentPhotoId(): String? = currentPhotoId

    /**
     * indicatorType starts with this value and is compared against it in show() to choose between
     * the dot indicator and the "n/total" text indicator.
     */
    private const val INDICATOR_TYPE_DOT = "INDICATOR_TYPE_DOT"// 指示器样式：小圆点
    private var imageLoader: ((ImageView, String) -> Unit)? = null // 图片加载器
    /**
     * One URL per page; its index lines up with extList and viewers. It is lateinit, so any show()
     * before a data setter throws UninitializedPropertyAccessException.
     */
    private lateinit var srcData: List<String>  // 原图
    /**
     * Read by position in parallel with srcData. getExtData bounds-checks it, but show() indexes
     * it directly, so a shorter list throws inside the per-fragment try and leaves that fragment
     * without data.
     */
    private var extList: List<Map<String, PhotoViewerItem>>? = null // 扩展数据，多图浏览项附带的图片信息
    /**
     * Only the container from the latest with...Container call is held; withData does not clear
     * it, so it carries over between shows.
     */
    private var containerRef: WeakReference<ViewGroup>? = null
    /**
     * Set by withPosition, then overwritten by onPageSelected. The bottom buttons and
     * onBackPressed use it to find the visible image, and anchorView uses it to find the
     * thumbnail.
     */
    private var currentIndex: Int = 0
    /**
     * Non-null only after withSingleData; while set, anchorView skips the container lookup.
     */
    private var anchorRef: WeakReference<View>? = null
    private var sourceTag: String? = null // 埋点
    /**
     * Created inside the block posted by show(), toggled by switchBarVisibility and dropped by the
     * overlay's detach listener.
     */
    private var bottomBarLayout: LinearLayout? = null // 底部bar栏
    private var closeLayout: ConstraintLayout? = null // 顶部返回栏
    private var indicatorType: String = INDICATOR_TYPE_DOT   // 指示器类型 默认是小圆点
    /**
     * Set in show(); onBackPressed reports its value, so a Back press counts as handled only while
     * it is true.
     */
    private val isShowing = AtomicBoolean(false)
    /**
     * Index 0 is the unselected dot drawn once per image, index 1 the single selected dot laid
     * over the row.
     */
    private val dotDrawables = intArrayOf(R.drawable.photo_view_dot_not_select, R.drawable.photo_view_dot_is_select)
    /**
     * show() clears and refills this same list, and passes it to both the pager adapter and the
     * finish callback, so those holders and getViewers() callers all see the refill.
     */
    private val viewers: ArrayList<PhotoViewerFragment> = ArrayList()

    /**
     * getLocationInWindow overwrites xy. In a ViewPager2 the pager's origin therefore replaces the
     * anchor's, and half of the anchor's measured size is then added. Example: anchor origin (100,
     * 400) and size 200x300 give the center (200, 550).
     */
    private fun getAnchorViewCenterXy(): IntArray {
        val xy = IntArray(2)
        // 拿到锚点 view 在窗口中的坐标
        anchorView.getLocationInWindow(xy)

        if (containerRef?.get() is ViewPager2) {
            // 处于 ViewPager2 中时取容器的坐标
            (containerRef?.get() as ViewPager2).getLocationInWindow(xy)
        }
        // 拿到锚点 view 的中心坐标
        xy[0] += anchorView.measuredWidth / 2
        xy[1] += anchorView.measuredHeight / 2
        return xy
    }

    /**
     * The container type picks the lookup. For AbsListView, only visible rows are children, so
     * currentIndex 7 with firstVisiblePosition 5 reads child 2. ViewPager2 reads its first child,
     * and the history container asks for the item view. Any other container is cast to
     * RecyclerView and its layout manager is queried. Any exception falls to the catch, which
     * dereferences anchorRef with !!, so a failed lookup still ends in an exception. show()
     * catches it around setData.
     */
    private val anchorView: View
        get() = if (anchorRef == null) {
            try {
                if (containerRef?.get() is AbsListView) {
                    val listView = containerRef?.get() as AbsListView
                    listView.getChildAt(currentIndex - listView.firstVisiblePosition)
                } else if (containerRef?.get() is ViewPager2) {
                    val listView = containerRef?.get() as ViewPager2
                    listView.getChildAt(0)
                } else if (containerRef?.get() is MellaZoHistoryImgContainer) {
                    val listView = containerRef?.get() as MellaZoHistoryImgContainer
                    listView.getItemView(currentIndex)
                } else {
                    val recyclerView = containerRef?.get() as RecyclerView
                    val layoutManager = recyclerView.layoutManager
                    layoutManager!!.findViewByPosition(currentIndex)
                }
                .let {
                    if (it is ViewGroup) {
                        // Item layouts are searched for their image; a null result throws on !!,
                        // which leads into the catch branch above.
                        findImageView(it)!!
                    } else {
                        it as ImageView
                    }
                }
            } catch (e: Exception) {
                anchorRef!!.get()!!
            }

        } else {
            anchorRef!!.get()!!
        }

    /**
     * Only the first child is followed at each level. The search returns null if the group is
     * empty or if the first non-group child is not an ImageView, even when a later sibling is one.
     */
    private fun findImageView(viewGroup: ViewGroup): ImageView?{
        var imgView:ImageView?=null
        if(viewGroup.childCount>0){
            if(viewGroup.getChildAt(0) is ImageView){
                imgView = viewGroup.getChildAt(0) as ImageView
            }else if(viewGroup.getChildAt(0) is ViewGroup){
                imgView = findImageView(viewGroup.getChildAt(0) as ViewGroup)
            }
        }
        return imgView
    }

    @JvmStatic
    fun withImageLoader(loader: ((ImageView, String) -> Unit)?): MellaZoPhotoViewerHelper{
        imageLoader = loader
        return this
    }

    /**
     * A null extList counts as size 0, so every position yields null. Out-of-range positions,
     * including negative ones, also yield null rather than throwing.
     */
    fun getExtData(pos: Int): Map<String, PhotoViewerItem>? {
        return  if (pos >= 0 && pos < (extList?.size ?: 0)) extList?.get(pos) else null
    }

    /**
     * Returns the same list that show() clears and refills, not a snapshot.
     */
    fun getViewers(): List<PhotoViewerFragment> {
        return viewers
    }

    /**
     * Sets anchorRef, which makes anchorView ignore any container. The object is a singleton and
     * withData clears anchorRef, so later multi-image shows resolve the anchor from the container.
     */
    fun withSingleData(data: String, view: View, extList: List<Map<String, PhotoViewerItem>>? = null): MellaZoPhotoViewerHelper {
        this.srcData = arrayListOf(data)
        this.extList = extList
        this.anchorRef = WeakReference(view)
        return this
    }

    /**
     * Clearing anchorRef makes anchorView resolve from the container again after an earlier
     * withSingleData.
     */
    fun withData(data: List<String>, extList: List<Map<String, PhotoViewerItem>>? = null): MellaZoPhotoViewerHelper {
        this.extList = extList
        this.srcData = data
        this.anchorRef = null
        return this
    }

    /**
     * No range check here. getExtData and onBackPressed check bounds themselves.
     */
    fun withPosition(pos: Int): MellaZoPhotoViewerHelper {
        currentIndex = pos
        return this
    }

    /**
     * Each container setter replaces containerRef, so only the last one called takes effect. A
     * WeakReference keeps the helper from holding the list after its screen is gone.
     */
    fun withRecyclerView(container: RecyclerView): MellaZoPhotoViewerHelper {
        containerRef = WeakReference(container)
        return this
    }

    fun withViewPager(container: ViewPager2): MellaZoPhotoViewerHelper {
        containerRef = WeakReference(container)
        return this
    }

    fun withHistoryContainer(container: MellaZoHistoryImgContainer): MellaZoPhotoViewerHelper {
        containerRef = WeakReference(container)
        return this
    }
    /**
     * Passed unchanged to every bottom-button stats call.
     */
    fun withSource(sourceTag: String?): MellaZoPhotoViewerHelper {
        this.sourceTag = sourceTag
        return this
    }

    /**
     * 在 IO 线程下载图片，失败时按间隔重试
     */
    suspend fun downloadImage(image: Image, retryCount: Int = 3, retryDelayMs: Long = 10L): Bitmap? =
        withContext(Dispatchers.IO) {
            // Prefers the CDN address. With neither address the loop never runs and the result is
            // null.
            val url = image.cdnUrl ?: image.url
            var bitmap: Bitmap? = null
            var attempt = 0
            // A decode that returns null counts as a failure just like an exception. Each failed
            // attempt, including the last, waits retryDelayMs. Example: retryCount 3 with every
            // try failing makes three attempts, waits about 30 ms in total, and returns null.
            while (bitmap == null && url != null && attempt < retryCount) {
                bitmap = try {
                    URL(url).openStream().use { BitmapFactory.decodeStream(it) }
                } catch (e: Exception) {
                    null
                }
                if (bitmap == null) {
                    delay(retryDelayMs)
                }
                attempt++
            }
            bitmap
        }

    /**
     * Returns at once. Each call creates its own main-thread scope, and a null item or image ends
     * the coroutine before any download starts.
     */
    private fun jumpPaintRemover(imageExtItem: PhotoViewerItem.ImageExtItem?) {
        CoroutineScope(Dispatchers.Main).launch {
            val image = imageExtItem?.image ?: return@launch
            downloadImage(image)
        }
    }

    /**
     * Must run on the main thread, since it builds views and attaches them to the window.
     */
    fun show() {
        // The app context provider must currently hold an AppCompatActivity, or this cast throws
        // before anything is shown.
        val activity = AppContextProvider.getContext() as AppCompatActivity
        // 记录页面启动埋点
        MellaZoPhotoViewerStat.onShow()
        isShowing.set(true)
        val rootView = activity.window.decorView as ViewGroup
        // Installed on the decor view so that the overlay, when added, fades in from alpha 0 to 1
        // over 50 ms. Each show() replaces the previous transition.
        val transition = LayoutTransition()
        val disappearAnim =
            ObjectAnimator.ofFloat(null as Any?, "alpha", *floatArrayOf(0.0f, 1.0f))
        disappearAnim.duration = 50L
        transition.setAnimator(LayoutTransition.APPEARING, disappearAnim)
        rootView.layoutTransition = transition
        val rootLayout = FrameLayout(activity)
        // The detach listener drops the object's bar references when the overlay leaves the
        // window. The check keeps them if they have already been moved under another parent.
        rootLayout.addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
            override fun onViewAttachedToWindow(v: View) {
            }

            override fun onViewDetachedFromWindow(v: View) {
                // The close path empties rootLayout before taking it off the decor view.
                if (bottomBarLayout?.parent.let { it == null || it === v }) bottomBarLayout = null
                if (closeLayout?.parent.let { it == null || it === v }) closeLayout = null
            }
        })
        val contentView = LayoutInflater.from(activity).inflate(R.layout.ai_pic_photo_view_pager, null)
        val photoSliderViewpager = contentView.findViewById<ViewPager>(R.id.mLookPicVP)
        // Drops the previous show's fragments; the adapter and callback created below receive the
        // refilled list.
        viewers.clear()
        // These locals are captured by the posted block and the page listener. They stay null
        // until the posted block runs, so page changes before then skip the indicator updates.
        var dotAreaLayout: LinearLayout? = null
        var indicatorContainerLayout: FrameLayout? = null
        var selectedDot: ImageView? = null
        var indicatorNumberText: TextView? = null
        var btnExpend: MellaZoPhotoViewerBottomItem? = null
        var btnEliminate: MellaZoPhotoViewerBottomItem? = null
        var btnSame: MellaZoPhotoViewerBottomItem? = null
        var btnSave: MellaZoPhotoViewerBottomItem? = null
        srcData.forEachIndexed { index, _ ->
            val fragment = PhotoViewerFragment()
            // The callback receives dotAreaLayout's current value, which is still null here
            // because the dots are built later in the posted block.
            fragment.setFinishCallback(
                ViewerFinishCallback(
                    activity,
                    dotAreaLayout,
                    rootLayout,
                    rootView,
                    viewers
                )
            )
            // anchorView and its center are resolved again for every fragment from currentIndex.
            // Every page therefore receives the geometry of the starting thumbnail. A failure
            // leaves that fragment without data but still adds it below.
            try {
                val srcUrl = srcData[index]
                if (srcUrl != null) {
                    fragment.setData(
                        intArrayOf(anchorView.measuredWidth, anchorView.measuredHeight),
                        getAnchorViewCenterXy(), srcUrl, true,
                        extList?.get(index)
                    )
                }
            } catch (e: Exception) {
            }
            // Added even when setData failed, so viewers[i] always matches srcData[i].
            viewers.add(fragment)
        }
        photoSliderViewpager.adapter = PhotoPagerAdapter(viewers, activity.supportFragmentManager)
        // Called before the page listener is registered, so that listener gets no onPageSelected
        // for the starting page; currentIndex already holds it.
        photoSliderViewpager.setCurrentItem(currentIndex)
        // ViewPager keeps this many pages alive on each side of the current one, so lists of up to
        // 201 images keep every fragment created.
        photoSliderViewpager.offscreenPageLimit = 100
        rootLayout.addView(contentView)
        // With an empty srcData nothing is posted, and the overlay holds only the empty pager.
        if (viewers.size >= 1) {
            // The block runs later on the main thread, after show() has attached rootLayout at the
            // end, so it can add bars to a live overlay.
            rootLayout.post {
                indicatorContainerLayout = FrameLayout(activity)
                // 判断指示器类型，并展示
                if (indicatorType == INDICATOR_TYPE_DOT) {
                    indicatorContainerLayout?.removeAllViews()
                    if (dotAreaLayout != null) {
                        dotAreaLayout!!.removeAllViews()
                        dotAreaLayout = null
                    }
                    // A fresh row is built on every run of this block.
                    dotAreaLayout = LinearLayout(activity)
                    if (dotAreaLayout!!.childCount != 0) {
                        dotAreaLayout!!.removeAllViews()
                    }
                    val dotLayoutParam = LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT
                    )
                    // The 12dp gap goes before every dot except the first, which uses the
                    // margin-free params below.
                    dotLayoutParam.leftMargin = ResourceUtil.dip2px(12f)
                    val firstDotLayoutParam = LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT
                    )
                    // One unselected dot per image; the highlighted dot is a separate view laid
                    // over this row.
                    srcData.forEachIndexed { index, _ ->
                        val dot = ImageView(activity)
                        dot.setImageDrawable(activity.resources.getDrawable(dotDrawables[0]))
                        if (index == 0) {
                            dot.layoutParams = firstDotLayoutParam
                        } else {
                            dot.layoutParams = dotLayoutParam
                        }
                        dotAreaLayout!!.addView(dot)
                    }
                    dotAreaLayout!!.orientation = LinearLayout.HORIZONTAL
                    dotAreaLayout!!.gravity = Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL
                    // Full-size params with gravity set to bottom. The same object positions both
                    // the dot row and the selected-dot container, so the two overlap exactly 115dp
                    // above the bottom.
                    val dotLayoutParam2 = LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT
                    )
                    dotLayoutParam2.bottomMargin = ResourceUtil.dip2px(115f)
                    // With a single image the row is not attached, although the selected-dot
                    // container is still added below.
                    if (viewers.size > 1) {
                        rootLayout.addView(dotAreaLayout, dotLayoutParam2)
                    }
                    // A 60dp top bar pushed below the status bar by its top margin, with the back
                    // arrow vertically centred by the top and bottom constraints set below.
                    closeLayout = ConstraintLayout(AppContextProvider.getContext()).apply {
                        layoutParams = FrameLayout.LayoutParams(
                            FrameLayout.LayoutParams.MATCH_PARENT,
                            DimenUtil.dpToPx(60)
                        ).let {
                            it.gravity = Gravity.TOP
                            it.marginStart = DimenUtil.dpToPx(20)
                            it.marginEnd = DimenUtil.dpToPx(20)
                            it.topMargin = SystemUiUtil.getStatusBarHeight()
                            it
                        }
                        // 顶部返回按钮
                        val closeButton = AppCompatImageView(context).let { imageView ->
                            imageView.layoutParams =
                                ConstraintLayout.LayoutParams(DimenUtil.dpToPx(24), DimenUtil.dpToPx(24))
                            imageView.setImageDrawable(getAssetDrawable("ai_pic2_top_bar_back.png", Color.WHITE))
                            // The arrow goes through the same path as the system Back key, which
                            // makes the current page exit.
                            imageView.setOnClickListener {
                                onBackPressed()
                            }
                            imageView
                        }
                        addView(closeButton)
                        val closeButtonParams = closeButton.layoutParams as ConstraintLayout.LayoutParams
                        closeButtonParams.startToStart = ConstraintLayout.LayoutParams.PARENT_ID
                        closeButtonParams.topToTop = ConstraintLayout.LayoutParams.PARENT_ID
                        closeButtonParams.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID
                        closeButton.layoutParams = closeButtonParams
                    }.also {
                        it.visibility = View.VISIBLE
                        rootLayout.addView(it)
                    }

                    // 底部bar栏
                    val barContext = AppContextProvider.getContext()
                    // A 60dp bar 33dp above the bottom, holding four equal-weight cells, each with
                    // a centred 60dp button.
                    bottomBarLayout = LinearLayout(barContext).apply {
                        orientation = LinearLayout.HORIZONTAL
                        layoutParams = FrameLayout.LayoutParams(
                            FrameLayout.LayoutParams.MATCH_PARENT,
                            DimenUtil.dpToPx(60)
                        ).let {
                            it.marginStart = DimenUtil.dpToPx(6)
                            it.marginEnd = DimenUtil.dpToPx(6)
                            it.bottomMargin = DimenUtil.dpToPx(33)
                            it.gravity = Gravity.BOTTOM
                            it
                        }
                        // The cell index fixes each button's action and its label slot in btnMeg.
                        // The button references are saved in the outer vars so bind() can label
                        // them after the bar exists.
                        val buttons = listOf(0,1,2,3).map { index ->
                            LinearLayout(barContext).also { item ->
                                item.layoutParams = LinearLayout.LayoutParams(0,ViewGroup.LayoutParams.MATCH_PARENT).apply {
                                    weight = 1.0f
                                }
                                item.orientation = LinearLayout.HORIZONTAL
                                item.gravity = Gravity.CENTER
                                when (index) {
                                    0 -> {
                                        item.addView(MellaZoPhotoViewerBottomItem(barContext!!).apply {
                                            layoutParams =
                                                LinearLayout.LayoutParams(DimenUtil.dpToPx(60), DimenUtil.dpToPx(60))
                                            btnExpend = this
                                        })
                                        btnExpend?.setOnClickListener {
                                            // The cast is nullable, so a missing entry gives null,
                                            // but an entry of another PhotoViewerItem subtype
                                            // throws ClassCastException inside the click.
                                            val imageExtItem =
                                                getExtData(currentIndex)?.get("photo_viewer_ext_image_ext") as PhotoViewerItem.ImageExtItem?
                                            CoroutineScope(Dispatchers.Main).launch {
                                                val image = imageExtItem?.image ?: return@launch
                                                downloadImage(image)
                                            }
                                            // Every button logs its index, the source tag, the
                                            // current index as text, and the first non-null of
                                            // cdnUrl, bigPicCache and url.
                                            MellaZoPhotoViewerStat.onBottomButtonClick(0,
                                                sourceTag,
                                                currentIndex.toString(),
                                                imageExtItem?.image?.cdnUrl ?: imageExtItem?.image?.bigPicCache
                                                ?: imageExtItem?.image?.url
                                            )
                                        }
                                    }

                                    1 -> {
                                        item.addView(MellaZoPhotoViewerBottomItem(barContext!!)
                                        .apply {
                                            layoutParams =
                                                LinearLayout.LayoutParams(DimenUtil.dpToPx(60), DimenUtil.dpToPx(60))
                                            btnEliminate = this
                                        })
                                        // Calls jumpPaintRemover, which starts the same coroutine
                                        // download as the button before, in a separate method.
                                        btnEliminate?.setOnClickListener {
                                            val imageExtItem =
                                                getExtData(currentIndex)?.get("photo_viewer_ext_image_ext") as PhotoViewerItem.ImageExtItem?
                                            jumpPaintRemover(imageExtItem)
                                            MellaZoPhotoViewerStat.onBottomButtonClick(1,
                                                sourceTag,
                                                currentIndex.toString(),
                                                imageExtItem?.image?.cdnUrl ?: imageExtItem?.image?.bigPicCache
                                                ?: imageExtItem?.image?.url
                                            )
                                        }
                                    }

                                    2 -> {
                                        item.addView(MellaZoPhotoViewerBottomItem(barContext!!)
                                        .apply {
                                            layoutParams =
                                                LinearLayout.LayoutParams(DimenUtil.dpToPx(60), DimenUtil.dpToPx(60))
                                            btnSame = this
                                        })
                                        // Copies the page's source URL from srcData; the extra
                                        // item is read only for the stats call.
                                        btnSame?.setOnClickListener {
                                            val imageExtItem =
                                                getExtData(currentIndex)?.get("photo_viewer_ext_image_ext") as PhotoViewerItem.ImageExtItem?
                                            DownloadAndCopyUtils.downloadAndCopy(srcData[currentIndex])
                                            MellaZoPhotoViewerStat.onBottomButtonClick(2,
                                                sourceTag,
                                                currentIndex.toString(),
                                                imageExtItem?.image?.cdnUrl ?: imageExtItem?.image?.bigPicCache
                                                ?: imageExtItem?.image?.url
                                            )
                                        }
                                    }

                                    3 -> {
                                        // Like the other three buttons, the item is looked up
                                        // again on every click.
                                        item.addView(MellaZoPhotoViewerBottomItem(barContext!!)
                                        .apply {
                                            layoutParams =
                                                LinearLayout.LayoutParams(DimenUtil.dpToPx(60), DimenUtil.dpToPx(60))
                                            btnSave = this
                                        })
                                        btnSave?.setOnClickListener {
                                            val imgExtItem =
                                                getExtData(currentIndex)?.get("photo_viewer_ext_image_ext") as PhotoViewerItem.ImageExtItem?
                                            try {
                                                // Prefers bigPicCache, then url. This order differs
                                                // from the stats call, which tries cdnUrl first.
                                                var url: String? = null
                                                if (imgExtItem?.image?.bigPicCache != null) {
                                                    url = imgExtItem.image.bigPicCache
                                                } else if (imgExtItem?.image?.url != null) {
                                                    url = imgExtItem.image.url
                                                }

                                                if (url != null) {
                                                    // The saved name is the item name, an underscore and
                                                    // a 14-digit local timestamp, so repeated saves of
                                                    // the same item within one second get the same name.
                                                    val format: DateFormat = SimpleDateFormat(
                                                        "yyyyMMddHHmmss", Locale.getDefault()
                                                    )
                                                    // Reaching this point means url is non-null, which
                                                    // implies imgExtItem is non-null, so the !! below
                                                    // cannot fail.
                                                    val downloadIdByUrl = SaveToManager.buildBundleWithPrepared(
                                                        "save_to",
                                                        url,
                                                        "",
                                                        "",
                                                        "picturetransfer",
                                                        imgExtItem!!.name + "_" + format.format(Date()),
                                                        "",
                                                        true,
                                                        374,
                                                        "0",
                                                        false
                                                    )
                                                    SaveToManager.startSaveTo(
                                                        downloadIdByUrl,
                                                        true,
                                                        null
                                                    )
                                                    // The toast appears only when a URL was found. Any
                                                    // exception in the save path is swallowed, and the
                                                    // stats call after the try still runs.
                                                    ToastManager.getInstance()
                                                        .showToast(
                                                            "保存中，请稍候...",
                                                            Toast.LENGTH_SHORT
                                                        )
                                                }
                                            } catch (e: Exception) {
                                            }
                                            MellaZoPhotoViewerStat.onBottomButtonClick(3,
                                                sourceTag,
                                                currentIndex.toString(),
                                                imgExtItem?.image?.cdnUrl ?: imgExtItem?.image?.bigPicCache
                                                ?: imgExtItem?.image?.url
                                            )
                                        }
                                    }

                                }
                            }
                        }
                        // Cells are added in index order 0 to 3, matching the label order in
                        // btnMeg.
                        buttons.forEachIndexed { _, item ->
                            addView(item)
                        }
                    }

                    // The labels come from cloud config as comma-separated text. Null or empty
                    // text uses the four defaults. Otherwise the parts are trimmed, blank ones are
                    // dropped, and the list is padded with the default for each missing slot.
                    // Example: "A, ,B" gives [A, B], then gains default 2 and default 3. Parts
                    // beyond four are ignored.
                    val btnMeg = CloudConfig.getString("ai_pic_photo_bottom_bar_text", "AI扩图,智能消除,保存相册,存网盘")?.let {
                        if (it.isEmpty()) {
                            listOf("AI扩图", "智能消除", "保存相册", "存网盘")
                        } else {
                            it.split(",").map {
                                it.trim()
                            }.run {
                                toMutableList().filterNot {
                                    it.isEmpty()
                                }.toMutableList().apply {
                                    // The repeat count 4 - size is fixed before the loop, while
                                    // each add uses the growing size, so every missing slot gets
                                    // its own position's default.
                                    if (size < 4) {
                                        for (i in 0 until (4 - size)) {
                                            // 缺少的文案用对应位置的默认文案补齐
                                            add(listOf<String>("AI扩图", "智能消除", "保存相册", "存网盘")[size])
                                        }
                                    }
                                }
                            }
                        }
                    } ?: listOf("AI扩图", "智能消除", "保存相册", "存网盘")

                    // Only indices 0 to 3 are read, and the padding above guarantees at least four
                    // labels.
                    btnExpend?.bind(btnMeg[0],
                        getAssetDrawable("ai_pic_photo_expend.png", Color.WHITE))
                    btnEliminate?.bind(btnMeg[1],
                        getAssetDrawable("ai_pic_photo_eliminate.png", Color.WHITE))
                    btnSame?.bind(btnMeg[2],
                        getAssetDrawable("ai_pic2_bottom_bar_save.png", Color.WHITE))
                    btnSave?.bind(btnMeg[3],
                        getAssetDrawable("ai_pic_photo_save_cloud.png", Color.WHITE))
                    bottomBarLayout?.visibility = View.VISIBLE
                    // Added after the top bar and dot row, so the bottom bar is drawn above them.
                    rootLayout.addView(bottomBarLayout)
                    // Posted on the dot row so that its children have their laid-out x and width
                    // before the selected dot is placed.
                    dotAreaLayout!!.post {
                        try {
                            if (selectedDot != null) {
                                selectedDot = null
                            }
                            if (selectedDot == null) {
                                // 当前选中的圆点，叠加在未选中圆点之上
                                val dot = ImageView(activity)
                                dot.setImageDrawable(activity.resources.getDrawable(dotDrawables[1]))
                                val selectedDotLayoutParam = FrameLayout.LayoutParams(
                                    ViewGroup.LayoutParams.WRAP_CONTENT,
                                    ViewGroup.LayoutParams.WRAP_CONTENT
                                )
                                // The selected dot starts where the first unselected dot sits.
                                selectedDotLayoutParam.leftMargin = dotAreaLayout!!.getChildAt(0).x.toInt()
                                // rightMargin is never set, so the offset is index times (dot
                                // width plus the 12dp left margin). Example: 24px dots at density
                                // 3, where 12dp is 36px, with currentIndex 2 give 0 + 48 + 72 =
                                // 120px.
                                dot.translationX =
                                    (dotLayoutParam.rightMargin * currentIndex + dotAreaLayout!!.getChildAt(0).width * currentIndex).toFloat() +
                                        if (currentIndex != 0) dotLayoutParam.leftMargin * currentIndex else 0
                                selectedDotLayoutParam.gravity = Gravity.BOTTOM
                                indicatorContainerLayout!!.addView(dot, selectedDotLayoutParam)
                                selectedDot = dot
                            }
                            // Exceptions here, such as an empty dot row, are swallowed, and the
                            // overlay then has no selected dot.
                            rootLayout.addView(indicatorContainerLayout, dotLayoutParam2)
                        } catch (e: Exception) {
                        }
                    }
                } else {
                    indicatorNumberText = TextView(activity)
                    val maxPicIndex = currentIndex + 1
                    indicatorNumberText!!.text = "$maxPicIndex/${srcData.size}"
                    indicatorNumberText!!.setTextColor(Color.WHITE)
                    indicatorNumberText!!.gravity = Gravity.CENTER_HORIZONTAL or Gravity.BOTTOM
                    indicatorNumberText!!.textSize = 18f
                    indicatorContainerLayout!!.addView(indicatorNumberText)
                    val numberLayoutParam = LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT
                    )
                    numberLayoutParam.bottomMargin = ResourceUtil.dip2px(80f)
                    rootLayout.addView(indicatorContainerLayout, numberLayoutParam)
                }
            }
        }
        photoSliderViewpager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }

            override fun onPageSelected(position: Int) {
                // Keeps the buttons, back handling and later anchor lookups on the visible image.
                currentIndex = position
                indicatorNumberText?.text = "${position + 1}/${srcData.size}"
                // Before the posted block has built the dots, only currentIndex and the text
                // indicator are updated.
                val dots = dotAreaLayout ?: return
                if (dots.childCount > position) {
                    // Moves the overlay dot to the selected dot's offset from the first dot.
                    // Example: dots at x 500, 560 and 620 with page 2 selected give a translation
                    // of 120, the same as the initial formula.
                    selectedDot?.translationX = dots.getChildAt(position).x - dots.getChildAt(0).x
                }
            }

            override fun onPageScrollStateChanged(state: Int) {
            }
        })
        // Attaching with -1, -1 (MATCH_PARENT) covers the window, starts the fade-in and lets the
        // posted bar-building block run.
        rootView.addView(rootLayout, -1, -1)
    }


    fun getImageLoader(): ((ImageView, String) -> Unit)? {
        return imageLoader
    }

    /** A tap on the picture shows or hides the bars. */
    fun onPhotoClick() = switchBarVisibility()

    /**
     * Each bar is toggled from its own visibility. Both start visible, so they normally switch
     * together. A null bar makes its half a no-op.
     */
    fun switchBarVisibility() {
        if (bottomBarLayout != null && bottomBarLayout!!.visibility == View.VISIBLE) {
            bottomBarLayout?.visibility = View.GONE
        } else {
            bottomBarLayout?.visibility = View.VISIBLE
        }
        if (closeLayout != null && closeLayout!!.visibility == View.VISIBLE) {
            closeLayout?.visibility = View.GONE
        } else {
            closeLayout?.visibility = View.VISIBLE
        }
    }


    /**
     * The flag is read before exit() runs. The press that starts the dismissal is therefore still
     * reported as handled. A negative index or any exception from exit() makes runCatching return
     * false.
     */
    fun onBackPressed(): Boolean {
        val result = isShowing.get()
        return runCatching {
            if (currentIndex < viewers.size) {
                val curViewer = viewers[currentIndex]
                curViewer?.exit()
            }
            result
        }.getOrDefault(false)
    }

    /**
     * The window under the viewer went to the background or was destroyed: the open viewer exits
     * with it, as on Back.
     */
    fun onWindowLeave() {
        // The Back result is ignored here; the current page is asked to exit either way.
        onBackPressed()
    }

    // The forms the result pages call the builder, show and back handling by.
    fun setImages(data: List<String?>, extList: List<Map<String, PhotoViewerItem>>? = null): MellaZoPhotoViewerHelper =
        withData(data.map { it.orEmpty() }, extList)

    fun setPosition(pos: Int): MellaZoPhotoViewerHelper = withPosition(pos)

    fun setRecyclerView(container: RecyclerView): MellaZoPhotoViewerHelper = withRecyclerView(container)

    /**
     * Wraps the Java-friendly BinaryAction in the loader lambda that getImageLoader returns.
     */
    fun setImageBinder(binder: BinaryAction<ImageView, String, Unit>): MellaZoPhotoViewerHelper =
        withImageLoader { iv, url -> binder.invoke(iv, url) }

    /**
     * Same as show(), including the lateinit requirement on srcData.
     */
    fun open() = show()

    fun isViewerShowing(): Boolean = isShowing.get()

    /** The showing flag itself; the viewers' finish callback clears it once they are dismissed. */
    @JvmStatic
    fun loadingFlag(): AtomicBoolean = isShowing

    fun handleBackPress(): Boolean = onBackPressed()
}
