package com.alrivik.ui.base.environment;

import android.app.Activity;
import android.content.Context;

/**
 * What controllers get in onCreate: the context they live in (the browser activity). MainController
 * creates a {@link WindowEnvironment} and hands it to ControllerCenter.
 */
public abstract class Environment {

    public abstract Context getContext();

    /** The activity when the context is one, else null. */
    public Activity getActivity() {
        Context context = getContext();
        return context instanceof Activity ? (Activity) context : null;
    }
}
