/*
 * Screen edge a panel opens from; panels treat Bottom apart from Left and Right.
 */
package com.alrivik.feature.player.ui.layers

enum class ShowFrom {
    Left,
    Right,
    Bottom
}
