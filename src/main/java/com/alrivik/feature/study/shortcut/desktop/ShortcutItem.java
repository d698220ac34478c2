package com.alrivik.feature.study.shortcut.desktop;

/**
 * One entry of the desktop shortcut box: its icon, its title, the URL it opens and the key sent
 * with click statistics.
 */
public class ShortcutItem {
    public final int iconRes;
    public final String title;
    public final String url;
    public final String statKey;

    public ShortcutItem(int iconRes, String title, String url, String statKey) {
        this.iconRes = iconRes;
        this.title = title;
        this.url = url;
        this.statKey = statKey;
    }
}
