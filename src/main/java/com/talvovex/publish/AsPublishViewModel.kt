/*
 * Holds the publish screen's route data, a list of unique images and the render mode chosen from
 * them. setSelectedImages turns picker items into image data. It writes them into
 * routeData.publishData and into imageList, and clears video and attachment fields.
 * updateRenderType then picks the mode from whatever publishData holds. The list and the mode sit
 * in AtomicReference, so callers swap or read whole values.
 */
package com.talvovex.publish

import app.aistudio.model.AIStudioImageData
import app.aistudio.model.RouteData
import com.talvovex.publish.data.AIStudioPublishData
import com.alrivik.feature.searchpage.mellazo.imagepicker.ImagePickerItem
import java.util.concurrent.atomic.AtomicReference

class AsPublishViewModel {

    var routeData: RouteData = RouteData()
    val imageList = AtomicReference<List<AIStudioImageData?>>(ArrayList())

    val renderType = AtomicReference(RenderType.NULL)

    enum class RenderType {
        NULL, IMAGE, VIDEO, PAG
    }

    fun setImageList(imageList: List<AIStudioImageData?>?) {
        if (imageList != null) {
            // A null list is ignored. distinctBy keeps the first item per URL, and all null items
            // share the key null, so at most one null is kept.
            this.imageList.set(imageList.distinctBy { it?.url }.toMutableList())
        }
    }

    fun setSelectedImages(selectedImages: List<ImagePickerItem>?) {
        if (selectedImages != null) {
            if (routeData.publishData == null) {
                routeData.publishData = AIStudioPublishData()
            }
            // Each item overwrites description and sourceUrl, so the last selected item's values
            // win. Content, prompt, attachment and videoInfo are cleared.
            val newImages = selectedImages.map {
                AIStudioImageData(
                    it.resourceId,
                    it.url,
                    it.format,
                    it.size,
                    it.width,
                    it.height,
                    if (it.isPrivate) 1 else 0,
                    it.isPrivate,
                    it.description
                ).also { imageData ->
                    routeData.publishData?.description = it.description
                    routeData.publishData?.content = ""
                    routeData.publishData?.prompt = ""
                    imageData.remark = it.remark
                    routeData.publishData?.sourceUrl = it.sourceUrl
                    routeData.publishData?.attachment = null
                    routeData.publishData?.videoInfo = null
                }
            }
            // publishData.images keeps duplicates, but imageList below is de-duplicated by URL.
            // For example, picking A, B, A stores 3 and 2 entries.
            routeData.publishData?.images = newImages.toMutableList()
            imageList.set(selectedImages.map {
                AIStudioImageData(
                    it.resourceId,
                    it.url,
                    it.format,
                    it.size,
                    it.width,
                    it.height,
                    if (it.isPrivate) 1 else 0,
                    it.isPrivate,
                    it.description
                ).apply {
                    remark = it.remark
                }
            }.distinctBy { it.url }.toMutableList())
        }
    }

    /**
     * The order sets the priority: images, then video, then attachment. Because setSelectedImages
     * clears video and attachment, a later call gives IMAGE, or NULL for an empty selection.
     */
    fun updateRenderType() {
        val isImage = routeData.publishData?.images.isNullOrEmpty().not()
        if (isImage) {
            renderType.set(RenderType.IMAGE)
        } else if (routeData.publishData?.videoInfo != null) {
            renderType.set(RenderType.VIDEO)
        } else if (routeData.publishData?.attachment != null) {
            renderType.set(RenderType.PAG)
        } else {
            renderType.set(RenderType.NULL)
        }
    }

    fun setRenderType(type: RenderType) {
        renderType.set(type)
    }
}
