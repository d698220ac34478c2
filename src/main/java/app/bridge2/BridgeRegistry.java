/*
 * Holds one static map from each bridge interface type to its implementation, filled once from a
 * Builder2. Callers set every bridge and the initialized flag on a Builder2, pass it to init, and
 * then look bridges up by interface class. Lookups made before init return null. isReady reports
 * the builder's initialized flag as it stood at init time, which is separate from whether init has
 * run.
 */
package app.bridge2;

import app.context2.Logger2;

import java.util.HashMap;

public class BridgeRegistry {
    public static final int DEFAULT_FLAGS = 0;
    /**
     * Set at the end of init. Once it is true, later init calls return at once, so the first
     * builder wins.
     */
    private static boolean initialized = false;
    /**
     * Copied from the builder's initialized flag during init, and false until then.
     */
    private static boolean ready = false;
    /**
     * Keyed by interface class, so getBridge must be called with the interface, for example
     * AssetBridge.class, not with an Impl class.
     */
    private static final HashMap<Class<? extends CropContext>, CropContext> services = new HashMap<>();

    public static BrowserBridge getBrowserBridge() {
        return (BrowserBridge) services.get(BrowserBridge.class);
    }

    public static <T extends CropContext> T getBridge(Class<T> cls) {
        // init stores each value under its matching interface class, so the unchecked cast fits. A
        // class that was never registered yields null.
        return (T) services.get(cls);
    }

    public static void init(Builder2 builder2) {
        if (initialized) {
            return;
        }
        // Each of the seven bridges is checked for non-null before any of them is registered.
        Logger2.check(Builder2.getBrowserBridge(builder2) != null);
        Logger2.check(Builder2.getAssetBridge(builder2) != null);
        Logger2.check(Builder2.getEventBridge(builder2) != null);
        Logger2.check(Builder2.getScanMemberBridge(builder2) != null);
        Logger2.check(Builder2.getAccountBridge(builder2) != null);
        Logger2.check(Builder2.getImageBridge(builder2) != null);
        Logger2.check(Builder2.getCameraBridge(builder2) != null);
        HashMap<Class<? extends CropContext>, CropContext> hashMap = services;
        hashMap.put(BrowserBridge.class, Builder2.getBrowserBridge(builder2));
        hashMap.put(AssetBridge.class, Builder2.getAssetBridge(builder2));
        hashMap.put(EventBridge.class, Builder2.getEventBridge(builder2));
        hashMap.put(AccountBridge.class, Builder2.getAccountBridge(builder2));
        hashMap.put(ScanMemberBridge.class, Builder2.getScanMemberBridge(builder2));
        // The image bridge is registered under ImageLoaderBridge.class, and that is the key
        // getBridge callers must use.
        hashMap.put(ImageLoaderBridge.class, Builder2.getImageBridge(builder2));
        hashMap.put(CameraBridge.class, Builder2.getCameraBridge(builder2));
        // ready takes the builder's flag. init with setInitialized(false) therefore still
        // registers every bridge and blocks later init calls, but leaves isReady false.
        ready = Builder2.isInitialized(builder2);
        initialized = true;
    }

    public static boolean isReady() {
        return ready;
    }

    /**
     * Mutable holder for the seven bridges and the flag. Its package-private static getters let
     * init read the private fields.
     */
    public static class Builder2 {
        private AccountBridge accountBridge;
        private AssetBridge assetBridge;
        private BrowserBridge browserBridge;
        private CameraBridge cameraBridge;
        private EventBridge eventBridge;
        private ImageLoaderBridge imageBridge;
        private boolean initialized = false;
        private ScanMemberBridge scanMemberBridge;

        static AccountBridge getAccountBridge(Builder2 builder2) {
            return builder2.accountBridge;
        }

        static BrowserBridge getBrowserBridge(Builder2 builder2) {
            return builder2.browserBridge;
        }

        static AssetBridge getAssetBridge(Builder2 builder2) {
            return builder2.assetBridge;
        }

        static boolean isInitialized(Builder2 builder2) {
            return builder2.initialized;
        }

        static EventBridge getEventBridge(Builder2 builder2) {
            return builder2.eventBridge;
        }

        static ImageLoaderBridge getImageBridge(Builder2 builder2) {
            return builder2.imageBridge;
        }

        static ScanMemberBridge getScanMemberBridge(Builder2 builder2) {
            return builder2.scanMemberBridge;
        }

        static CameraBridge getCameraBridge(Builder2 builder2) {
            return builder2.cameraBridge;
        }

        public void setAccountBridge(AccountBridge accountBridge) {
            this.accountBridge = accountBridge;
        }

        public void setBrowserBridge(BrowserBridge browserBridge) {
            this.browserBridge = browserBridge;
        }

        public void setInitialized(boolean initialized) {
            this.initialized = initialized;
        }

        public void setAssetBridge(AssetBridge assetBridge) {
            this.assetBridge = assetBridge;
        }

        public void setEventBridge(EventBridge eventBridge) {
            this.eventBridge = eventBridge;
        }

        public void setImageBridge(ImageLoaderBridge imageLoaderBridge) {
            this.imageBridge = imageLoaderBridge;
        }

        public void setScanMemberBridge(ScanMemberBridge scanMemberBridge) {
            this.scanMemberBridge = scanMemberBridge;
        }

        public void setCameraBridge(CameraBridge cameraBridge) {
            this.cameraBridge = cameraBridge;
        }
    }
}
