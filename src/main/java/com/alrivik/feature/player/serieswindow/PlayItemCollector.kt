/*
 * Reports each current play item to the series plugin as serialized text, then registers video
 * item events for the manager and lifecycle owner. Each emission goes through emit into record,
 * which runs the registration for every value, null ones included.
 */
package com.alrivik.feature.player.serieswindow

import androidx.lifecycle.LifecycleOwner
import com.bririlin.kmp.kmp_clouddrive.video.PlayItem
import com.alrivik.feature.player.SeriesVideoStoreManager
import app.config2.ServiceLazyHolder
import java.util.Objects
import app.clouddrive.jsapi.CloudVideoSeriesPlugin
import kotlinx.coroutines.flow.FlowCollector

internal class PlayItemCollector(
    private val videoManager: SeriesVideoStoreManager,
    private val lifecycleOwner: LifecycleOwner,
) : FlowCollector<PlayItem?> {
    override suspend fun emit(value: PlayItem?) {
        record(value)
    }

    private fun record(value: PlayItem?) {
        Objects.toString(value)
        if (value != null) {
            val fid = value.fileModel.fid
            // only items with a file id are reported as playing
            if (fid != null && fid.isNotEmpty()) {
                // Encodes the whole item with its generated serializer through the primary store
                // before handing it to the plugin.
                val message = ServiceLazyHolder.getPrimaryStore().encodeToString(PlayItem.serializer(), value)
                CloudVideoSeriesPlugin.getInstance()?.notifyPlayingVideo(message)
            }
        }
        CloudVideoSeriesAdapter.registerVideoItemEvent(videoManager, lifecycleOwner)
    }
}
