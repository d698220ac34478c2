/*
 * Holds an upload's total amount and the amount uploaded so far.
 */
package com.bririlin.scank.feature.asset.upload

data class ProgressData(
    val total: Int,
    val uploadSize: Int,
)
