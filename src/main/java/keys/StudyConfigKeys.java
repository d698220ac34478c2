package keys;

import com.alrivik.feature.study.main.config.Config;

import renneto.RenneToKeys;

/**
 * Keys of the study camera's config and of the edit context it hands on. Keys that RenneToKeys
 * already defines are the same objects, so both names read and write one value.
 */
@SuppressWarnings("rawtypes")
public final class StudyConfigKeys {

    private StudyConfigKeys() {
    }

    public static final Config.Option2<String> DEFAULT_VALUE = RenneToKeys.DEFAULT_VALUE;
    public static final Config.Option2<String> ENTRY = RenneToKeys.ENTRY;
    public static final Config.Option2<Object> EXTRA_CONFIG = RenneToKeys.EXTRA_CONFIG;
    public static final Config.Option2<String> MODE = RenneToKeys.MODE;
    public static final Config.Option2<String> QUERY_SOURCE = RenneToKeys.QUERY_SOURCE;
    public static final Config.Option2<Object> SHOOT_MODE = RenneToKeys.SHOOT_MODE;
    public static final Config.Option2<String> SOURCE = RenneToKeys.SOURCE;
    public static final Config.Option2<String> TAB_TYPE = RenneToKeys.TAB_TYPE;
    public static final Config.Option2<String> LICENSE_TYPE = RenneToKeys.KEY_LICENSE_TYPE;
    public static final Config.Option2<String> EXTRA = RenneToKeys.EXTRA_KEY;

    public static final Config.Option2<Boolean> CONTINUOUS_MODE = Config.Option2.create("continuous_mode", Boolean.class);
    public static final Config.Option2<Boolean> MULTI_COMBINE = Config.Option2.create("multi_combine", Boolean.class);
    public static final Config.Option2<String> SCAN_TAG = Config.Option2.create("scan_tag", String.class);
    public static final Config.Option2<Integer> INDEX = Config.Option2.create("index", Integer.class);
    public static final Config.Option2<String> OPTIONAL_TYPE = Config.Option2.create("optional_type", String.class);
    public static final Config.Option2<String> OPTIONAL_LANG = Config.Option2.create("optional_lang", String.class);
    public static final Config.Option2<Integer> FRAME_WIDTH = Config.Option2.create("frame_width", Integer.class);
    public static final Config.Option2<Integer> FRAME_HEIGHT = Config.Option2.create("frame_height", Integer.class);
    public static final Config.Option2<Long> START_TIME = Config.Option2.create("start_time", Long.class);
    public static final Config.Option2<String> SUB_ENTRY = Config.Option2.create("sub_entry", String.class);
    public static final Config.Option2<String> FROM = Config.Option2.create("from", String.class);
    public static final Config.Option2<String> ENABLE_SCAN_FLOW = Config.Option2.create("enable_scan_flow", String.class);
    public static final Config.Option2<String> FID = Config.Option2.create("fid", String.class);
    public static final Config.Option2<String> LICENCE_KEYS = Config.Option2.create("licence_keys", String.class);
    public static final Config.Option2<Boolean> SHOW_CAMERA_TIP = Config.Option2.create("show_camera_tip", Boolean.class);
    public static final Config.Option2<Object> PRACTICE_MODE = Config.Option2.create("practice_mode", Object.class);
}
