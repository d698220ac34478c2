// Stand-in for the maker's Flutter page-container library (not taken from any registry): keeps the open containers in
// the order they were shown; the last one is on top.
package com.idlefish.flutterboost.containers;

import java.util.ArrayDeque;
import java.util.Deque;

public class FlutterContainerManager {
    private static final FlutterContainerManager INSTANCE = new FlutterContainerManager();

    private final Deque<FlutterViewContainer> containers = new ArrayDeque<>();

    public static FlutterContainerManager instance() {
        return INSTANCE;
    }

    public synchronized FlutterViewContainer getTopContainer() {
        return containers.peekLast();
    }

    public synchronized void addContainer(FlutterViewContainer container) {
        if (container != null && !containers.contains(container)) {
            containers.addLast(container);
        }
    }

    /** Moves the container to the top (adding it when new). */
    public synchronized void activateContainer(FlutterViewContainer container) {
        if (container != null) {
            containers.remove(container);
            containers.addLast(container);
        }
    }

    public synchronized void removeContainer(FlutterViewContainer container) {
        containers.remove(container);
    }

    public synchronized int getContainerSize() {
        return containers.size();
    }
}
