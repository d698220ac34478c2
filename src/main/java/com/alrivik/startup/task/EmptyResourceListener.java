/*
 * ResourceChangeListener that declares no members of its own, giving callers a listener instance.
 */
package com.alrivik.startup.task;

import com.uc.framework.resources.ResourceChangeListener;

public final class EmptyResourceListener implements ResourceChangeListener {
    // empty
}
