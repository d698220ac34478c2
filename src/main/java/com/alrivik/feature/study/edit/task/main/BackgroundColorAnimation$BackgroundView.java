package com.alrivik.feature.study.edit.task.main;

import android.content.Context;
import android.view.View;

class BackgroundColorAnimation$BackgroundView extends View {

    public BackgroundColorAnimation$BackgroundView(Context context) {
        super(context);
    }

    @Override
    public boolean hasOverlappingRendering() {
        return false;
    }
}
