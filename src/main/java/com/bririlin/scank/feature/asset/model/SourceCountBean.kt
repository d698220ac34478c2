/*
 * Holds three nullable, mutable lists of QueryDetailV0 records for kotlinx.serialization, each
 * defaulting to null when absent.
 */
package com.bririlin.scank.feature.asset.model

import kotlinx.serialization.Serializable

@Serializable
data class SourceCountBean(
        var source: MutableList<QueryDetailV0>? = null,
        var uploadSource: MutableList<QueryDetailV0>? = null,
        var usage: MutableList<QueryDetailV0>? = null,
)
