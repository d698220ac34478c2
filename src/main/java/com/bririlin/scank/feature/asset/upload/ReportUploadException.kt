/*
 * Passes the throwable's message, which may be null, to the record's callback as failure -1.
 */
package com.bririlin.scank.feature.asset.upload

import kotlin.jvm.internal.Ref

internal fun reportUploadException(
    record: Ref.ObjectRef<AssetIncreaseTaskRecord>,
    e: Throwable
) {
    record.element.uploadCallBack?.onFailure(-1, e.message)
}
