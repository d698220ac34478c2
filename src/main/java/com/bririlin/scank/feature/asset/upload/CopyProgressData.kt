/*
 * Overwrites the task's progress data with that of the record held in the ref.
 */
package com.bririlin.scank.feature.asset.upload

import kotlin.jvm.internal.Ref

internal fun copyProgressData(
    task: AssetIncreaseTaskRecord,
    record: Ref.ObjectRef<AssetIncreaseTaskRecord>
) {
    task.progressData = record.element.progressData
}
