package com.alrivik.util;

import android.app.Dialog;

import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * Keeps track of the cloud-save dialogs that are on screen: each dialog reports itself when
 * shown and when dismissed. Dialogs are held weakly.
 */
public final class WelleVex2LayoutObserver {

    public static final WelleVex2LayoutObserver INSTANCE = new WelleVex2LayoutObserver();

    private final Set<Dialog> showing = Collections.newSetFromMap(new WeakHashMap<Dialog, Boolean>());

    private WelleVex2LayoutObserver() {
    }

    public synchronized void onDialogShow(Dialog dialog) {
        if (dialog != null) {
            showing.add(dialog);
        }
    }

    public synchronized void onDialogDismiss(Dialog dialog) {
        showing.remove(dialog);
    }
}
