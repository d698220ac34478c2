/*
 * Hosts at most one bottom panel at a time, created by a factory from its type. Switching types
 * sends ON_DESTROY to the old panel and ON_RESUME to the new one. A view model set at any time is
 * bound to the current panel and to each panel created afterwards.
 */
package com.alrivik.feature.study.edit.view;

import android.content.Context;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;

import com.alrivik.feature.study.edit.CyleRioViewModel;
import com.alrivik.feature.study.edit.topic.TopicBottomPanel;

public class CustomBottomPanel extends FrameLayout {

    private BottomPanel.Type panelType;
    private BottomPanel currentPanel;
    private final BottomPanelFactory panelFactory;
    private CyleRioViewModel viewModel;

    public CustomBottomPanel(@NonNull Context context) {
        super(context);
        panelFactory = new BottomPanelFactory(context);
    }

    public void setViewModel(CyleRioViewModel viewModel) {
        this.viewModel = viewModel;
        if (currentPanel != null) {
            ((TopicBottomPanel) currentPanel).bind(viewModel);
        }
    }

    /**
     * Returns true only when a new panel was added; asking again for the current type changes
     * nothing, and Type.NULL hides this container. Because of the casts, panels from the factory
     * must be both TopicBottomPanel and BottomPanelBase.
     */
    public boolean showPanel(BottomPanel.Type type) {
        if (panelType == type) {
            return false;
        }
        panelType = type;
        // The old panel is destroyed and its view is removed.
        // The new view, if any, is then added in its place.
        if (currentPanel != null) {
            ((BottomPanelBase) currentPanel).getLifecycleRegistry().handleLifecycleEvent(Lifecycle.Event.ON_DESTROY);
            removeAllViews();
            currentPanel = null;
        }
        if (type == BottomPanel.Type.NULL) {
            removeAllViews();
            setVisibility(GONE);
            return false;
        }
        setVisibility(VISIBLE);
        BottomPanel panel = panelFactory.createPanel(type);
        if (viewModel != null) {
            ((TopicBottomPanel) panel).bind(viewModel);
        }
        BottomPanelBase basePanel = (BottomPanelBase) panel;
        basePanel.getLifecycleRegistry().handleLifecycleEvent(Lifecycle.Event.ON_RESUME);
        // The panel view takes the full width, and its height wraps its content.
        addView(((TopicBottomPanel) basePanel).getView(), new LayoutParams(-1, -2));
        currentPanel = basePanel;
        return true;
    }
}
