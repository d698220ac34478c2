package com.bririlin.scank.feature.asset.upload

import kotlinx.coroutines.flow.MutableStateFlow

/**
 * The asset task being uploaded, as last posted by [AssetIncreaseModel]: the record itself, and
 * while images go to storage the share done so far (0..1), a text and the image count.
 */
data class AssetRecordModifyModelHolder(
    val record: AssetIncreaseTaskRecord,
    val progress: Float? = null,
    val desc: String? = null,
    val total: Int? = null,
)

/** Latest state of the running asset task; [AssetIncreaseModel] sets it on the main thread. */
val mutableNotifyObs = MutableStateFlow<AssetRecordModifyModelHolder?>(null)

/** Latest upload-state change ("upload_state", "local_fid" and, once known, "fid"), set on the main thread. */
val mutableUploadStateObs = MutableStateFlow<Map<String, Any?>?>(null)
