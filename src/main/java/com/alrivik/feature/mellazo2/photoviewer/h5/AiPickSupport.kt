package com.alrivik.feature.mellazo2.photoviewer.h5

import message.EventDispatcher
import message.MessageIds

/**
 * Default back-key action of the photo viewer window: asks the viewer controller to close the
 * viewer on top.
 */
class AiPickSupport : () -> Unit {
    override fun invoke() {
        EventDispatcher.getInstance().sendMessage(MessageIds.CLOSE_PHOTO_VIEWER)
    }
}
