package com.alrivik.feature.mellazo2.photoviewer.h5

import android.graphics.Color
import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import androidx.viewpager2.widget.ViewPager2
import app.functions.BinaryAction
import app.network2.AppContextProvider
import com.bumptech.glide.Glide
import message.EventDispatcher
import message.MessageIds
import java.lang.ref.WeakReference
import java.util.concurrent.atomic.AtomicBoolean

/**
 * The common photo viewer: a transparent full-screen window ([CommonPhotoViewerWindow]) holding a
 * pager with one page per image source. Callers configure it (images, start index, start
 * rectangles, extras, a layout binder that decorates the container, an image binder that fills
 * each page, a window-shown callback) right after constructing it; the viewer then shows itself on
 * the next main-loop turn, or at once on [show]. It is shown at most once.
 */
class CommonPhotoViewer {

    /** Free-form data for the bars and popups, e.g. "originData" and "moreViewStateHelper". */
    val extras: MutableMap<String, Any?> = HashMap()

    var imageSource: List<ImageSource> = emptyList()

    /** The page to open at. */
    var index: Int = 0

    /** Start rectangles of the images on screen, one per image; used for the enter animation. */
    var fpFrom: List<ItemCoordinates> = emptyList()

    /** Called with (container FrameLayout, this viewer) once the container is built, to add bars. */
    var layoutBinder: Any? = null

    /** Called with (page ImageView, ImageSource) to load each page's image. */
    var imageBinder: Any? = null

    private var imageLoader: ((ImageView, ImageSource) -> Unit)? = null
    private var onWindowShown: ((CommonPhotoViewerWindow) -> Any?)? = null
    private var onExit: (() -> Unit)? = null

    private var window: CommonPhotoViewerWindow? = null
    private var container: FrameLayout? = null
    private var pager: ViewPager? = null
    private val shown = AtomicBoolean(false)

    init {
        // Callers configure the viewer in the block that follows construction; it opens after it.
        mainHandler.post { show() }
    }

    // --- images ---

    fun setDataList(list: List<ImageSource>) {
        imageSource = list
    }

    fun setImages(list: List<ImageSource>) = setDataList(list)

    fun setImageList(list: List<ImageSource>) = setDataList(list)

    fun setSingleSource(source: ImageSource, coordinates: ItemCoordinates?) {
        imageSource = listOf(source)
        index = 0
        fpFrom = if (coordinates != null) listOf(coordinates) else emptyList()
    }

    fun setImageSource(source: ImageSource, coordinates: ItemCoordinates?) = setSingleSource(source, coordinates)

    // --- position ---

    fun setCurrentIndex(position: Int) {
        index = position
    }

    fun setToPosition(position: Int) = setCurrentIndex(position)

    /** The page on screen, or the start index before the viewer is shown. */
    fun getCurrentIndex(): Int = pager?.currentItem ?: index

    @get:JvmName("currentIndexValue")
    val currentIndex: Int
        get() = getCurrentIndex()

    val currentPage: Int
        get() = getCurrentIndex()

    /** The image source of the page on screen. */
    val editContext: ImageSource?
        get() = imageSource.getOrNull(getCurrentIndex())

    // --- start rectangles ---

    fun setItemCoordinates(list: List<ItemCoordinates>) {
        fpFrom = list
    }

    fun setStartCoordinates(list: List<ItemCoordinates>) = setItemCoordinates(list)

    /** Takes the start rectangles from the list's items, read when the viewer opens. */
    fun attachRecyclerView(recyclerView: RecyclerView?) {
        val ref = WeakReference(recyclerView ?: return)
        val count = recyclerView.adapter?.itemCount ?: imageSource.size
        fpFrom = List(count) { position ->
            val item = { ref.get()?.layoutManager?.findViewByPosition(position) }
            ItemCoordinates(
                { locationOf(item())[0].toFloat() },
                { locationOf(item())[1].toFloat() },
                { (item()?.width ?: 0).toFloat() },
                { (item()?.height ?: 0).toFloat() }
            )
        }
    }

    /** Takes the start rectangle from the pager's current page, for every image. */
    fun attachVPViewPager(viewPager: ViewPager2?) {
        val ref = WeakReference(viewPager ?: return)
        val left = PagerChildLeftProvider(ref)
        val top = PagerChildTopProvider(ref)
        val width = PagerChildWidthProvider(ref)
        val height = PagerChildHeightProvider(ref)
        val coordinates = ItemCoordinates(
            { (left.invoke() as Number).toFloat() },
            { (top.invoke() as Number).toFloat() },
            { (width.invoke() as Number).toFloat() },
            { (height.invoke() as Number).toFloat() }
        )
        fpFrom = List(imageSource.size.coerceAtLeast(1)) { coordinates }
    }

    // --- extras ---

    fun putExtra(key: String, value: Any?) {
        extras[key] = value
    }

    fun setExtraData(key: String, value: Any?) = putExtra(key, value)

    fun getParams(): Map<String, Any?> = extras

    // --- binders and callbacks ---

    fun setDismissAction(action: Any?) {
        layoutBinder = action
    }

    fun setLoader(action: Any?) = setDismissAction(action)

    fun setEnterAction(action: Any?) = setDismissAction(action)

    fun setOpenAction(action: Any?) {
        imageBinder = action
    }

    fun setBinder(action: Any?) = setOpenAction(action)

