package ad.base;

/**
 * Callers must implement the slot and ad event hooks; show and close default to no-ops.
 */
public abstract class MiniGameAdBridge {
    public abstract void destroy();

    public abstract String getSlotId(String str);

    public abstract void onAdClick(String str);

    public abstract void onAdLoaded(String str);

    public abstract void onAdShow(String str);

    public void onShow() {
    }

    public void onClose() {
    }
}
