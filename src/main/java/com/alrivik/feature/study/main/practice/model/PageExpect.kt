/*
 * Mutable set of processing options requested for one page image.
 */
package com.alrivik.feature.study.main.practice.model

data class PageExpect(
    var filterType: String,
    var removeHandwrite: Boolean,
    var autoCrop: Boolean
)
