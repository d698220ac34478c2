/*
 * Publishes with no images; video maps are sent only when videoInfo exists.
 */
package com.talvovex.publish

internal fun AIStudioPublishWindow.uploadVideoNetMediaAction() {
    val videoMaps = if (publishData?.videoInfo != null) {
        videoNetMaps()
    } else emptyList()
    sendPublish(emptyList(), videoMaps)
}
