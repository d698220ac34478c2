/*
 * Feeds generated images to an optional list adapter and an optional pager adapter. It wraps each
 * image in a RetryItemWrapper and pads the list to at least four slots. updateData replaces all
 * state from a new record, works out imageRatio from the image sizes (or from a Glide load when no
 * size is known), and then binds both adapters. Each adapter gets the wrappers, the ratio, a
 * regenerate callback and a click callback. Regeneration runs a single-image request on the main
 * dispatcher, patches images and the wrapper in place, and pushes the slot through updateItem.
 * Clicks open a photo viewer chosen by a remote flag and report an edit stat.
 */
package com.alrivik.feature.mellazo2.widget.result.retry

import android.graphics.drawable.Drawable
import android.util.Log

import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2

import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.alrivik.feature.mellazo2.bean.MellaZoGenerateData
import com.alrivik.feature.mellazo2.bean.Image
import com.alrivik.feature.mellazo2.dialog.SuspendHelper
import com.alrivik.feature.mellazo2.net.MellaZoClient
import com.alibaba.fastjson.JSON
import com.alrivik.feature.mellazo2.photoviewer.MellaZoPhotoViewerHelper as PhotoViewerHelper
import com.alrivik.feature.mellazo2.photoviewer.buildItemMaps
import com.alrivik.feature.mellazo2.photoviewer.h5.CommonPhotoViewer
import com.alrivik.feature.mellazo2.photoviewer.h5.ImageSource
import com.alrivik.feature.mellazo2.photoviewer.h5.buildPhotoViewJsData
import com.alrivik.feature.mellazo2.photoviewer.h5.pop.PhotoViewMoreStateHelper
import com.alrivik.feature.mellazo2.tools.func.withBigImageParams
import com.alrivik.feature.mellazo2.widget.result.ResultAdapter
import com.alrivik.feature.searchpage.cms.MellaZoConfigManager

import mellazo.result.MellaZoStatState
import mellazo.stats.MellaZoStatReporter
import appenv.AppEnvironment
import cms.PelreTo
import stat.preview.PreviewStatHelper

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.launch

