package com.brarelor.panel.resource;

/**
 * Load state of a resource panel's data: INIT before loading starts, LOADING while tabs/nodes are
 * fetched, then SUCCESS or FAILURE. Panels show it through their resource load view.
 */
public enum ResourceLoadState {
    INIT,
    LOADING,
    SUCCESS,
    FAILURE
}
