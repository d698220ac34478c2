package com.brarelor.panel.resource;

import android.content.Context;
import android.util.AttributeSet;

import com.brarelor.panel.CommonToolPanel;
import com.brarelor.panel.PanelStateListener;
import com.brarelor.panel.ToolPanelNavigator;

import node.NodeUIWrapper;

/**
 * The old-style resource panel: a common tool panel (content above the bottom shell) whose
 * subclasses, the mosaic and filter panels, react to the node the user picks. Only the members
 * the first-commit files use are here (the rest of the class is not in the tree). Those files
 * read the constants into a local that is never used (a class-load trigger left by the
 * compiler), so no caller depends on the values.
 */
public abstract class OldResourcePanel extends CommonToolPanel {
    public static final int DEFAULT_FLAGS = 0;
    public static final int INIT_MARKER = 1;

    public OldResourcePanel(Context context, ToolPanelNavigator.RouteParams routeParams,
            PanelStateListener toolPanelCallback, ToolPanelNavigator toolPanelNavigator, AttributeSet attrs) {
        super(context, routeParams, toolPanelCallback, toolPanelNavigator, attrs);
    }

    /** A node of the panel was picked; the subclass applies it. */
    public void onNodeSelected(NodeUIWrapper nodeUIWrapper) {
    }
}