class RetryResultAdapter(
    private val recyclerView: RecyclerView?,
    private val viewPager: ViewPager2?,
    private val photoCallback: RetryImageAdapter?,
    private val pagerCallback: ResultAdapter?
) {

    /**
     * Last record given to updateData, used only to build the new viewer's originData; it stays
     * null until the first update.
     */
    private var generateData: MellaZoGenerateData? = null

    /**
     * Images in the order given to updateData, not padded; generateSingleTask may grow it with
     * nulls to reach a regenerated slot.
     */
    private val images = ArrayList<Image?>()
    /**
     * One wrapper per image plus failed placeholders; the adapters render this list and their
     * callbacks index into it.
     */
    private val wrappers = ArrayList<RetryItemWrapper>()

    /**
     * Created once and handed to wrappers by position on every update, so slot i keeps flow i;
     * each buffers up to ten extra values.
     */
    private val progressFlows = mutableListOf<MutableSharedFlow<String>>()

    /**
     * Passed to buildItemMaps for the old viewer; updateData replaces it only when given a
     * non-null text.
     */
    private var fallbackText: String = MellaZoConfigManager.getInstance().getFeatureTitle("default")

    /**
     * Height divided by width, passed to both adapters; the default 9/16 is 0.5625, while a
     * 1080x1920 image gives about 1.78.
     */
    var imageRatio: Float = 9f / 16f

    init {
        // Four flows, matching the four slots that updateData pads to.
        for (i in 0 until 4) {
            progressFlows.add(MutableSharedFlow(extraBufferCapacity = 10))
        }
    }

    private fun generateSingleFromPager(index: Int) {
        // A new scope on Dispatchers.Main, so the task and its adapter updates run on the main
        // thread.
        CoroutineScope(Dispatchers.Main).launch {
            generateSingleTask(index, this@RetryResultAdapter)
        }
    }

    /**
     * Regenerates the image of one slot: the slot shows loading, the single-image request runs for
     * the current record, and the slot gets the new image or is marked failed.
     */
    private suspend fun generateSingleTask(index: Int, adapter: RetryResultAdapter) {
        // An index past the wrappers list ends the task without any change.
        val wrapper = adapter.wrappers.getOrNull(index) ?: return
        wrapper.isFailed = false
        // Notifying before the request lets the slot leave its failed state and redraw while
        // waiting.
        adapter.notifyItemChanged(index)
        // materialId is null for padded slots that never had an image.
        val response = MellaZoClient().generateSingle(MellaZoStatState.photoId, wrapper.image?.materialId).await()
        val image = try {
            // Only a successful body is parsed; any exception while reading or mapping gives null,
            // and the slot is then marked failed.
            response?.takeIf { it.isSuccessful }?.string()?.let { body ->
                val json = JSON.parseObject(body)
                // The image may sit under data.image, directly under data, or at the top level,
                // e.g. {"data":{"image":{...}}} or a bare image object.
                val data = json?.getJSONObject("data") ?: json
                (data?.getJSONObject("image") ?: data)?.let { JSON.toJavaObject(it, Image::class.java) }
            }
        } catch (e: Exception) {
            null
        }
        // The result counts only if cdnUrl, or url when cdnUrl is null, is non-empty.
        if (image != null && !(image.cdnUrl ?: image.url).isNullOrEmpty()) {
            // images can be shorter than wrappers because of padding; with two images and index 3,
            // two nulls are appended before slot 3 is set.
            while (adapter.images.size <= index) adapter.images.add(null)
            adapter.images[index] = image
            wrapper.image = image
            wrapper.isFailed = false
        } else {
            wrapper.isFailed = true
        }
        // Second notification carries the final state, success or failure.
        adapter.notifyItemChanged(index)
    }

    /**
     * Regenerate entry for the list adapter; it runs the same task as the pager path.
     */
    private fun generateSingle(index: Int) {
        CoroutineScope(Dispatchers.Main).launch {
            generateSingleTask(index, this@RetryResultAdapter)
        }
    }

    /**
     * Opens a full-screen viewer at the clicked index over the RecyclerView, then reports an edit
     * stat; without a RecyclerView it does neither.
     */
    private fun openPhotoViewer(clickIndex: Int) {
        recyclerView ?: return
        // The remote flag defaults to true when unset and chooses between CommonPhotoViewer and
        // the older PhotoViewerHelper.
        val supportNewPhotoViewer = PelreTo.getBoolean("ai_pic_enable_new_photo_view", true)
        if (supportNewPhotoViewer) {
            val statPrams = MellaZoStatState.queryParams
            CommonPhotoViewer().apply {
                // 设置原始图片数据，直接构造
                setImages(images.map { ImageSource.NativeImage(it) })
                // 设置待显示的图片下标
                setToPosition(clickIndex)
                // 设置需要适用的recyclerView
                attachRecyclerView(recyclerView)
                setExtraData(
                    "moreViewStateHelper",
                    PhotoViewMoreStateHelper()
                )
                // Bundles the record with the query parameters and the clicked index; hasRefImg
                // falls back to false when there are no query params.
                setExtraData(
                    "originData",
                    generateData?.let {
                        // 构造js需要的一些数据
                        it.buildPhotoViewJsData(
                            MellaZoStatState.photoId,
                            statPrams?.q,
                            statPrams?.hasRefImg() ?: false,
                            statPrams?.fileFrom,
                            statPrams?.polish,
                            clickIndex,
                        )
                    },
                )
                setLoader(PhotoViewerBinder())
                setBinder(CdnImageBinder())
                // 可选配置，如果配了的话
                setUtStat {
                    // getOrNull gives a null materialId when the clicked index lies past images,
                    // as with a padded slot.
                    it.setUtStatPage(
                        PreviewStatHelper.reportPreviewExpose(
                            mapOf(
                                "material_id" to images.getOrNull(clickIndex)?.materialId,
                                "fp_from" to "native_result",
                                "enter_from" to "native_result",
                            ),
                        )
                    )
                }
            }
        } else {
            // 未开启新组件时使用旧版图片查看器
            PhotoViewerHelper.setImages(images.map {
                // Old viewer gets big-image cdn URLs, with null where the image or its cdnUrl is
                // missing.
                it?.cdnUrl?.withBigImageParams()
            }, images.buildItemMaps(fallbackText))
                .setPosition(clickIndex)
                .setRecyclerView(recyclerView)
                .setImageBinder(UrlImageBinder())
                .open()
        }

        // runCatching and getOrNull yield a null URL rather than throwing when the index is
        // outside images.
        MellaZoStatReporter.reportEdit(
            "$clickIndex",
            runCatching {
                images.map {
                    it?.cdnUrl?.withBigImageParams()
                }.getOrNull(clickIndex)
            }.getOrNull(),
        )
    }

    /**
     * Same flow as openPhotoViewer, but attached to the ViewPager2 and using the pager's own
     * loader and binder; it returns early when no pager was given.
     */
    private fun openPagerViewer(clickIndex: Int) {
        viewPager ?: return
        val supportNewPhotoViewer = PelreTo.getBoolean("ai_pic_enable_new_photo_view", true)
        if (supportNewPhotoViewer) {
            val statPrams = MellaZoStatState.queryParams
            CommonPhotoViewer().apply {
                // 设置原始图片数据，直接构造
                setImages(images.map { ImageSource.NativeImage(it) })
                setExtraData(
                    "moreViewStateHelper",
                    PhotoViewMoreStateHelper()
                )
                setExtraData(
                    "originData",
                    generateData?.let {
                        // 构造js需要的一些数据
                        it.buildPhotoViewJsData(
                            MellaZoStatState.photoId,
                            statPrams?.q,
                            statPrams?.hasRefImg() ?: false,
                            statPrams?.fileFrom,
                            statPrams?.polish,
                            clickIndex,
                        )
                    },
                )
                // 设置待显示的图片下标
                setToPosition(clickIndex)
                attachVPViewPager(viewPager)
                setLoader(PhotoViewerSetup())
                setBinder(CdnImageLoader())
                // 可选配置，如果配了的话
                setUtStat {
                    it.setUtStatPage(
                        PreviewStatHelper.reportPreviewExpose(
                            mapOf(
                                "material_id" to images.getOrNull(clickIndex)?.materialId,
                                "fp_from" to "native_result",
                                "enter_from" to "native_result",
                            ),
                        )
                    )
                }
            }
        } else {
            // 未开启新组件时使用旧版图片查看器
            PhotoViewerHelper.setImages(images.map {
                it?.cdnUrl?.withBigImageParams()
            }, images.buildItemMaps(fallbackText))
                .setPosition(clickIndex)
                .withViewPager(viewPager)
                .setImageBinder(UrlImageLoader())
                .open()
        }

        // Reports the same edit stat as the list path, with a null URL for indices outside images.
        MellaZoStatReporter.reportEdit(
            "$clickIndex",
            runCatching {
                images.map {
                    it?.cdnUrl?.withBigImageParams()
                }.getOrNull(clickIndex)
            }.getOrNull(),
        )
    }

    /**
     * List callbacks go to generateSingle and openPhotoViewer, pager callbacks to
     * generateSingleFromPager and openPagerViewer. It runs again whenever imageRatio is
     * remeasured, so the adapters get the current value.
     */
    fun bindCallbacks() {
        photoCallback?.setData(
            wrappers, imageRatio,
            { index ->
                generateSingle(index)
            },
            { clickIndex ->
                openPhotoViewer(clickIndex)
            }
        )
        pagerCallback?.setData(wrappers, imageRatio,
            { index ->
                generateSingleFromPager(index)
            },
            { clickIndex ->
                openPagerViewer(clickIndex)
            })
    }

    /**
     * Sends one wrapper to both adapters; clickIndex must be inside wrappers, which
     * generateSingleTask checks before calling.
     */
    private fun notifyItemChanged(clickIndex: Int) {
        photoCallback?.updateItem(wrappers[clickIndex], clickIndex)
        pagerCallback?.updateItem(wrappers[clickIndex], clickIndex)
    }

    fun updateData(images: List<Image?>, genData: MellaZoGenerateData, newFallbackText: String?) {
        if (newFallbackText != null) {
            fallbackText = newFallbackText
        }
        this.generateData = genData
        this.images.clear()
        this.images.addAll(images)
        wrappers.clear()
        var targetImage: Image? = null
        // First pass takes the first image that has a usable URL and a positive width and height,
        // so the ratio needs no load.
        for (item in this.images) {
            // URL tried in order: big-image cdnUrl, then url, then bigPicCache.
            val url = item?.cdnUrl?.withBigImageParams() ?: item?.url ?: item?.bigPicCache

            val width = item?.width
            val height = item?.height

            if (url.isNullOrEmpty() || width == null || width <= 0 || height == null || height <= 0) {
                continue
            }
            targetImage = item
            break
        }

        // When no image has both a URL and a size, the first item with any non-empty URL is loaded
        // and measured.
        if (targetImage == null) {
            var urlItem: Image? = null

            for (item in this.images) {
                if (!item?.url.isNullOrEmpty() || !item?.cdnUrl.isNullOrEmpty() || !item?.bigPicCache.isNullOrEmpty()) {
                    urlItem = item
                    break
                }
            }
            val image = urlItem?.let {
                // The order here is cdnUrl, bigPicCache, url; an empty but non-null cdnUrl wins
                // and leads to the default ratio.
                it.cdnUrl ?: it.bigPicCache ?: it.url
            }
            if (!image.isNullOrEmpty()) {
                try {
                    // The application context keeps the request off any screen's lifecycle. The
                    // catch covers only errors thrown while starting the request; a later load
                    // failure leaves imageRatio as it was.
                    Glide.with(AppEnvironment.getApplicationContext())
                        .load(image)
                        .into(object : CustomTarget<Drawable>() {
                            override fun onResourceReady(
                                resource: Drawable,
                                transition: Transition<in Drawable>?
                            ) {
                                // 图片加载完成后获取其尺寸，并计算 imageRatio
                                val imageWidth = resource.intrinsicWidth
                                val imageHeight = resource.intrinsicHeight
                                // Drawables without an intrinsic width report -1 and are skipped;
                                // a 720x1280 drawable gives about 1.78.
                                if (imageWidth > 0) {
                                    // This runs after the load finishes, usually after
                                    // bindCallbacks has already passed the old ratio, so the
                                    // callbacks are bound again with the measured ratio.
                                    imageRatio = imageHeight.toFloat() / imageWidth
                                    bindCallbacks()
                                }
                            }

                            // Nothing is kept from the drawable, so clearing needs no cleanup.
                            override fun onLoadCleared(placeholder: Drawable?) {}
                        })
                } catch (e: Exception) {
                    Log.e("MellaZoAdapter", "Error loading image for ratio calculation", e)
                    // 加载失败则使用默认比例
                    imageRatio = 9f / 16f
                }
            } else {
                imageRatio = 9f / 16f
            }
        } else {
            // e.g. width 1080 and height 1440 give a ratio of about 1.33.
            val width = targetImage.width ?: 1
            val height = targetImage.height ?: 1
            imageRatio = height.toFloat() / width.toFloat()
        }

        // Every entry starts as not failed, including null images.
        for (item in this.images) {
            wrappers.add(
                RetryItemWrapper(
                    item,
                    false
                )
            )
        }
        // Pads with failed, image-less slots; two images give two placeholders, for four slots in
        // all.
        if (wrappers.size < 4) {
            repeat(4 - wrappers.size) {
                wrappers.add(
                    RetryItemWrapper(
                        null,
                        true
                    )
                )
            }
        }
        // Flows are assigned by position, so slot i reuses flow i across updates.
        for ((index, item) in wrappers.withIndex()) {
            item.progressFlow = progressFlows[index]
        }

        // Binds with the ratio known now; the Glide callback may bind again later with a measured
        // one.
        SuspendHelper.instance.runInMain {
            bindCallbacks()
        }
    }
}
