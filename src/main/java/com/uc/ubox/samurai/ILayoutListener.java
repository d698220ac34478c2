package com.uc.ubox.samurai;

/**
 * Told by the document once its layout pass has given the element its final size.
 */
public interface ILayoutListener {
    void onLayoutFinished();
}
