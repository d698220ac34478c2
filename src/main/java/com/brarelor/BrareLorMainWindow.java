package com.brarelor;

import android.content.Context;

import com.alrivik.ui.base.environment.windowmanager.AbsWindow;

/**
 * The image editor's main window. Only its type is used here so far (the publish controller
 * handles soft input for it as well); its content is added by the editor as layers.
 */
public class BrareLorMainWindow extends AbsWindow {

    public BrareLorMainWindow(Context context) {
        super(context);
    }
}
