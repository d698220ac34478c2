package com.uc.compass.export.view;

import android.content.Context;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.uc.compass.page.singlepage.UIMsg;

/**
 * Base class of the web loading views
 */
public abstract class BaseWebLoadingView extends FrameLayout implements UIMsg.Command {
    /**
     * The registered handler; may stay null, in which case sendEvent drops messages.
     */
    protected UIMsg.Event event;

    public BaseWebLoadingView( @NonNull Context context) {
        super(context);
    }

    /**
     * Each module that inherits from BaseWebLoadingView starts loading
     */
    public abstract void startLoading();

    /**
     * Each module that inherits from BaseWebLoadingView stops loading
     */
    public abstract void stopLoading();

    /**
     * Does nothing by default; subclasses override to react to commands.
     */
    @Override
    public void handleCommand(int command, UIMsg.Params params, UIMsg.Params secParams) {

    }

    /**
     * Send messages to the registered event handler
     * @param args message id
     */
    protected void sendEvent(int args) {
        // Events sent before setUIMsgEvent is called are silently dropped.
        if (event != null) {
            event.handleEvent(args, null, null);
        }
    }

    /**
     * Register the callback function of Event
     * @param event event handler
     */
    public void setUIMsgEvent(UIMsg.Event event) {
        this.event = event;
    }
}
