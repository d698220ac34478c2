/*
 * Translation target that also reports a hard-coded bottom margin and a bottom padding.
 */
package com.alrivik.chat.input.imeani;

public interface ImeBottomTarget extends TranslationTarget {

    float getHardcodeBottomMargin();

    float getBottomPadding();
}
