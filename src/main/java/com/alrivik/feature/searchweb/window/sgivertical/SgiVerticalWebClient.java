package com.alrivik.feature.searchweb.window.sgivertical;

import com.alrivik.feature.searchweb.window.suggest.SgiWindowCallback;
import com.alrivik.ui.base.environment.windowmanager.WindowManager2;

/** Presenter of a vertical search window: the sgi window presenter. */
public class SgiVerticalWebClient extends SgiWindowCallback {

    public SgiVerticalWebClient(WindowManager2 windowManager) {
        super(windowManager);
    }
}
