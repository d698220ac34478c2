package renneto;

import android.util.Pair;

import com.alrivik.feature.study.main.config.Config;

import extrapic.AddExtraPicParams;

/**
 * The typed option keys the camera, edit and result flows pass between windows in their configs. A key's
 * id is its name without KEY_/OPTION_ prefix or _KEY suffix, in lower case, so the forms that name one
 * setting (SOURCE, SOURCE_KEY, KEY_SOURCE) are one option.
 */
@SuppressWarnings("rawtypes")
public final class RenneToKeys {

    private RenneToKeys() {
    }

    public static final Config.Option2<String> ACTION = Config.Option2.create("action", String.class);
    public static final Config.Option2<Object> AI_DESIGN_SOURCE = Config.Option2.create("ai_design_source", Object.class);
    public static final Config.Option2<Boolean> AI_MODE = Config.Option2.create("ai_mode", Boolean.class);
    public static final Config.Option2<Integer> ANGLE_KEY = Config.Option2.create("angle", Integer.class);
    public static final Config.Option2<Boolean> AUTO_OPEN_SCAN = Config.Option2.create("auto_open_scan", Boolean.class);
    public static final Config.Option2<Boolean> AUTO_SAVE_KEY = Config.Option2.create("auto_save", Boolean.class);
    public static final Config.Option2<Object> AUTO_SHOOT = Config.Option2.create("auto_shoot", Object.class);
    public static final Config.Option2<String> BANNER_SCENE = Config.Option2.create("banner_scene", String.class);
    public static final Config.Option2<String> BIZ_TAG = Config.Option2.create("biz_tag", String.class);
    public static final Config.Option2<String> BOOK_ID = Config.Option2.create("book_id", String.class);
    public static final Config.Option2<String> BOOK_NAME = Config.Option2.create("book_name", String.class);
    public static final Config.Option2<Integer> BOTTOM_MARGIN = Config.Option2.create("bottom_margin", Integer.class);
    public static final Config.Option2<Object> BOTTOM_OFFSET = Config.Option2.create("bottom_offset", Object.class);
    public static final Config.Option2<Object> CACHE_LEVEL = Config.Option2.create("cache_level", Object.class);
    public static final Config.Option2<Object> CAMERA_MODE = Config.Option2.create("camera_mode", Object.class);
    public static final Config.Option2<String> CAMERA_NEW_SESSION_ID = Config.Option2.create("camera_new_session_id", String.class);
    public static final Config.Option2<String> CAMERA_SOURCE_KEY = Config.Option2.create("camera_source", String.class);
    public static final Config.Option2<Pair> CAMERA_SUB_TAB = Config.Option2.create("camera_sub_tab", Pair.class);
    public static final Config.Option2<Pair> CAMERA_TAB_INFO = Config.Option2.create("camera_tab_info", Pair.class);
    public static final Config.Option2<Integer> CAMERA_VISIT_PAGE_CONFIG = Config.Option2.create("camera_visit_page_config", Integer.class);
    public static final Config.Option2<Object> CAPTURE_ACTION = Config.Option2.create("capture_action", Object.class);
    public static final Config.Option2<Boolean> CAPTURE_ENABLED = Config.Option2.create("capture_enabled", Boolean.class);
    public static final Config.Option2<String> CAPTURE_MODE = Config.Option2.create("capture_mode", String.class);
    public static final Config.Option2<Integer> CAPTURE_ROTATION = Config.Option2.create("capture_rotation", Integer.class);
    public static final Config.Option2<Object> CAPTURE_SOURCE = Config.Option2.create("capture_source", Object.class);
    public static final Config.Option2<Object> CARD_TYPE = Config.Option2.create("card_type", Object.class);
    public static final Config.Option2<Integer> CHOOSE_PHOTO_COUNT = Config.Option2.create("choose_photo_count", Integer.class);
    public static final Config.Option2<Object> CLEAR_WINDOW = Config.Option2.create("clear_window", Object.class);
    /** The asset record's client source (AssetIncreaseTaskRecord.setClientSource). */
    public static final Config.Option2<Integer> CLIENT_SOURCE = Config.Option2.create("client_source", Integer.class);
    public static final Config.Option2<Object> COUNT = Config.Option2.create("count", Object.class);
    public static final Config.Option2<Integer> CROP_BOTTOM = Config.Option2.create("crop_bottom", Integer.class);
    public static final Config.Option2<Integer> CROP_TOP = Config.Option2.create("crop_top", Integer.class);
    public static final Config.Option2<Object> CURRENT_TAB = Config.Option2.create("current_tab", Object.class);
    public static final Config.Option2<Boolean> DEEP_SEARCH_VIEW = Config.Option2.create("deep_search_view", Boolean.class);
    public static final Config.Option2<Boolean> DEEP_SEEK = Config.Option2.create("deep_seek", Boolean.class);
    public static final Config.Option2<Boolean> DEEP_SEEK_MODE = Config.Option2.create("deep_seek_mode", Boolean.class);
    public static final Config.Option2<Pair> DEFAULT_TAB_PAIR = Config.Option2.create("default_tab_pair", Pair.class);
    public static final Config.Option2<Pair<String, String>> DEFAULT_SUB_TAB = (Config.Option2) DEFAULT_TAB_PAIR;
    public static final Config.Option2<String> DEFAULT_VALUE = Config.Option2.create("entry", String.class);
    public static final Config.Option2<String> DETECT_MODE = Config.Option2.create("detect_mode", String.class);
    public static final Config.Option2<Boolean> DISABLE_SCAN_DOCUMENT = Config.Option2.create("disable_scan_document", Boolean.class);
    public static final Config.Option2<Boolean> DISABLE_VQA_JUMP = Config.Option2.create("disable_vqa_jump", Boolean.class);
    public static final Config.Option2<Object> EDIT_ENTRY = Config.Option2.create("edit_entry", Object.class);
    public static final Config.Option2<Boolean> ENABLE_GUIDE = Config.Option2.create("enable_guide", Boolean.class);
    public static final Config.Option2<Boolean> ENABLE_LANDSCAPE = Config.Option2.create("enable_landscape", Boolean.class);
    public static final Config.Option2<Boolean> ENABLE_QUESTION_SEARCH = Config.Option2.create("enable_question_search", Boolean.class);
    public static final Config.Option2<String> ENTRY = Config.Option2.create("entry", String.class);
    public static final Config.Option2<String> ENTRY_KEY = Config.Option2.create("entry", String.class);
    public static final Config.Option2<String> ENTRY_TYPE = Config.Option2.create("entry_type", String.class);
    public static final Config.Option2<String> ERASER_TYPE = Config.Option2.create("eraser_type", String.class);
    /** The biz type an export is filed under. */
    public static final Config.Option2<String> EXPORT_BIZ_TYPE = Config.Option2.create("export_biz_type", String.class);
    public static final Config.Option2<Object> EXPORT_PARAMS = Config.Option2.create("export_params", Object.class);
    public static final Config.Option2<Object> EXTRA_CONFIG = Config.Option2.create("extra_config", Object.class);
    public static final Config.Option2<Object> EXTRA_INFO = Config.Option2.create("extra_info", Object.class);
    public static final Config.Option2<String> EXTRA_KEY = Config.Option2.create("extra", String.class);
    public static final Config.Option2<AddExtraPicParams> EXTRA_PIC_PARAMS = Config.Option2.create("extra_pic_params", AddExtraPicParams.class);
    public static final Config.Option2<Object> FILE_NAME = Config.Option2.create("file_name", Object.class);
    public static final Config.Option2<java.util.Map> FILTER_INFO = Config.Option2.create("filter_info", java.util.Map.class);
    public static final Config.Option2<String> FLOW_TYPE = Config.Option2.create("flow_type", String.class);
    public static final Config.Option2<Object> FLUTTER_ENTRY = Config.Option2.create("flutter_entry", Object.class);
    public static final Config.Option2<Object> FROM_BIZ = Config.Option2.create("from_biz", Object.class);
    public static final Config.Option2<String> FROM_TYPE = Config.Option2.create("from_type", String.class);
    public static final Config.Option2<Object> HIDE_BRAND = Config.Option2.create("hide_brand", Object.class);
    public static final Config.Option2<Boolean> HIDE_CAMERA_LOGO = Config.Option2.create("hide_camera_logo", Boolean.class);
    public static final Config.Option2<Object> HOMEPAGE_URL = Config.Option2.create("homepage_url", Object.class);
    public static final Config.Option2<int[]> INDICES = Config.Option2.create("indices", int[].class);
    public static final Config.Option2<Object> INFO_FID = Config.Option2.create("info_fid", Object.class);
    public static final Config.Option2<Boolean> IS_DEEP_SEEK = Config.Option2.create("is_deep_seek", Boolean.class);
    public static final Config.Option2<Boolean> IS_DEEP_SOUTI_VIEW = Config.Option2.create("is_deep_souti_view", Boolean.class);
    public static final Config.Option2<Object> ITEM_STYLE = Config.Option2.create("item_style", Object.class);
    public static final Config.Option2<Object> KEY = Config.Option2.create("key", Object.class);
    public static final Config.Option2<String> KEY_ENTRY = Config.Option2.create("entry", String.class);
    public static final Config.Option2<String> KEY_ENTRY_TYPE = Config.Option2.create("entry_type", String.class);
    public static final Config.Option2<Object> KEY_EXTRA_INFO = Config.Option2.create("extra_info", Object.class);
    public static final Config.Option2<Object> KEY_EXTRA_PARAMS = Config.Option2.create("extra_params", Object.class);
    public static final Config.Option2<Object> KEY_INITIAL_CAMERA_TAB = Config.Option2.create("initial_camera_tab", Object.class);
    public static final Config.Option2<Object> KEY_LEVEL = Config.Option2.create("level", Object.class);
    public static final Config.Option2<String> KEY_LICENSE_TYPE = Config.Option2.create("license_type", String.class);
    public static final Config.Option2<String> KEY_MODE = Config.Option2.create("mode", String.class);
    public static final Config.Option2<String> KEY_SCENE = Config.Option2.create("scene", String.class);
    public static final Config.Option2<String> KEY_SOURCE = Config.Option2.create("source", String.class);
    public static final Config.Option2<String> KEY_STYLE = Config.Option2.create("style", String.class);
    public static final Config.Option2<Pair> KEY_TAB = Config.Option2.create("tab", Pair.class);
    public static final Config.Option2<Pair> KEY_TAB_ID = Config.Option2.create("tab_id", Pair.class);
    public static final Config.Option2<Object> KEY_VIP_TYPE = Config.Option2.create("vip_type", Object.class);
    public static final Config.Option2<java.util.Map> LABEL_MAP = Config.Option2.create("label_map", java.util.Map.class);
    public static final Config.Option2<Object> LAUNCH_CONFIG = Config.Option2.create("launch_config", Object.class);
    public static final Config.Option2<Pair> LICENSE_TAB_KEY = Config.Option2.create("license_tab", Pair.class);
    public static final Config.Option2<Boolean> LOAD_URL_PREPARE = Config.Option2.create("load_url_prepare", Boolean.class);
    public static final Config.Option2<Object> LOCATE_TAB = Config.Option2.create("locate_tab", Object.class);
    public static final Config.Option2<Object> MAP_PARAMS = Config.Option2.create("map_params", Object.class);
    public static final Config.Option2<String> MODE = Config.Option2.create("mode", String.class);
    public static final Config.Option2<String> MODE_KEY = Config.Option2.create("mode", String.class);
    public static final Config.Option2<Object> NEED_UPLOAD_INFO = Config.Option2.create("need_upload_info", Object.class);
    public static final Config.Option2<String> OCR_TYPE = Config.Option2.create("ocr_type", String.class);
    public static final Config.Option2<Object> OPEN_SKILL_CENTER = Config.Option2.create("open_skill_center", Object.class);
    public static final Config.Option2<String> OPEN_SOURCE = Config.Option2.create("open_source", String.class);
    public static final Config.Option2<String> OPTION_COMMON_TAG = Config.Option2.create("common_tag", String.class);
    public static final Config.Option2<Object> OPTION_COUNT = Config.Option2.create("count", Object.class);
    public static final Config.Option2<String> OPTION_DEFAULT_TAG = Config.Option2.create("default_tag", String.class);
    public static final Config.Option2<Object> OPTION_EXTRA = Config.Option2.create("extra", Object.class);
    public static final Config.Option2<Object> OPTION_LEVEL = Config.Option2.create("level", Object.class);
    public static final Config.Option2<Object> OPTION_ORDER = Config.Option2.create("order", Object.class);
    public static final Config.Option2<Object> OPTION_PAGE_TYPE = Config.Option2.create("page_type", Object.class);
    public static final Config.Option2<Object> OPTION_SUB_TYPE = Config.Option2.create("sub_type", Object.class);
    public static final Config.Option2<Long> OPTION_TIME = Config.Option2.create("time", Long.class);
    public static final Config.Option2<java.util.Map> PAGE_PARAMS = Config.Option2.create("page_params", java.util.Map.class);
    public static final Config.Option2<Integer> PAGE_PHOTO_SORT = Config.Option2.create("page_photo_sort", Integer.class);
    public static final Config.Option2<java.util.Map> PAPER_SCAN_CONFIG = Config.Option2.create("paper_scan_config", java.util.Map.class);
    public static final Config.Option2<Object> PASSTHROUGH_EXTRA = Config.Option2.create("passthrough_extra", Object.class);
    public static final Config.Option2<Object> PASSTHROUGH_PARAMS = Config.Option2.create("passthrough_params", Object.class);
    public static final Config.Option2<Long> PHOTO_START_TIME_MS = Config.Option2.create("photo_start_time_ms", Long.class);
    public static final Config.Option2<Object> PIC_FIDS = Config.Option2.create("pic_fids", Object.class);
    public static final Config.Option2<String> PRESET = Config.Option2.create("preset", String.class);
    public static final Config.Option2<Object> PRIVACY = Config.Option2.create("privacy", Object.class);
    public static final Config.Option2<Object> QC_INFO = Config.Option2.create("qc_info", Object.class);
    public static final Config.Option2<Object> QC_QUESTION_SOURCE = Config.Option2.create("qc_question_source", Object.class);
    public static final Config.Option2<Object> QRCODE_RECORD_REDIRECT = Config.Option2.create("qrcode_record_redirect", Object.class);
    public static final Config.Option2<String> QUERY_FROM = Config.Option2.create("query_from", String.class);
    public static final Config.Option2<String> QUERY_FROM_KEY = QUERY_FROM;
    public static final Config.Option2<String> QUERY_SOURCE = Config.Option2.create("query_source", String.class);
    public static final Config.Option2<Object> QUESTION_COUNT = Config.Option2.create("question_count", Object.class);
    public static final Config.Option2<String> QUESTION_SEARCH = Config.Option2.create("question_search", String.class);
    public static final Config.Option2<String> QUESTION_SOURCE = Config.Option2.create("question_source", String.class);
    public static final Config.Option2<Object> QUES_INFO = Config.Option2.create("ques_info", Object.class);
    public static final Config.Option2<Object> RESULT_COUNT = Config.Option2.create("result_count", Object.class);
    public static final Config.Option2<Integer> RESULT_INDEX = Config.Option2.create("result_index", Integer.class);
    public static final Config.Option2<String> RESULT_OPTION = Config.Option2.create("result_option", String.class);
    public static final Config.Option2<Object> RESULT_PARAM = Config.Option2.create("result_param", Object.class);
    public static final Config.Option2<Integer> ROTATION = Config.Option2.create("rotation", Integer.class);
    public static final Config.Option2<Integer> SCAN_COUNT = Config.Option2.create("scan_count", Integer.class);
    public static final Config.Option2<Integer> SCENE = Config.Option2.create("scene", Integer.class);
    public static final Config.Option2<String> SCENE_KEY = Config.Option2.create("scene", String.class);
    /** Take mode handed to the eraser's scan task ("normal" unless the camera config sets another). */
    public static final Config.Option2<String> TAKE_MODE = Config.Option2.create("take_mode", String.class);
    public static final Config.Option2<String> SEARCH_TYPE = Config.Option2.create("search_type", String.class);
    public static final Config.Option2<Object> SESSION_KEY = Config.Option2.create("session", Object.class);
    public static final Config.Option2<String> SHOOT_KEY = Config.Option2.create("shoot", String.class);
    public static final Config.Option2<Object> SHOOT_MODE = Config.Option2.create("shoot_mode", Object.class);
    public static final Config.Option2<Long> SHOOT_TIME = Config.Option2.create("shoot_time", Long.class);
    public static final Config.Option2<Boolean> SHOW_LEFT_IMAGE = Config.Option2.create("show_left_image", Boolean.class);
    public static final Config.Option2<Boolean> SHOW_RIGHT_IMAGE = Config.Option2.create("show_right_image", Boolean.class);
    public static final Config.Option2<Boolean> SHOW_TIPS_KEY = Config.Option2.create("show_tips", Boolean.class);
    public static final Config.Option2<String> SIGN_TITLE = Config.Option2.create("sign_title", String.class);
    public static final Config.Option2<String> SOURCE = Config.Option2.create("source", String.class);
    public static final Config.Option2<Object> SOURCE_FROM = Config.Option2.create("source_from", Object.class);
    public static final Config.Option2<String> SOURCE_KEY = Config.Option2.create("source", String.class);
    public static final Config.Option2<String> SOURCE_TYPE = Config.Option2.create("source_type", String.class);
    public static final Config.Option2<String> SP_SCENE = Config.Option2.create("sp_scene", String.class);
    public static final Config.Option2<Object> STATS_ENTRY = Config.Option2.create("stats_entry", Object.class);
    public static final Config.Option2<String> STAT_ENTRY = Config.Option2.create("stat_entry", String.class);
    public static final Config.Option2<Object> STUDY_CONFIG = Config.Option2.create("study_config", Object.class);
    public static final Config.Option2<Object> STUDY_TOPIC_CONFIG = Config.Option2.create("study_topic_config", Object.class);
    public static final Config.Option2<String> STYLE_KEY = Config.Option2.create("style", String.class);
    public static final Config.Option2<String> STYLE_TYPE = Config.Option2.create("style_type", String.class);
    public static final Config.Option2<Object> SUBJECT = Config.Option2.create("subject", Object.class);
    public static final Config.Option2<String> SUB_TAB = Config.Option2.create("sub_tab", String.class);
    public static final Config.Option2<String> SUB_TAB_NAME = Config.Option2.create("sub_tab_name", String.class);
    public static final Config.Option2<Boolean> SUPPORT_INCOGNITO = Config.Option2.create("support_incognito", Boolean.class);
    public static final Config.Option2<Object> TAB = Config.Option2.create("tab", Object.class);
    public static final Config.Option2<Pair> TAB_ID = Config.Option2.create("tab_id", Pair.class);
    public static final Config.Option2<Pair> TAB_INFO = Config.Option2.create("tab_info", Pair.class);
    public static final Config.Option2<Pair> TAB_KEY = Config.Option2.create("tab", Pair.class);
    public static final Config.Option2<Object> TAB_PAIR = Config.Option2.create("tab_pair", Object.class);
    public static final Config.Option2<Pair> TAB_SUB_TAB = Config.Option2.create("tab_sub_tab", Pair.class);
    public static final Config.Option2<Pair> TAB_SWITCH_KEY = Config.Option2.create("tab_switch", Pair.class);
    public static final Config.Option2<String> TAB_TYPE = Config.Option2.create("tab_type", String.class);
    public static final Config.Option2<String> TAG = Config.Option2.create("tag", String.class);
    public static final Config.Option2<Pair> TARGET_TAB = Config.Option2.create("target_tab", Pair.class);
    public static final Config.Option2<Object> TITLE = Config.Option2.create("title", Object.class);
    public static final Config.Option2<Integer> TOP_MARGIN = Config.Option2.create("top_margin", Integer.class);
    public static final Config.Option2<String> UPLOAD_SOURCE = Config.Option2.create("upload_source", String.class);
    public static final Config.Option2<Boolean> USE_DEEPSEEK = Config.Option2.create("use_deepseek", Boolean.class);
    public static final Config.Option2<Boolean> VIP_GUIDE_DISABLED = Config.Option2.create("vip_guide_disabled", Boolean.class);
    public static final Config.Option2<Integer> VIP_SOURCE = Config.Option2.create("vip_source", Integer.class);
    public static final Config.Option2<Object> VIP_TYPE = Config.Option2.create("vip_type", Object.class);
    public static final Config.Option2<String> VISUAL_CARD_BUSINESS_CK = Config.Option2.create("visual_card_business_ck", String.class);
    public static final Config.Option2<String> VISUAL_CARD_TEMPLATE_CODE = Config.Option2.create("visual_card_template_code", String.class);
    public static final Config.Option2<Integer> WHOLE_QUESTION_COUNT = Config.Option2.create("whole_question_count", Integer.class);
    public static final Config.Option2<Object> WINDOW_TAG = Config.Option2.create("window_tag", Object.class);

