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
}
