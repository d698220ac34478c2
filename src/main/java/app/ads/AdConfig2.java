/*
 * Holds the ad SDK's process-wide settings in static fields. Builder2 fills them in one step, and
 * the one-letter and named static getters read them back. Callers chain Builder2's setters and
 * then call a() to publish every value at once. Until that happens, getters return null, zero or
 * false, except for ready and consentGranted, which the static initializer sets to true. A second
 * a() call replaces every field, so any setting not repeated on the new builder falls back to the
 * builder's default.
 */
package app.ads;

import android.content.Context;

import androidx.annotation.NonNull;

import app.ads.delegate.ContextHolder;

public class AdConfig2 {
    /** Debug build of the ad SDK: logs and fails fast on misuse. Off in release. */
    public static final boolean DEBUG = false;

    private static String appChannel;
    private static String appVersion;
    private static String platform;
    private static String[] testDevices;
    private static String channelId;
    private static String appName;
    /**
     * Builder2.a() also hands this value to ContextHolder, so both hold the same Context after
     * publishing.
     */
    private static Context appContext;
    private static String imei;
    private static String userId;
    
    /**
     * Starts true from the static initializer; Builder2.a() never writes it, and only a0 changes
     * it afterwards.
     */
    private static boolean ready;
    private static boolean debugMode;
    /**
     * Public and non-final, so code can change it directly without going through Builder2; S()
     * reads whatever value it holds at the time of each call.
     */
    public static boolean personalizedAds;
    private static boolean lazyLoad;
    private static boolean cacheEnabled;
    /**
     * coppa, limitedTracking and adsMuted have no Builder2 setter. a() forces all three to false
     * on each call, and nothing in this class sets them to true.
     */
    private static boolean coppa;
    private static boolean autoRefresh;
    private static boolean limitedTracking;
    private static boolean splashEnabled;
    private static boolean adsMuted;
    private static boolean newUser;
    /**
     * True from the static initializer and true again by default on Builder2, so consent is
     * assumed unless h(false) is published.
     */
    private static boolean consentGranted;
    
    private static int adCount;
    private static int timeout;
    private static int cacheSize;
    private static int retryInterval;
    
    private static LocationProvider locationProvider;
    private static OaidProvider oaidProvider;

    static {
        // Runs once when the class loads, so A() and S() already read true before any builder has
        // been published.
        ready = true;
        consentGranted = true;
    }

    public interface LocationProvider {
        String getLatitude();
        String getLongitude();
    }

    public interface OaidProvider {
        String getOAID();
    }

    /**
     * Collects settings in instance fields that mirror the outer statics. Each setter returns this
     * for chaining, and nothing reaches AdConfig2 until a() runs. Nulls and any int values,
     * including zero or negative ones, pass through unchecked.
     */
    public static class Builder2 {
        private String appChannel;
        private String appVersion;
        private String[] testDevices;
        /**
         * Defaults to the string "0" rather than null when v() is never called.
         */
        private String channelId = "0";
        private String appName;
        private Context appContext;
        private String imei;
        private String userId;
        private LocationProvider locationProvider;
        private boolean debugMode;
        private boolean personalizedAds;
        /**
         * lazyLoad, cacheEnabled, consentGranted and autoRefresh default to true; the other
         * booleans default to false and the ints to 0.
         */
        private boolean lazyLoad = true;
        private boolean cacheEnabled = true;
        private boolean newUser;
        private boolean consentGranted = true;
        private boolean autoRefresh = true;
        private int timeout;
        private int adCount;
        private int cacheSize;
        private int retryInterval;
        private boolean splashEnabled;
        private OaidProvider oaidProvider;
        
        public Builder2() {
        }
        
        public Builder2 b(Context context) {
            this.appContext = context;
            return this;
        }
        
        public Builder2 c(String channel) {
            this.appChannel = channel;
            return this;
        }
        
        public Builder2 e(boolean personalized) {
            this.personalizedAds = personalized;
            return this;
        }
        
        public Builder2 m(String userId) {
            this.userId = userId;
            return this;
        }
        
        public Builder2 d(String version) {
            this.appVersion = version;
            return this;
        }
        
        public Builder2 h(boolean granted) {
            this.consentGranted = granted;
            return this;
        }
        
        public Builder2 t(String imei) {
            this.imei = imei;
            return this;
        }
        
        public Builder2 p(boolean enabled) {
            this.autoRefresh = enabled;
            return this;
        }
        
        public Builder2 o(@NonNull LocationProvider provider) {
            this.locationProvider = provider;
            return this;
        }
        
        public Builder2 n(String appName) {
            this.appName = appName;
            return this;
        }
        
        public Builder2 u(int timeout) {
            this.timeout = timeout;
            return this;
        }
        
        public Builder2 l(boolean newUser) {
            this.newUser = newUser;
            return this;
        }
        
        public Builder2 w(boolean debugMode) {
            this.debugMode = debugMode;
            return this;
        }

        public Builder2 q(int size) {
            this.cacheSize = size;
            return this;
        }
        
        public Builder2 s(int count) {
            this.adCount = count;
            return this;
        }
        