    // Options of the asset picker's edit-mode launch (AssetJsApiHandler).
    public static final Config.Option2<String> PAGE_MODE = Config.Option2.create("page_mode", String.class);
    public static final Config.Option2<Boolean> SHOW_ALBUM_ENTRY = Config.Option2.create("show_album_entry", Boolean.class);
    public static final Config.Option2<Boolean> SHOW_HISTORY_ENTRY = Config.Option2.create("show_history_entry", Boolean.class);
    public static final Config.Option2<Boolean> SHOW_TAB_BAR = Config.Option2.create("show_tab_bar", Boolean.class);
    public static final Config.Option2<Boolean> ENABLE_AUTO_SHOOT = Config.Option2.create("enable_auto_shoot", Boolean.class);
    public static final Config.Option2<Boolean> SHOW_GUIDE = Config.Option2.create("show_guide", Boolean.class);
    public static final Config.Option2<Object> ASSET_EXPORT_PARAMS = Config.Option2.create("asset_export_params", Object.class);
    public static final Config.Option2<Object> BOTTOM_MENU_STYLE = Config.Option2.create("bottom_menu_style", Object.class);
    public static final Config.Option2<Object> EXTRA_PARAMS = KEY_EXTRA_PARAMS;

    // Keys the camera window and result pages read that no key above names: each its own key, named after the
    // constant, typed as the readers' defaults are. GUESS: which writer fills them is not in the tree.
    public static final Config.Option2<String> ENTRY_TAB_KEY = Config.Option2.create("entry_tab_key", String.class);
    public static final Config.Option2<String> SCENE_ID = Config.Option2.create("scene_id", String.class);
    public static final Config.Option2<String> ENTRY_FROM = Config.Option2.create("entry_from", String.class);
    public static final Config.Option2<Long> BMP_DECODE_TIME = Config.Option2.create("bmp_decode_time", Long.class);
    public static final Config.Option2<String> EXCLUDE_TAG = Config.Option2.create("exclude_tag", String.class);
    public static final Config.Option2<Boolean> AUTO_SHOOT_OVERRIDE = Config.Option2.create("auto_shoot_override", Boolean.class);
    public static final Config.Option2<Boolean> SHARE_REMOVE_GROUP = Config.Option2.create("share_remove_group", Boolean.class);
    public static final Config.Option2<Pair> TAB_SELECTION = Config.Option2.create("tab_selection", Pair.class);
}
