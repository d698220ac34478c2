package com.alrivik.feature.answer.view;

import android.content.Context;
import android.graphics.Color;

import com.alrivik.ui.base.environment.windowmanager.AbsWindow;

/**
 * Empty, transparent window pushed over the stack while the flow window is up, so that key
 * events (back) reach its dispatchKeyEvent first.
 */
public class FlowBlockView extends AbsWindow {

    public FlowBlockView(Context context) {
        super(context);
        setWindowNickName("flow_block");
        setEnableBlurBackground(false);
        setEnableSwipeGesture(false);
        setBackgroundColor(Color.TRANSPARENT);
    }
}
