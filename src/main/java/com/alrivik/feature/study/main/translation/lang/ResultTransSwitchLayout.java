/*
 * A switch bar variant with a transparent background whose texts, swap icon and arrows are tinted
 * 0xFF222222 instead of the base white.
 */
package com.alrivik.feature.study.main.translation.lang;

import android.content.Context;
import android.graphics.Color;

import androidx.annotation.NonNull;

public class ResultTransSwitchLayout extends BaseTranslationSwitchLayout {

    public ResultTransSwitchLayout(@NonNull Context context, LangViewModel viewModel) {
        super(context, viewModel);
        setLayoutForeground(0xFF222222);
    }

    @Override
    protected void setLayoutBackground(Context context) {
        setBackgroundColor(Color.TRANSPARENT);
    }
}
