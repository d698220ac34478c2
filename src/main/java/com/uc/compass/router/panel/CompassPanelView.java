package com.uc.compass.router.panel;

import android.content.Context;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.uc.compass.app.LoadUrlParams;
import com.uc.compass.export.WebCompass;
import com.uc.compass.page.CompassPageFactory;
import com.uc.compass.page.ICompassPage;
import com.uc.compass.page.model.CompassPageInfo;

import java.util.Map;

/**
 * A panel that slides up from the bottom and hosts one compass page, made for the URL it was given
 * and loaded at once. Closing it (by code or by the back key) slides it down and asks the listener
 * whether the exit is handled.
 */
public class CompassPanelView extends FrameLayout {

    private static final long ANIMATION_DURATION = 250;

    private final ICompassPage compassPage;
    private final Map<String, String> params;
    private IPanelListener listener;
    private boolean showing;

    public CompassPanelView(Context context, WebCompass.App app, LoadUrlParams urlParams, Map<String, String> params) {
        super(context);
        this.params = params;
        String url = urlParams != null ? urlParams.url : null;
        compassPage = CompassPageFactory.pageWithPageInfo(CompassPageInfo.parseFrom(url, null), context, app);
        if (compassPage != null) {
            View view = compassPage.getView();
            if (view != null) {
                addView(view, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            }
            if (urlParams != null) {
                compassPage.loadUrl(urlParams);
            }
        }
        setFocusableInTouchMode(true);
        setVisibility(INVISIBLE);
    }

    public void setListener(IPanelListener listener) {
        this.listener = listener;
    }

    public ICompassPage getCompassPage() {
        return compassPage;
    }

    public Map<String, String> getParams() {
        return params;
    }

    public boolean isPanelShowing() {
        return showing;
    }

    /** Slides the panel in from below. */
    public void open() {
        showing = true;
        setVisibility(VISIBLE);
        requestFocus();
        post(new Runnable() {
            @Override
            public void run() {
                setTranslationY(getHeight());
                animate().translationY(0).setDuration(ANIMATION_DURATION).start();
            }
        });
    }

    /** Slides the panel out and tells the listener. */
    public void close() {
        if (!showing) {
            return;
        }
        showing = false;
        animate().translationY(getHeight()).setDuration(ANIMATION_DURATION).withEndAction(new Runnable() {
            @Override
            public void run() {
                setVisibility(INVISIBLE);
                if (listener != null) {
                    listener.onExit();
                }
            }
        }).start();
    }

    /** Moves the panel so that its top is at {@code pos} (0 = fully open, 1 = fully closed) of its height. */
    public void scrollPanelTo(float pos, long duration) {
        animate().translationY(pos * getHeight()).setDuration(Math.max(0, duration)).start();
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (showing && event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
            close();
            return true;
        }
        return super.dispatchKeyEvent(event);
    }
}
