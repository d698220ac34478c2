/*
 * Turns a download page file filter type into the short string used in stats. A null input and any
 * enum constant the switch does not list both return an empty string. Some values differ from the
 * constant names: DOCUMENT maps to doc and COMPRESSED_FILE maps to archive.
 */
package app.download.stats;

import com.alrivik.feature.downloadpage.normaldownload.model.FileFilterType;

public class FileFilterTypeMapper {

    public static String filterTypeToString(FileFilterType filterType) {
        String result = "";
        if (filterType == null) {
            return result;
        }
        switch (filterType) {
            case ALL:
                result = "all";
                break;
            case M3U8:
                result = "m3u8";
                break;
            case VIDEO:
                result = "video";
                break;
            case DOCUMENT:
                result = "doc";
                break;
            case APK:
                result = "apk";
                break;
            case COMPRESSED_FILE:
                result = "archive";
                break;
            case OTHER:
                result = "other";
                break;
        }
        return result;
    }
}
