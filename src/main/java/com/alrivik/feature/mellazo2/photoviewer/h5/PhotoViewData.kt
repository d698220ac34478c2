/*
 * Builds coordinate lists for a photo viewer's enter and exit transitions, from a plain group,
 * from a RecyclerView or from a single view. It also maps generated result data into the
 * PhotoViewJsData sent to the viewer.
 */
package com.alrivik.feature.mellazo2.photoviewer.h5

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.alrivik.feature.mellazo2.bean.MellaZoGenerateData
import java.lang.ref.WeakReference

fun ViewGroup.collectCoordinates(): List<ItemCoordinates> {
    val itemCount = this.childCount
    // Children with no ImageView anywhere below them are skipped, so an index in the result may
    // not match the child index.
    if (itemCount == 0) return ArrayList()
    val result = ArrayList<ItemCoordinates>()
    for (i in 0 until itemCount) {
        // A new array per child keeps each entry's location apart; one shared array would be
        // overwritten by later children.
        val location = IntArray(2)
        val view = getChildAt(i)
        val imageView = when (view) {
            is ImageView -> view
            is ViewGroup -> ItemCoordinates.findFirstImageView(view)
            else -> null
        }
        if (imageView != null) {
            imageView.getLocationInWindow(location)
            result.add(
                ItemCoordinates(
                    ArrayLeftProvider(location),
                    ArrayTopProvider(location),
                    ImageWidthProvider(imageView),
                    ImageHeightProvider(imageView)
                )
            )
        }
    }
    return result
}

fun RecyclerView.collectRecyclerCoordinates(): List<ItemCoordinates> {
    // The count comes from the adapter, not from attached children, so positions that are off
    // screen also get an entry, found later by index.
    val itemCount = adapter?.itemCount ?: 0
    if (itemCount == 0) return emptyList()
    val result = ArrayList<ItemCoordinates>()
    for (i in 0 until itemCount) {
        // The providers reach the RecyclerView only through a weak reference, so holding the
        // returned list does not keep the list view alive.
        val weakView = WeakReference(this)
        val coordinates = ItemCoordinates(
            ItemLeftProvider(weakView, i),
            ItemTopProvider(weakView, i),
            ItemWidthProvider(weakView, i),
            ItemHeightProvider(weakView, i)
        )
        result.add(coordinates)
    }
    return result
}

fun View.viewCoordinates(): ItemCoordinates {
    return ItemCoordinates(
        ViewLeftProvider(this),
        ViewTopProvider(this),
        ViewWidthProvider(this),
        ViewHeightProvider(this)
    )
}
fun MellaZoGenerateData.buildPhotoViewJsData(
    reqId: String?,
    query: String?,
    hasReferPic: Boolean,
    referPicFrom: String?,
    polishType: String?,
    clickIndex: Int
): PhotoViewJsData {
    // With no messages, images stays null, and so imageList ends up null rather than empty.
    val images = if (!this.messages.isNullOrEmpty()) {
        this.messages?.get(0)?.metaData?.images
    } else {
        null
    }
    val params = this.params
    return PhotoViewJsData().apply {
        this.isNative = true
        this.reqId = reqId
        this.query = query
        // The prompt comes from the receiver's own query, while the query field takes the
        // parameter passed in.
        this.prompt = this@buildPhotoViewJsData.query
        this.polishType = polishType
        this.fpFrom = "native_result"
        if (params != null) {
            this.sourceTemplateId = params.templateId
            this.sourceTemplateName = params.templateName
            this.sizeId = params.size
            // Only the first feature becomes styleId; with no features, styleId is not set.
            if (params.features.isNullOrEmpty().not()) {
                this.styleId = params.features?.get(0)
            }
        }
        this.imageList = images?.map {
            ImageData().apply {
                this.url = it?.url
                this.downloadUrl = it?.downloadUrl
                this.materialId = it?.materialId
                this.width = it?.width?.toFloat()
                this.height = it?.height?.toFloat()
            }
        }
        // The flag is sent as the string "1" or "0", not as a boolean.
        this.hasReferPic = if (hasReferPic) "1" else "0"
        this.referPicFrom = referPicFrom
        this.clickIndex = clickIndex
    }
}
