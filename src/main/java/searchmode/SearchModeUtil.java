package searchmode;

import android.text.TextUtils;

/**
 * Search modes of the home search bar: the plain AI search ("ai_search", also what an empty tool id means) is
 * the normal mode; any other tool id is a special mode such as deep thinking.
 */
public final class SearchModeUtil {

    public static final String NORMAL_TOOL_ID = "ai_search";

    private SearchModeUtil() {
    }

    public static boolean isNormalMode(String toolId) {
        return TextUtils.isEmpty(toolId) || NORMAL_TOOL_ID.equals(toolId);
    }
}
