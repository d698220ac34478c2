/*
 * Fans picture-loading events out to registered PictureLoadListeners and tracks whether a load is
 * in progress. startLoad and finishLoad bracket a load: startLoad sets the loading flag and sends
 * onLoadStarted, finishLoad clears it and sends onLoadFinished, and each returns false when called
 * in the wrong state. The per-picture notify methods go straight to every listener in registration
 * order.
 */
package picturemode.viewer;

import android.webkit.ValueCallback;

import com.uc.picturemode.pictureviewer.interfaces.PictureInfo;
import com.uc.picturemode.webview.export.annotations.Api;

import java.util.ArrayList;

@Api
public class PictureLoadDispatcher {

    /**
     * listener interface
     *
     */
    @Api
    public interface PictureLoadListener {

        /**
         * called before first optional picture is loaded into viewer
         */
        public void onLoadStarted();

        /**
         * called on each optional picture loaded to viewer
         */
        public void onPictureLoaded(PictureInfo info, int count);

        /**
         * called on failed load
         */
        public void onPictureError(PictureInfo info);

        /**
         * user switch to specified picture
         */
        public void onPictureSwitched(PictureInfo info);

        /**
         * picture rendered on screen
         */
        public void onPictureShown(PictureInfo info);

        /**
         * called on after all optional picture is loaded into viewer
         */
        public void onLoadFinished(boolean success);
    }

    /**
     * Listeners in registration order; duplicates are allowed and each copy gets every event.
     * After release sets it to null, add and remove do nothing.
     */
    private ArrayList<PictureLoadListener> listeners;

    protected boolean loading;

    public PictureLoadDispatcher() {
        listeners = null;
        loading = false;
        listeners = new ArrayList<PictureLoadListener>();
    }

    public void addListener(PictureLoadListener listener) {
        if( listeners == null ) return;
        listeners.add(listener);
    }

    public void release() {
        listeners = null;
    }

    public boolean isLoading() {
        return loading;
    }

    public void notifyLoadStarted() {
        for(PictureLoadListener lsn : listeners) {
            lsn.onLoadStarted();
        }
    }

    public void notifyPictureLoaded(PictureInfo info) {
        for(PictureLoadListener lsn : listeners) {
            // The count is passed as -1 from this method.
            lsn.onPictureLoaded(info, -1);
        }
    }

    public void notifyPictureFailed(PictureInfo info) {
        for(PictureLoadListener lsn : listeners) {
            lsn.onPictureError(info);
        }
    }

    public void notifyPictureSwitched(PictureInfo info) {
        for(PictureLoadListener lsn : listeners) {
            lsn.onPictureSwitched(info);
        }
    }

    public void notifyPictureShown(PictureInfo info) {
        for(PictureLoadListener lsn : listeners) {
            lsn.onPictureShown(info);
        }
    }

    public void removeListener(PictureLoadListener listener) {
        if( listeners == null ) return;
        listeners.remove(listener);
    }

    /**
     * Replies 0 synchronously to any non-null callback; a null callback is skipped.
     */
    public void notifyResult(String info, ValueCallback<Integer> callback) {
        if( callback == null ) return;
        callback.onReceiveValue(0);
    }

    /**
     * A second start while loading returns false without notifying. The flag is set before
     * notifying, so a listener calling startLoad from onLoadStarted gets false.
     */
    public boolean startLoad() {
        if( loading ) return false;
        loading = true;
        notifyLoadStarted();
        return true;
    }

    /**
     * Returns false if no load was started; clearing the flag first lets a listener begin a new
     * load from onLoadFinished.
     */
    public boolean finishLoad(boolean success) {
        if( !loading ) return false;
        loading = false;
        // Iterates over a copy so a listener can remove itself or add others inside onLoadFinished
        // without a ConcurrentModificationException.
        for(PictureLoadListener lsn : new ArrayList<PictureLoadListener>(listeners)) {
            lsn.onLoadFinished(success);
        }
        return true;
    }
}
