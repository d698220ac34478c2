/*
 * Lists animation modes; each entry carries a first-image wait flag and a wait time.
 */
package com.alrivik.feature.bradavan

enum class Anim(val waitForFirstImage: Boolean, val waitTime: Long) {
    NONE(false, 0), Translate(false, 0), P2P(false, 0)
}
