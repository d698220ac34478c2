/*
 * Ad view bridge returned by MiniGameAdFactory.createAdView: subclasses must supply slot lookup
 * from a JSON string, per-slot click, load and show events and destroy, while onShow and onClose
 * default to doing nothing.
 */
package ad.base;

public abstract class MiniGameAdBridge {
    public abstract void destroy();

    public abstract String getSlotId(String paramsJson);

    public abstract void onAdClick(String slotId);

    public abstract void onAdLoaded(String slotId);

    public abstract void onAdShow(String slotId);

    public void onShow() {
    }

    public void onClose() {
    }
}
