/*
 * Picks the AI picture generation base URL from a stored settings index and appends the fixed
 * mobile path.
 */
package ai.gartedor;

import settings.SettingsManager;

public class MellaZoUrls {

    /**
     * The order matters, because the stored index selects the entry.
     */
    private static final String[] baseUrls = new String[]{
            "https://vt.example",
            "https://pre-onepage.example",
            "http://vt-daily.example",
    };

    public static String getBaseUrl() {
        StringBuilder sb = new StringBuilder();
        String indexValue = SettingsManager.getInstance().getString("qk_ai_pic_gen_env_index", "0");
        int index = 0;
        try {
            index = Integer.parseInt(indexValue);
            // Out-of-range values such as "5" fall back to 0, and a value that does not parse,
            // such as "abc", leaves index at 0 through the ignored exception; "1" selects the
            // second entry.
            if (index < 0 || index > 2) {
                index = 0;
            }
        } catch (Throwable ignore) {
        }

        return sb.append(baseUrls[index]).append("/blm/ai-img-m-991/mobile").toString();
    }
}
