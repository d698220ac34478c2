package app.oblabex.callback;

import com.alrivik.feature.searchweb.window.suggest.SgiWindowCallback;
import com.alrivik.ui.base.environment.windowmanager.WindowManager2;

/** Presenter of a feed search window: the sgi window presenter. */
public class OblaBexWindowCallback extends SgiWindowCallback {

    public OblaBexWindowCallback(WindowManager2 windowManager) {
        super(windowManager);
    }
}
