/*
 * A fixed set of three image styles used by the asset edit feature.
 */
package com.bririlin.scank.feature.assetedit

enum class ImageStyle {
    NORMAL, GRID, READING
}
