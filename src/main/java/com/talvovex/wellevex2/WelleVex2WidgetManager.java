/*
 * Creates, for each tab, an upload widget, a template widget linked to it and a transition driving
 * both, and keeps them in index-matched lists. It switches visibility between tabs and pushes
 * panel-mode changes to every upload widget. bindTabs must run first so there are widgets to act
 * on, and attachHost must precede applyPanelMode because the latter writes into the stored open
 * params.
 */
package com.talvovex.wellevex2;

import android.animation.ValueAnimator;
import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;

import action.ActionHandler;

import com.talvovex.wellevex.WelleVexOpenParams;
import com.talvovex.wellevex.tab.TabItemData;
import com.talvovex.wellevex2.tab.common.template.WelleVex2TemplateWidget;
import com.talvovex.wellevex2.tab.common.upload.WelleVex2UploadWidget;
import com.alrivik.feature.mellazo2.dialog.MellaZoPanelNavigateManger.MellaZoPanelMode;

import java.util.ArrayList;
import java.util.List;

/**
 * 按 tab 管理上传控件、模板控件及其过渡动画
 */
class WelleVex2WidgetManager {
    private Context context;
    private List<TabItemData> tabs;
    /**
     * Index i in these three lists always belongs to tabs.get(i).
     */
    private List<WelleVex2UploadWidget> uploadWidgets = new ArrayList<>();
    private List<WelleVex2TemplateWidget> templateWidgets = new ArrayList<>();
    private List<UploadTemplateTransition> transitions = new ArrayList<>();
    private ActionHandler callback;
    private WelleVexOpenParams openParams;

    public WelleVex2WidgetManager(@NonNull Context context, ActionHandler callback) {
        this.context = context;
        this.callback = callback;
        ValueAnimator.ofPropertyValuesHolder();
    }

    /**
     * An out-of-range index returns null instead of throwing.
     */
    public WelleVex2TemplateWidget getTemplateWidget(int tabIndex) {
        if (tabIndex < 0 || tabIndex >= templateWidgets.size()) {
            return null;
        }
        return templateWidgets.get(tabIndex);
    }

    /**
     * Returns the live list, not a copy.
     */
    public List<WelleVex2TemplateWidget> getTemplateWidgets() {
        return templateWidgets;
    }

    public WelleVex2UploadWidget getUploadWidget(int tabIndex) {
        if (tabIndex < 0 || tabIndex >= uploadWidgets.size()) {
            return null;
        }
        return uploadWidgets.get(tabIndex);
    }

    public List<WelleVex2UploadWidget> getUploadWidgets() {
        return uploadWidgets;
    }

    /**
     * The widget lists and transitions are rebuilt on each call. Each upload widget still holds
     * its own current transition.
     */
    public void bindTabs(List<TabItemData> tabs) {
        // Old widgets are dropped from the lists without being detached here. A null tab list
        // leaves all three lists empty.
        this.tabs = tabs;
        uploadWidgets.clear();
        templateWidgets.clear();
        transitions.clear();
        if (tabs != null) {
            int size = tabs.size();
            for (int i = 0; i < size; i++) {
                TabItemData data = tabs.get(i);
                // The tab's extra data configures both widgets.
                WelleVex2UploadWidget fileWidget = new WelleVex2UploadWidget(context, callback, data.getExtra());
                uploadWidgets.add(fileWidget);
                WelleVex2TemplateWidget templateWidget = new WelleVex2TemplateWidget(context, callback,
                        data.getExtra());
                templateWidget.setUploadWidget(fileWidget);
                templateWidgets.add(templateWidget);
                UploadTemplateTransition animator = new UploadTemplateTransition(fileWidget, templateWidget);
                transitions.add(animator);
                // Storing the transition on the upload widget is how applyPanelMode finds it
                // later.
                fileWidget.setTabViewAnimator(animator);
            }
        }
    }

    /**
     * Unselected upload widgets become INVISIBLE and keep their space, while unselected template
     * widgets become GONE. An out-of-range index hides all of them.
     */
    public void showSelectedTab(int tabIndex) {
        int size = uploadWidgets.size();
        View view;
        for (int i = 0; i < size; i++) {
            view = uploadWidgets.get(i);
            if (view != null) {
                view.setVisibility(i == tabIndex ? View.VISIBLE : View.INVISIBLE);
            }
        }
        size = templateWidgets.size();
        for (int i = 0; i < size; i++) {
            view = templateWidgets.get(i);
            if (view != null) {
                view.setVisibility(i == tabIndex ? View.VISIBLE : View.GONE);
            }
        }
    }

    /**
     * openParams must be non-null. It stores later mode changes, and its current mode is applied
     * at once.
     */
    public void attachHost(WelleVexOpenParams openParams) {
        this.openParams = openParams;

        MellaZoPanelMode targetMode = openParams.getPanelMode();
        applyPanelMode(targetMode);
    }

    public void applyPanelMode(MellaZoPanelMode targetMode) {
        openParams.setPanelMode(targetMode);
        for (WelleVex2UploadWidget widget : uploadWidgets) {
            widget.panelMode = targetMode;
            UploadTemplateTransition animator = widget.tabViewAnimator;
            if (animator != null) {
                // Only a shown widget animates, meaning it and its ancestors are visible and
                // attached. Hidden tabs jump straight to the target, so they appear already
                // settled when selected.
                animator.startTransition(targetMode, widget.isShown());
            }
        }
    }
}
