/*
 * Rebuilds the chain of image keys for a layer stack so that each intermediate state can be
 * addressed.
 */
package com.bririlin.kmp_ai_studio.image_editor_v2.draft.util

import com.bririlin.kmp_ai_studio.image_editor_v2.draft.protocol.DraftLayer

import io.ktor.util.sha1

// 依次以 sha1(上一个 key + 图层 id) 推导每一层的图像 key，按从最新一层到原图的顺序输出
@OptIn(ExperimentalStdlibApi::class)
fun List<DraftLayer>.asImageKeys(baseImageKey: String): Sequence<String> = sequence {
    // Keys are collected before any is yielded. n layers give n+1 keys, so an empty list yields
    // only the base key.
    val result = mutableListOf(baseImageKey)
    var currentKey = baseImageKey
    this@asImageKeys.forEach { layer ->
        currentKey += layer.id()
        currentKey = sha1(currentKey.encodeToByteArray()).toHexString()
        result.add(currentKey)
    }
    // For layers A then B the output is key(B), key(A), then the base key.
    result.asReversed().forEach { yield(it) }
}
