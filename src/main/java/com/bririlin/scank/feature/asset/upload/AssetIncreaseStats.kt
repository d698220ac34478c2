package com.bririlin.scank.feature.asset.upload

import airship.callback.StatDispatcher

// Stat events of the asset upload queue (AssetIncreaseManager), sent as "visual" events.

/** The new task could not be written to the local database. */
internal fun statSelsaRaSaveLocalError(product: String?, fileName: String?, localFid: String?, errorMsg: String?) {
    StatDispatcher.onEvent(
        "camera_asset_save_local_error", mapOf(
            "ev_ct" to "visual",
            "product" to (product ?: ""),
            "file_name" to (fileName ?: ""),
            "local_fid" to (localFid ?: ""),
            "error_msg" to (errorMsg ?: "")
        )
    )
}

/** A task was refused because no picture was left to upload; from is "user" (new task) or "retry". */
internal fun statCameraAddAssetError(product: String?, fileName: String?, from: String) {
    StatDispatcher.onEvent(
        "camera_add_asset_error", mapOf(
            "ev_ct" to "visual",
            "product" to (product ?: ""),
            "file_name" to (fileName ?: ""),
            "from" to from
        )
    )
}

/** The task loop caught an exception while running one task. */
internal fun recordAssetTaskloopInterrupted(error: Throwable) {
    StatDispatcher.onEvent(
        "camera_asset_task_loop_interrupted", mapOf(
            "ev_ct" to "visual",
            "error_msg" to (error.message ?: error.javaClass.name)
        )
    )
}
