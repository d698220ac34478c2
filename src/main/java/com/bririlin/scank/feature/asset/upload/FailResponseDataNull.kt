/*
 * Reports failure -1 for null response data, if the record has a callback.
 */
package com.bririlin.scank.feature.asset.upload

import kotlin.jvm.internal.Ref

internal fun failResponseDataNull(record: Ref.ObjectRef<AssetIncreaseTaskRecord>) {
    record.element.uploadCallBack?.onFailure(-1, "response data is null")
}
