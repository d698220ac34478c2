package com.alrivik.feature.airship.widget.window;

import android.content.Context;

import com.alrivik.ui.base.environment.windowmanager.AbsWindow;

/**
 * Empty window put into the airship content window when no page matches the link. Its callbacks
 * ignore every event.
 */
public class DefaultContentWindow extends AbsWindow implements WindowContainer {
    private WindowContainer.WindowContainerEvent containerEvent;

    public DefaultContentWindow(Context context) {
        super(context);
        setWindowNickName("DefaultContentWindow");
        setWindowCallBacks(new EmptyWindowListener(this));
    }

    @Override
    public AbsWindow getContentWindow() {
        return this;
    }

    @Override
    public void setWindowContainerEvent(WindowContainer.WindowContainerEvent windowContainerEvent) {
        this.containerEvent = windowContainerEvent;
    }

    @Override
    public void onCreate() {
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onStop() {
    }

    @Override
    public void onDestroy() {
    }
}
