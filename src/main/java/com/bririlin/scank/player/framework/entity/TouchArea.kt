/*
 * Enumerates three touch regions: LEFT, CENTER and RIGHT.
 */
package com.bririlin.scank.player.framework.entity

enum class TouchArea {
    LEFT,
    CENTER,
    RIGHT
}
