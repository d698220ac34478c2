/*
 * Gives the record's finish listeners the file id and task id, then removes all of them so none
 * are notified again.
 */
package com.bririlin.scank.feature.asset.upload

import kotlin.jvm.internal.Ref

internal fun notifyFinishAndClear(record: Ref.ObjectRef<AssetIncreaseTaskRecord>) {
    record.element.notifyFinishListener(
        mapOf(
            "fid" to record.element.getFileId(),
            "taskId" to record.element.taskId
        )
    )
    record.element.removeAllFinishListener()
}
