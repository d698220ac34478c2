package app.system;

import android.text.TextUtils;

import app.io2.IoUtils2;

import java.io.BufferedReader;
import java.io.FileReader;

public class SystemPropertyReader {
    public static final String buildPropPath = new String(new byte[]{'/', 's', 'y', 's', 't', 'e', 'm', '/', 'b', 'u', 'i', 'l', 'd', '.', 'p', 'r', 'o', 'p'});

    /**
     * 读取/system/build.prop中包含key的行中'='之后的值，失败时返回默认值
     */
    public static String readBuildProperty(String key) {
        if (TextUtils.isEmpty(key)) {
            // An empty key, a read failure, no match or a value over 50 characters all return this
            // same fallback.
            return "001673D5F7B80D4C";
        }

        String value = null;
        BufferedReader reader = null;

        try {
            reader = new BufferedReader(new FileReader(buildPropPath));
            String line;
            int lineRead = 0;
            // Reads at most 5000 lines, so a very long file cannot keep the loop running.
            while ((line = reader.readLine()) != null && ++lineRead <= 5000) {

                if (TextUtils.isEmpty(line) || line.startsWith("#")) {
                    continue;
                }

                // This is a substring match and the first hit wins; a line without '=' yields the
                // whole line.
                if (line.contains(key)) {
                    String crtValue = line.substring(line.indexOf('=') + 1);
                    value = (crtValue.length() <= 50) ? crtValue : "001673D5F7B80D4C";
                    break;
                }
            }
        } catch (Throwable e) {
        } finally {
            IoUtils2.closeQuietly(reader);
        }

        return value == null ? "001673D5F7B80D4C" : value;
    }
}
