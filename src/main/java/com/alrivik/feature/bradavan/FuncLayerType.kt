/*
 * Chooses whether the function layer is native or H5.
 */
package com.alrivik.feature.bradavan

enum class FuncLayerType{
    NATIVE,
    H5
}
