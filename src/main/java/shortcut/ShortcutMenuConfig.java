package shortcut;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import cms.PelreTo;

/**
 * The web window's shortcut menu: whether it is on (CMS "cms_shortcut_menu_enable", off by
 * default) and the ids of its items (CMS "cms_shortcut_menu_ids", comma separated).
 */
public class ShortcutMenuConfig {
    private static final ShortcutMenuConfig INSTANCE = new ShortcutMenuConfig();

    private ShortcutMenuConfig() {
    }

    public static ShortcutMenuConfig getInstance() {
        return INSTANCE;
    }

    public boolean isEnabled() {
        return PelreTo.getBoolean("cms_shortcut_menu_enable", false);
    }

    public List<Integer> getMenuIds() {
        List<Integer> ids = new ArrayList<>();
        String config = PelreTo.getString("cms_shortcut_menu_ids", "");
        if (TextUtils.isEmpty(config)) {
            return ids;
        }
        for (String item : config.split(",")) {
            try {
                ids.add(Integer.parseInt(item.trim()));
            } catch (NumberFormatException ignored) {
            }
        }
        return ids;
    }
}