    fun setCardBinder(action: Any?) = setOpenAction(action)

    fun setImageLoader(loader: (ImageView, ImageSource) -> Unit) {
        imageLoader = loader
    }

    fun setOnWindowShown(callback: (CommonPhotoViewerWindow) -> Any?) {
        onWindowShown = callback
    }

    fun setStatAction(callback: (CommonPhotoViewerWindow) -> Any?) = setOnWindowShown(callback)

    fun setUtStat(callback: (CommonPhotoViewerWindow) -> Any?) = setOnWindowShown(callback)

    /** Runs when the viewer is left by back or [exit]. */
    fun setCallback(callback: () -> Unit) {
        onExit = callback
    }

    /** The container holding the pager (child 0) and the bars the layout binder added. */
    fun getContainer(): FrameLayout? = container

    // --- show / close ---

    fun show() {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            mainHandler.post { show() }
            return
        }
        if (!shown.compareAndSet(false, true)) return
        val context = AppContextProvider.getContext()
        val window = CommonPhotoViewerWindow(context)
        window.exitListener = { exit() }
        val root = FrameLayout(context)
        root.setBackgroundColor(Color.BLACK)
        val pager = ViewPager(context)
        pager.adapter = PageAdapter()
        if (imageSource.isNotEmpty()) {
            pager.currentItem = index.coerceIn(0, imageSource.size - 1)
        }
        root.addView(pager, FrameLayout.LayoutParams(MATCH, MATCH))
        this.window = window
        this.container = root
        this.pager = pager
        invokeBinary(layoutBinder, root, this)
        window.addLayer(root, MATCH, MATCH)
        animateEnter(pager)
        onWindowShown?.invoke(window)
        EventDispatcher.getInstance().sendMessage(MessageIds.SHOW_PHOTO_VIEWER, 0, 0, window)
    }

    /** Takes the viewer window away. */
    fun close() {
        if (window == null) return
        window = null
        EventDispatcher.getInstance().sendMessage(MessageIds.CLOSE_PHOTO_VIEWER)
    }

    /** Leaves the viewer: runs the exit callback, then closes. */
    fun exit() {
        onExit?.invoke()
        close()
    }

    // --- inside ---

    /** Grows the pager from the start rectangle of the opening image to full screen. */
    private fun animateEnter(pager: ViewPager) {
        val start = fpFrom.getOrNull(pager.currentItem) ?: return
        pager.post {
            val w = start.getCoordinate(2)
            val h = start.getCoordinate(3)
            if (w <= 0 || h <= 0 || pager.width == 0 || pager.height == 0) return@post
            val location = locationOf(pager)
            pager.scaleX = w.toFloat() / pager.width
            pager.scaleY = h.toFloat() / pager.height
            pager.translationX = (start.getCoordinate(0) + w / 2f) - (location[0] + pager.width / 2f)
            pager.translationY = (start.getCoordinate(1) + h / 2f) - (location[1] + pager.height / 2f)
            pager.animate().scaleX(1f).scaleY(1f).translationX(0f).translationY(0f)
                .setDuration(ENTER_DURATION).start()
        }
    }

    private fun bindImage(imageView: ImageView, source: ImageSource) {
        runCatching {
            val loader = imageLoader
            when {
                loader != null -> loader(imageView, source)
                imageBinder != null -> invokeBinary(imageBinder, imageView, source)
                else -> Glide.with(imageView).load(urlOf(source)).into(imageView)
            }
        }
    }

    private inner class PageAdapter : PagerAdapter() {
        override fun getCount(): Int = imageSource.size

        override fun isViewFromObject(view: View, obj: Any): Boolean = view === obj

        override fun instantiateItem(parent: ViewGroup, position: Int): Any {
            val imageView = ImageView(parent.context)
            imageView.scaleType = ImageView.ScaleType.FIT_CENTER
            parent.addView(imageView, ViewGroup.LayoutParams(MATCH, MATCH))
            bindImage(imageView, imageSource[position])
            return imageView
        }

        override fun destroyItem(parent: ViewGroup, position: Int, obj: Any) {
            parent.removeView(obj as View)
        }
    }

    companion object {
        private const val MATCH = ViewGroup.LayoutParams.MATCH_PARENT
        private const val ENTER_DURATION = 250L
        private val mainHandler = Handler(Looper.getMainLooper())

        private fun locationOf(view: View?): IntArray {
            val location = IntArray(2)
            view?.getLocationInWindow(location)
            return location
        }

        /** The address of the image a source shows, for pages without a binder. */
        fun urlOf(source: ImageSource): String? = when (source) {
            is ImageSource.H5Image -> source.jsData?.url
            is ImageSource.UrlImage -> source.url
            is ImageSource.NativeImage -> source.image?.cdnUrl?.takeIf { it.isNotEmpty() } ?: source.image?.url
            is ImageSource.AsImage -> source.images?.targetUrl ?: source.images?.thumbnail
        }

        /** Calls a two-argument action given in any of the callers' forms. */
        @Suppress("UNCHECKED_CAST")
        private fun invokeBinary(action: Any?, first: Any, second: Any) {
            when (action) {
                is BinaryAction<*, *, *> -> (action as BinaryAction<Any, Any, Any?>).invoke(first, second)
                is Function2<*, *, *> -> (action as (Any, Any) -> Any?).invoke(first, second)
            }
        }
    }
}
