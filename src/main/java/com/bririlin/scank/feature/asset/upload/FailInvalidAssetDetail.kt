/*
 * Reports an invalid asset detail to the record's callback as failure -1, if a callback is set.
 */
package com.bririlin.scank.feature.asset.upload

import kotlin.jvm.internal.Ref

internal fun failInvalidAssetDetail(record: Ref.ObjectRef<AssetIncreaseTaskRecord>) {
    record.element.uploadCallBack?.onFailure(-1, "invalid asset detail")
}
