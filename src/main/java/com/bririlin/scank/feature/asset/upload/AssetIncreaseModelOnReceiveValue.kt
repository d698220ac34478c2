/*
 * Passes one ProgressData value to the record's progress callback when invoked, and does nothing
 * if that callback is null.
 */
package com.bririlin.scank.feature.asset.upload

class AssetIncreaseModelOnReceiveValue(
    private val record: AssetIncreaseTaskRecord,
    private val value: ProgressData
) {
    operator fun invoke() {
        record.progressData?.onReceiveValue(value)
    }
}
