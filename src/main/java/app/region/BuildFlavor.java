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
}
