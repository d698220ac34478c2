/*
 * Acts as a full-size overlay that holds the language grid and shows or hides it in step with the
 * view model. Source or target click events make it visible and set panelVisible, while a
 * non-blank picked language or a tap on the overlay hides it. panelVisible itself drives
 * visibility, so other code can open or close the panel through that value. The grid is created
 * lazily the first time the view becomes visible.
 */
package com.alrivik.feature.study.main.translation.lang;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import app.util5.StringUtils2;

/**
 * 语言修改容器
 */
public class LangContainerView extends FrameLayout {
    private LangViewModel viewModel;
    private boolean initialized = false;

    public LangContainerView(@NonNull Context context, LangViewModel viewModel) {
        super(context);
        this.viewModel = viewModel;

        // Deferred with post so setup runs after construction; once registered, panelVisible's
        // initial false hides the overlay and pickedLang's initial empty string is ignored.
        post(() -> {
            setOnClickListener(v -> dismiss());

            viewModel.getSourceClickEvent().observeEvent(o -> {
                if (o != null) {
                    setVisibility(VISIBLE);
                    this.viewModel.getPanelVisible().postValue(true);
                }
            });
            viewModel.getTargetClickEvent().observeEvent(o -> {
                if (o != null) {
                    setVisibility(VISIBLE);
                    this.viewModel.getPanelVisible().postValue(true);
                }
            });
            viewModel.getPickedLang().observeForever(lang -> {
                if (!StringUtils2.isBlank(lang)) {
                    dismiss();
                }
            });
            viewModel.getPanelVisible().observeForever(enable -> {
                if (enable) {
                    setVisibility(View.VISIBLE);
                } else {
                    setVisibility(View.GONE);
                }
            });
        });
    }

    /**
     * Hides directly and also posts false so every panelVisible observer sees the panel as closed.
     */
    protected void dismiss() {
        setVisibility(GONE);
        viewModel.getPanelVisible().postValue(false);
    }

    protected void addGridView(Context context, LangViewModel viewModel) {
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        this.setLayoutParams(layoutParams);
        this.setBackgroundColor(Color.TRANSPARENT);
        this.viewModel = viewModel;
        LangGridView langGridView = new LangGridView(context, viewModel);
        this.addView(langGridView);
    }

    /**
     * The initialized flag makes the grid get added only on the first VISIBLE call, before the
     * view appears.
     */
    @Override
    public void setVisibility(int visibility) {
        if (visibility == VISIBLE && !initialized) {
            initialized = true;
            addGridView(getContext(), viewModel);
        }
        super.setVisibility(visibility);
    }
}
