/*
 * Starts a file pick by packing the type filter, maximum count and storage scene into JSON and
 * sending it as a pick-file message, with a callback that forwards the reply to the listener.
 */
package com.alrivik.chat.upload

import com.uc.base.jssdk.JSApiParams
import com.ucweb.common.util.permission.scene.StorageScene
import org.json.JSONObject
import message.EventDispatcher
import message.MessageIds

internal class FilePickRequest(private val filterType: String) {

    fun pickFiles(maxCount: Int, listener: PickImagesListener) {
        val params = JSONObject()
        try {
            params.put("file_type", filterType)
            params.put("maxCount", maxCount)
            params.put("scene", StorageScene.FILE_MANAGER)
        } catch (e: Exception) {
            listener.onPicked(PickOriginResult())
            return
        }
        val callback = PickResultCallback(listener)
        val jsParams = JSApiParams().apply { k(params) }
        EventDispatcher.getInstance().sendMessage(MessageIds.MSG_PICK_FILE, 0, 0, jsParams, callback)
    }

}
