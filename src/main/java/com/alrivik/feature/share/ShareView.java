package com.alrivik.feature.share;

/**
 * A share panel that can be closed by its presenter (LongPicSharer.dismissShare).
 */
public interface ShareView {
    void dismiss();
}
