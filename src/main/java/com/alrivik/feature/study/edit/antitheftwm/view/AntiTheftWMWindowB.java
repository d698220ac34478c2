/*
 * Variant of the watermark window that uses an AntiTheftLevel3BottomPanel as its footer and adds
 * no header or edit panel, with a light gray background on the window, its status bar and the
 * content container. The bottom panel is created in addFooterView and kept so callers can reach it
 * through getBottomPanel.
 */
package com.alrivik.feature.study.edit.antitheftwm.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.RestrictTo;
import androidx.lifecycle.LifecycleOwner;

import com.alrivik.feature.study.edit.antitheftwm.AntiTheftContext;
import com.alrivik.feature.study.edit.antitheftwm.AntiTheftViewModel;

@SuppressLint("ViewConstructor")
@RestrictTo(RestrictTo.Scope.LIBRARY)
public class AntiTheftWMWindowB extends AbsAntiTheftWMWindow {
    /**
     * Stays null until addFooterView has run.
     */
    private AntiTheftLevel3BottomPanel bottomPanel;

    public AntiTheftWMWindowB(
        Context context,
        AntiTheftContext antiTheftContext,
        AntiTheftViewModel controller,
        LifecycleOwner lifecycleOwner
    ) {
        super(context, antiTheftContext, controller, lifecycleOwner);
        setBackgroundColor(0xfff4f5fa);
        // The status bar gets the same color as the window background so the two read as one
        // surface.
        mStatusBarParam.setStatusBarColor(0xfff4f5fa);
    }

    @Override
    protected void initContent(Context context, AntiTheftContext antiTheftContext, AntiTheftViewModel controller) {
        super.initContent(context, antiTheftContext, controller);
        container.setBackgroundColor(0xfff4f5fa);
    }

    public AntiTheftLevel3BottomPanel getBottomPanel() {
        return bottomPanel;
    }

    @Override
    public void addFooterView(LinearLayout bottomContainer) {
        AntiTheftLevel3BottomPanel panel = new AntiTheftLevel3BottomPanel(getContext(), antiTheftContext, viewModel, lifecycleOwner);
        // Stored before being added, so getBottomPanel returns this instance from then on.
        bottomPanel = panel;
        bottomContainer.addView(panel, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public void addHeaderView(LinearLayout topContainer) {

    }

    @Override
    protected void initEvents() {
        super.initEvents();
    }

}
