package app.region;

import com.alrivik.config.SoftInfo;

import java.util.Locale;

public class BuildFlavor {
    /**
     * Judge isSpecialBid
     *
     * @return {Boolean}
     */
    public static boolean isSpecialBid() {
        String bid = SoftInfo.getBid();

        return bid.equals("36101") || bid.equals("35927");
    }

    /**
     * Judge whether a special bid runs with a non-Chinese locale
     *
     * @return {Boolean}
     */
    public static boolean isNonChineseLocale() {
        // Non-special bids always report false, whatever the device language.
        if (!isSpecialBid()) {
            return false;
        }
        String language = Locale.getDefault().getLanguage();
        // Any language code starting with "zh" counts as Chinese, so every Chinese variant returns
        // false.
        return !language.startsWith("zh");
    }

    /** Sub-flavor names the build can carry in {@link SoftInfo#FLAVOR}; the main build is "standard". */
    private static final String FLAVOR_PRIMARY = "standard";
    private static final String FLAVOR_GOOGLE_PLAY = "googleplay";
    private static final String FLAVOR_OVERSEAS = "overseas";
    private static final String FLAVOR_REMOTE = "remote";

    /** The main (domestic) build. */
    public static boolean isPrimary() {
        return FLAVOR_PRIMARY.equals(SoftInfo.FLAVOR);
    }

    /** The build published through Google Play, which upgrades through the store only. */
    public static boolean isGooglePlay() {
        return FLAVOR_GOOGLE_PLAY.equals(SoftInfo.FLAVOR);
    }

    /** Builds for users outside China: the overseas and Google Play flavors, or a special bid in another language. */
    public static boolean isOverseas() {
        return FLAVOR_OVERSEAS.equals(SoftInfo.FLAVOR) || isGooglePlay() || isNonChineseLocale();
    }

    /** Same as {@link #isOverseas()}. */
    public static boolean isInternational() {
        return isOverseas();
    }

    /** The build whose services (such as search suggestions) are all answered remotely. */
    public static boolean isRemoteFlavor() {
        return FLAVOR_REMOTE.equals(SoftInfo.FLAVOR);
    }
}
