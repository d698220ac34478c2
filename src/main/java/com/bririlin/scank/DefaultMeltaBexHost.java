package com.bririlin.scank;

import app.flutter.result.AppConstantsHolder;
import app.flutter.result.EmptyHandlerImpl;
import app.flutter.result.EmptyJumpHandler;
import hostservice.HostDispatcher;
import hostservice.HostRegistry;
import hostservice.HostTracker;

public class DefaultMeltaBexHost implements MeltaBexHost {

    /**
     * Each component is created with the host and never swapped out.
     */
    private final HostRegistry registry = new EmptyHandlerImpl();
    private final HostDispatcher dispatcher = new AppConstantsHolder();
    private final HostTracker tracker = new EmptyJumpHandler();

    public HostDispatcher getDispatcher() {
        return dispatcher;
    }

    public HostTracker getTracker() {
        return tracker;
    }

    public HostRegistry getRegistry() {
        return registry;
    }
}
