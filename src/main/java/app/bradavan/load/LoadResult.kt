/*
 * Pairs a load's outcome status with its elapsed time in milliseconds.
 */
package app.bradavan.load

import com.alrivik.feature.bradavan.stat.ResultStatus

data class LoadResult(
    var status: ResultStatus,
    var costTime: Long
)
