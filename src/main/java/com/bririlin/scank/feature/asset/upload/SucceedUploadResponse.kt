/*
 * Passes the response asset item to the record's success callback; nothing happens when no
 * callback is set.
 */
package com.bririlin.scank.feature.asset.upload

import com.bririlin.scank.feature.asset.model.AssetItem
import kotlin.jvm.internal.Ref

internal fun succeedUploadResponse(
    record: Ref.ObjectRef<AssetIncreaseTaskRecord>,
    response: AssetItem
) {
    record.element.uploadCallBack?.onSuccess(response)
}