        public Builder2 j(String[] devices) {
            this.testDevices = devices;
            return this;
        }
        
        public Builder2 r(int interval) {
            this.retryInterval = interval;
            return this;
        }
        
        public Builder2 v(String channelId) {
            this.channelId = channelId;
            return this;
        }
        
        public Builder2 i(boolean enabled) {
            this.lazyLoad = enabled;
            return this;
        }
        
        public Builder2 g(boolean enabled) {
            this.splashEnabled = enabled;
            return this;
        }
        
        public Builder2 f(boolean enabled) {
            this.cacheEnabled = enabled;
            return this;
        }
        
        public Builder2 k(OaidProvider provider) {
            this.oaidProvider = provider;
            return this;
        }
        
        /**
         * Publishes a full snapshot. Every builder field overwrites its static counterpart,
         * including nulls for setters that were never called, so a later a() on a fresh builder
         * clears values set earlier.
         */
        public void a() {
            // Copy all fields to AdConfig2 static fields
            AdConfig2.appContext = this.appContext;
            // Reads the static that was just assigned, so ContextHolder receives the same Context,
            // or null if b() was never called.
            ContextHolder.setContext(AdConfig2.appContext);
            AdConfig2.personalizedAds = this.personalizedAds;
            AdConfig2.consentGranted = this.consentGranted;
            AdConfig2.autoRefresh = this.autoRefresh;
            AdConfig2.appChannel = this.appChannel;

            AdConfig2.adsMuted = false;
            AdConfig2.limitedTracking = false;
            AdConfig2.coppa = false;
            
            // The platform value is fixed here rather than taken from the builder, so E() returns
            // null until a() has run once.
            AdConfig2.platform = "android";
            AdConfig2.appVersion = this.appVersion;
            AdConfig2.appName = this.appName;
            AdConfig2.imei = this.imei;
            AdConfig2.userId = this.userId;
            AdConfig2.channelId = this.channelId;
            AdConfig2.testDevices = this.testDevices;
            AdConfig2.newUser = this.newUser;
            AdConfig2.debugMode = this.debugMode;
            AdConfig2.locationProvider = this.locationProvider;
            AdConfig2.lazyLoad = this.lazyLoad;
            AdConfig2.cacheEnabled = this.cacheEnabled;
            AdConfig2.timeout = this.timeout;
            AdConfig2.splashEnabled = this.splashEnabled;
            AdConfig2.adCount = this.adCount;
            AdConfig2.cacheSize = this.cacheSize;
            AdConfig2.retryInterval = this.retryInterval;
            AdConfig2.oaidProvider = this.oaidProvider;
        }
    }
    
    /**
     * Each getter returns the current static directly. F() returns the same array reference that
     * was given to j(), so later changes to that array show through.
     */
    public static boolean A() { return ready; }
    /**
     * The only writer of ready besides the static initializer.
     */
    public static void a0(boolean value) { ready = value; }
    public static Context B() { return appContext; }
    public static String C() { return appChannel; }
    public static String D() { return appVersion; }
    public static String E() { return platform; }
    public static String[] F() { return testDevices; }
    public static OaidProvider G() { return oaidProvider; }
    public static LocationProvider H() { return locationProvider; }
    public static String I() { return userId; }
    public static String J() { return appName; }
    public static int K() { return cacheSize; }
    public static int L() { return retryInterval; }
    public static String M() { return imei; }
    public static int N() { return timeout; }
    public static String O() { return channelId; }
    public static int P() { return adCount; }
    public static boolean Q() { return cacheEnabled; }
    public static boolean R() { return splashEnabled; }
    
    /**
     * True unless personalized ads are on without consent. For example, personalized=true and
     * consent=false gives false, while personalized=false gives true whatever the consent value.
     */
    public static boolean S() {
        return !personalizedAds || consentGranted;
    }
    
    public static boolean T() { return lazyLoad; }
    public static boolean U() { return newUser; }
    public static boolean V() { return autoRefresh; }
    public static boolean W() { return limitedTracking; }
    public static boolean X() { return adsMuted; }
    public static boolean Y() { return debugMode; }
    public static boolean Z() { return coppa; }

    // Named forms the ad views and controllers call; each reads the same field as the getter above.
    public static Context getAppContext() { return appContext; }
    public static String[] getTestDevices() { return testDevices; }
    public static int getCacheSize() { return cacheSize; }
    public static int getRetryInterval() { return retryInterval; }
    public static int getTimeout() { return timeout; }
    public static int getAdCount() { return adCount; }
    public static boolean isCacheEnabled() { return cacheEnabled; }
    public static boolean isSplashBannerEnabled() { return splashEnabled; }
    public static boolean isAutoRefresh() { return autoRefresh; }
    public static boolean isLimitedTracking() { return limitedTracking; }
    public static boolean isAdsMuted() { return adsMuted; }
    public static boolean isCoppa() { return coppa; }
    public static boolean isLazyLoad() { return lazyLoad; }
    public static boolean isNewUser() { return newUser; }
    public static boolean isDebugMode() { return debugMode; }
}
