/*
 * Hands the uploaded asset item to the record's callback as a success, when a callback is set.
 */
package com.bririlin.scank.feature.asset.upload

import com.bririlin.scank.feature.asset.model.AssetItem
import kotlin.jvm.internal.Ref

internal fun succeedUpload(
    record: Ref.ObjectRef<AssetIncreaseTaskRecord>,
    item: AssetItem
) {
    record.element.uploadCallBack?.onSuccess(item)
}
