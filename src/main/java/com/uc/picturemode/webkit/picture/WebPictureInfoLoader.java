package com.uc.picturemode.webkit.picture;

import android.webkit.ValueCallback;

import com.uc.picturemode.PicturePictureViewerListener;

import picturemode.viewer.PictureLoadDispatcher;

/**
 * Base of the loaders that feed one picture set of a web page into the viewer (the page-backed
 * WebViewPictureLoader, the info-flow business loader). The viewer keeps a stack of them: it
 * starts the top one, stops the ones it pauses, resets the current one while a window pops out
 * and initialises it again when it comes back.
 */
public abstract class WebPictureInfoLoader extends PictureLoadDispatcher {

    /**
     * Kind of resource the page bridge is asked for; its ordinal is passed to
     * PictureViewBridge.requestPictureByUrl.
     */
    public enum ResourceType {
        IMAGE,
        XHR
    }

    private boolean started;
    private String title = "";

    public boolean isStarted() {
        return started;
    }

    /**
     * Marks the loader started and begins a load. Returns false when it was already started.
     */
    public boolean start() {
        if (started) {
            return false;
        }
        started = true;
        startLoad();
        return true;
    }

    /**
     * Marks the loader stopped. Returns false when it was not started. The running load is left
     * to the viewer, which finishes it when it closes the loader.
     */
    public boolean stop(boolean force) {
        if (!started) {
            return false;
        }
        started = false;
        return true;
    }

    /** Starts the loader again after the viewer's window came back from a pop-out. */
    public void init() {
        start();
    }

    /** Stops the loader while the viewer's window pops out; {@link #init()} starts it again. */
    public void reset() {
        stop(true);
    }

    /** The page the pictures come from. */
    public abstract String getPageUrl();

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title == null ? "" : title;
    }

    /** Loaders that keep no picture data report 0 saved pictures. */
    public void saveAllPictures(String path, ValueCallback<Integer> callback) {
        notifyResult(path, callback);
    }

    /** Loaders without a JSON picture list ignore it. */
    public void loadPictureList(String json) {
    }

    public void pauseAutoScroll() {
    }

    public void resumeAutoScroll() {
    }

    /** The listener the loader registered with the page's viewer, or null before it started. */
    public PicturePictureViewerListener getViewerListener() {
        return null;
    }

    /** The viewer's name for {@link #getViewerListener()}. */
    public PicturePictureViewerListener getListener() {
        return getViewerListener();
    }
}
