package com.alrivik.feature.mellazo2.photoviewer.h5

import app.aistudio.model.PublishParams
import com.alibaba.fastjson.JSON
import message.EventDispatcher
import message.MessageIds

/**
 * Hands a photo-viewer publish request to the publish page, the same way the "publish" deeplink does: the album
 * payload (written with its JSON names) is read into publish data by PublishParams.parseData, and the request goes out
 * as OPEN_AI_STUDIO_PUBLISH.
 */
object AlbumPublishHelper {

    fun gotoPublish(wrapper: AlbumPublishWrapper) {
        val params = PublishParams()
        params.enterFrom = wrapper.enterFrom ?: ""
        params.isEditPic = wrapper.isEditPic ?: false
        params.data = params.parseData(wrapper.data?.let { JSON.toJSONString(it) })
        EventDispatcher.getInstance().sendMessage(MessageIds.OPEN_AI_STUDIO_PUBLISH, 0, 0, params)
    }
}
