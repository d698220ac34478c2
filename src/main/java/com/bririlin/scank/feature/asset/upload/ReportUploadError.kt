/*
 * Forwards the throwable's message, which may be null, to the callback as failure -1.
 */
package com.bririlin.scank.feature.asset.upload

import kotlin.jvm.internal.Ref

internal fun reportUploadError(
    record: Ref.ObjectRef<AssetIncreaseTaskRecord>,
    e: Throwable
) {
    record.element.uploadCallBack?.onFailure(-1, e.message)
}
