/*
 * Reports failure -1 with a null-or-empty picture list message, if a callback is set.
 */
package com.bririlin.scank.feature.asset.upload

import kotlin.jvm.internal.Ref

internal fun failPicListEmpty(record: Ref.ObjectRef<AssetIncreaseTaskRecord>) {
    record.element.uploadCallBack?.onFailure(-1, "picList isNullOrEmpty")
}
