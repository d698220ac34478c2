package com.uc.ubox.delegate;

import android.graphics.Typeface;

public interface IResDelegate {
    Typeface getFontTypeface(String alias);

    float getFontSizeByType(String type);

    int getColor(String name);
}
