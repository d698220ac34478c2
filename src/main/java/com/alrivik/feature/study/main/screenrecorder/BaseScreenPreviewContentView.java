/*
 * Base for a light grey preview container that fills itself from an item list, then builds its
 * other views through two subclass hooks.
 */
package com.alrivik.feature.study.main.screenrecorder;

import android.content.Context;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import java.util.List;

public abstract class BaseScreenPreviewContentView extends FrameLayout {

    public BaseScreenPreviewContentView(
            @NonNull Context context, List<Object> objects,
            ScreenRecorderShareListener listener,
            ScreenRecorderConfig config) {
        super(context);
        setBackgroundColor(0xfff0f0f0);
        // Both hooks run inside this constructor, before the subclass's field initializers. They
        // must not rely on subclass fields being set.
        populateItems(context, objects);
        initViews();
    }

    abstract void populateItems(Context context, List<Object> items);

    abstract void initViews();

}
