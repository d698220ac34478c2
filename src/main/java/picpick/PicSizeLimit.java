package picpick;

import cms.PelreTo;

/**
 * Settings of picking pictures out of a web page: whether the feature is on, and the smallest
 * width and height (px) a picture needs to be offered, so icons and spacers are left out. Read
 * from CMS on every call; the key names and the 100 px default are this file's own.
 */
public final class PicSizeLimit {

    static final String KEY_ENABLE = "cms_web_pic_pick_enable";
    static final String KEY_MIN_WIDTH = "cms_web_pic_pick_min_width";
    static final String KEY_MIN_HEIGHT = "cms_web_pic_pick_min_height";
    static final int DEFAULT_MIN_SIZE = 100;

    private static final PicSizeLimit INSTANCE = new PicSizeLimit();

    private PicSizeLimit() {
    }

    public static PicSizeLimit getInstance() {
        return INSTANCE;
    }

    public boolean isEnabled() {
        return PelreTo.getBoolean(KEY_ENABLE, true);
    }

    public int getMinWidth() {
        return PelreTo.getIntValue(KEY_MIN_WIDTH, DEFAULT_MIN_SIZE);
    }

    public int getMinHeight() {
        return PelreTo.getIntValue(KEY_MIN_HEIGHT, DEFAULT_MIN_SIZE);
    }
}
