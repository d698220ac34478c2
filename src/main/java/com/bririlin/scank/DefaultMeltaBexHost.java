/*
 * Supplies a MeltaBexHost whose three listener roles are filled by fixed default objects, created
 * once per host and handed out by getters.
 */
package com.bririlin.scank;

import app.flutter.result.AppConstantsHolder;
import app.flutter.result.EmptyHandlerImpl;
import app.flutter.result.EmptyJumpHandler;
import app.flutter.result.TransformListener;
import app.flutter.result.WelleVex2CloseClickListener;
import app.flutter.result.WelleVex2CollapseClickListener;

public class DefaultMeltaBexHost implements MeltaBexHost {

    /**
     * Field names do not follow their types here: registry is a close-click listener, dispatcher a
     * transform listener and tracker a collapse-click listener.
     */
    private final WelleVex2CloseClickListener registry = new EmptyHandlerImpl();
    private final TransformListener dispatcher = new AppConstantsHolder();
    private final WelleVex2CollapseClickListener tracker = new EmptyJumpHandler();

    public TransformListener getDispatcher() {
        return dispatcher;
    }

    public WelleVex2CollapseClickListener getTracker() {
        return tracker;
    }

    public WelleVex2CloseClickListener getRegistry() {
        return registry;
    }
}
