/*
 * Reports that no upload is needed as failure -1, if a callback is set.
 */
package com.bririlin.scank.feature.asset.upload

import kotlin.jvm.internal.Ref

internal fun failNotNeedUpload(record: Ref.ObjectRef<AssetIncreaseTaskRecord>) {
    record.element.uploadCallBack?.onFailure(-1, "not need upload")
}
