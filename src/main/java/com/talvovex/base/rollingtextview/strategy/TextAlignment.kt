package com.talvovex.base.rollingtextview.strategy

/** Text alignment options for the view */
enum class TextAlignment {
    Left,
    Right,
    Center,
}
