package com.talvovex.home.comment.panel;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.lifecycle.LifecycleOwner;

import com.talvovex.home.comment.base.AbsPanelWindow;

/**
 * The transparent window the comment panel is pushed in: the panel (a bottom sheet) fills the window's layer
 * container over the page below. The lifecycle owner is the window's lifecycle helper the panel observes with.
 */
public class AIUgcCommentWindow extends AbsPanelWindow {
    private final View panel;
    private final LifecycleOwner lifecycleOwner;

    public AIUgcCommentWindow(Context context, View panel, LifecycleOwner lifecycleOwner) {
        super(context);
        this.panel = panel;
        this.lifecycleOwner = lifecycleOwner;
        if (panel != null) {
            if (panel.getParent() instanceof ViewGroup) {
                ((ViewGroup) panel.getParent()).removeView(panel);
            }
            getLayerContainer().addView(panel, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    public View getPanel() {
        return panel;
    }

    public LifecycleOwner getLifecycleOwner() {
        return lifecycleOwner;
    }
}
