package calveren;

import ubox.bridge.DocImageCache;

/**
 * Run off the UI thread after the card was closed: the card's decoded images are no longer on screen,
 * so the in-memory bitmap cache of the UBox documents is released.
 */
public class CardCloseTask implements Runnable {

    @Override
    public void run() {
        DocImageCache.getInstance().getBitmapCache().evictAll();
    }
}
