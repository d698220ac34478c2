package com.alrivik.ui.base.environment.windowmanager;

/**
 * A window kind that the window manager keeps on its stacks (ChatWindow is one); callers only test
 * for the kind, so it declares no members of its own.
 */
public interface ManagedWindow {
}
