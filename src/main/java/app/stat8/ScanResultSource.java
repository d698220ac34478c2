/*
 * Keeps the ACS session and token both in memory, in the shared TokenSessionHolder, and in
 * SettingFlags. Each getter prefers the in-memory value and falls back to the stored one. It then
 * clears the stored copy whenever it has a non-blank value to return.
 */
package app.stat8;

import app.acs.AppConfig;
import app.util5.StringUtils2;
import codec3.Md5Util;
import com.alrivik.model.SettingFlags;

public class ScanResultSource implements AppConfig {

    public static TokenSessionHolder store = new TokenSessionHolder();

    public static String getSession() {
        try {
            String session = store.getSession();

            // Only SettingFlags failures are caught here, keeping the value already read; a
            // failing holder read returns an empty string via the outer catch.
            try {
                if (StringUtils2.isBlank(session)) {
                    session = SettingFlags.getString("43EB5125D08EB76EA6C96ACC6F0C1019", "");
                }

                if (!StringUtils2.isBlank(session)) {
                    SettingFlags.setString("43EB5125D08EB76EA6C96ACC6F0C1019", "");
                }
            } catch (Exception e) {
            }

            return session;
        } catch (Exception e) {
            return "";
        }
    }

    public static String getToken() {
        String token = store.getToken();
        if (StringUtils2.isBlank(token)) {
            token = SettingFlags.getString("B2EC43D608A24D64D25722ABCFC03DB2", "");
        }

        if (!StringUtils2.isBlank(token)) {
            SettingFlags.setString("B2EC43D608A24D64D25722ABCFC03DB2", "");
        }

        return token;
    }

    public static void saveSession(String value) {
        if (!StringUtils2.isBlank(value)) {
            final TokenSessionHolder session = store;
            // Keeps the first 8 characters of the MD5 string; a blank input changes nothing.
            String encoded = Md5Util.stringMd5(value);
            if (!StringUtils2.isBlank(encoded)) {
                encoded = encoded.substring(0, 8);
                session.setSession(encoded);
                SettingFlags.setString("43EB5125D08EB76EA6C96ACC6F0C1019", encoded);
            }
        }
    }

    public static void saveToken(String token) {
        // Unlike saveSession, the token is stored as given, with no blank check.
        store.setToken(token);
        SettingFlags.setString("B2EC43D608A24D64D25722ABCFC03DB2", token);
    }
}
