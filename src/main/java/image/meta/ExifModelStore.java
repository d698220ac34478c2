/*
 * Keeps ordered string key/value pairs and round-trips them through the EXIF Model tag of an image
 * file, written as key^value~ for each pair. loadFromExif merges the parsed pairs into the current
 * map without clearing it. saveToExif overwrites the tag with the whole map. Failures on either
 * side are logged and swallowed.
 */
package image.meta;

import android.media.ExifInterface;
import android.text.TextUtils;

import app.context2.Logger2;

import java.util.LinkedHashMap;
import java.util.Map;

public class ExifModelStore {

    /**
     * Insertion order is kept, so saved pairs appear in the order their keys were first set;
     * setting an existing key again keeps its position.
     */
    private final LinkedHashMap<String, String> entries = new LinkedHashMap<>();

    public void setEntry(String k, String v) {
        entries.put(k, v);
    }

    public String getEntry(String k) {
        return entries.get(k);
    }

    public void loadFromExif(String filePath) {

        try {
            ExifInterface exif = new ExifInterface(filePath);
            String customData = exif.getAttribute(ExifInterface.TAG_MODEL);

            if (!TextUtils.isEmpty(customData)) {
                String[] pairs = customData.split("\\~");

                for (String pair : pairs) {
                    if (!TextUtils.isEmpty(pair)) {
                        // Only the first two fields are kept: "a^b^c" stores a -> b, and a piece
                        // with no ^ is skipped. A key or value containing ^ or ~ is split
                        // differently when read back.
                        String[] arr = pair.split("\\^");

                        if (arr.length >= 2) {
                            entries.put(arr[0], arr[1]);
                        }
                    }
                }
            }
        } catch (Exception e) {
            Logger2.d();
        }
    }

    public void saveToExif(String filePath) {
        try {
            ExifInterface exifInterface = new ExifInterface(filePath);
            StringBuilder builder = new StringBuilder();

            for (Map.Entry<String, String> entry : entries.entrySet()) {
                // Every pair ends with ~. For example, {genre=x, auto_crop=1} is written as
                // genre^x~auto_crop^1~; the empty piece after the last ~ is skipped on load.
                builder.append(entry.getKey()).append("^").append(entry.getValue()).append("~");
            }

            exifInterface.setAttribute(ExifInterface.TAG_MODEL, builder.toString());

            exifInterface.saveAttributes();
        } catch (Exception e) {
            Logger2.f("", e);
        }
    }
}
