/*
 * Builds the tool list for the edit toolbar by laying CMS-configured entries over built-in
 * defaults. A static table maps ISSUE_KEY values to default ToolItemConfig objects. The
 * constructor picks a ToolbarCmsSource by name; that source supplies the CMS key to query and this
 * instance's fallback items. getToolbarItems reads the CMS entries for that key and converts each
 * recognised entry field by field, filling empty or zero fields from the static table. When CMS
 * yields nothing usable, it returns the source's fallback items.
 */
package com.alrivik.feature.study.edit;

import android.text.TextUtils;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.fastjson.annotation.JSONField;
import com.bririlin.browser.R;
import com.uc.sdk.cms.CMSService;
import com.uc.sdk.cms.data.BaseCMSBizData;
import com.uc.sdk.cms.data.CMSMultiData;
import com.alrivik.feature.study.edit.tool.EditToolBar;
import com.alrivik.feature.study.main.util.ImageSourceUtils;
import com.alrivik.ui.resource.ResourceUtil;

import paper.edit.toolbar.PaperScanToolbarConfig;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import app.util5.StringUtils2;
import app.translate2.TranslateToolbarConfig;

public class CyleRioToolbarCmsModel {
    /**
     * cms 内配置的 ToolbarItem
     */
    @Keep
    public static class CmsToolbarItem extends BaseCMSBizData {
        /**
         * 配置 item 的 key
         */
        @JSONField(name = "key")
        public String key;

        /**
         * File name relative to the CMS save path; it becomes the disabled icon, and when empty
         * the default item's disabled icon is kept.
         */
        @JSONField(name = "uneditable_drawable")
        public String uneditable_drawable;

        /**
         * File name relative to the CMS save path for the normal icon; when empty the default
         * item's normal icon is used.
         */
        @JSONField(name = "drawable")
        public String drawable;

        /**
         * Title text; when empty the default item's title is used, and an item with no title at
         * all is dropped.
         */
        @JSONField(name = "name")
        public String name;

        /**
         * 是否在隐私空间模式下可用
         */
        @JSONField(name = "privacy_enable")
        public int privacy_enable = 0;


        //是否在页面模式下可用
        @JSONField(name = "fail_enable")
        public int fail_enable = 0;

        // 是否忽略可编辑状态
        @JSONField(name = "prepare_enable")
        public int prepare_enable = 0;

        // 是否显示 new
        @JSONField(name = "selectable")
        public int selectable = 0;

        // 是否显示 svip
        @JSONField(name = "svip_select")
        public int svip_select = 0;

        /**
         * 是否抑制提示
         */
        @JSONField(name = "filter_animation")
        public int filter_animation = 0;

        /**
         * Resolved against the CMS save path and passed as the third configureBadges argument;
         * when empty the default item's getPrivacyIcon value is used.
         */
        @JSONField(name = "select_drawable")
        public String select_drawable;
    }

    /**
     * Pairs each CMS key string with its EditToolBar action. The action numbers do not follow
     * declaration order, and get returns the first match in declaration order.
     */
    public enum ISSUE_KEY {
        CLIP("clip", 0),
        FILTER("filter", 19),
        ADJUST("adjust", 18),
        TRANSLATE("translate", 28),
        PAINT_REMOVE("erase", 5),
        FANG_DAO("fang_dao", 7),
        WORD("word", 2),
        SIGN("sign", 3),
        RESTORE_WORD("restore_word", 6),
        ADD_PICTURE("add_pic", 11),
        GRAFFITI("graffiti", 12),
        INSERT_TEXT("insert_text", 14),
        MOSAIC("mosaic", 13),
        IMAGE_EDIT("image_edit", 15),
        //手写擦除
        HANDWRITING_REMOVE("handwriting_remove", 16),
        //去水印
        WATERMARK_REMOVE("watermark_remove", 17),
        //题目格式识别
        TOPIC_FORMAT("detect_topic", 20),
        //试题去答案
        REMOVE_ANSWER_TEST_PAPER("remove_answer_test_paper", 27),
        //试题美化
        BEAUTIFY_TEST_PAPER("beautify_test_paper", 21),
        //自动分区
        AUTO_TOPIC_FRAME_SELECT("auto_topic_frame_select", 22),
        //拆分
        PAGE_SPLIT("page_split", 23),
        // 错题加错
        TOPIC_ADD_WRONG("topic_add_wrong", 24),
        // 题目调整
        TOPIC_ADJUST("topic_adjust", 25),
        // 手动框题
        TOPIC_MANUAL_SELECT("topic_manual_select", 26),
        // 网页版文件ocr
        IMAGEOCR_WEB("imageocr_web", 29),
        ;

        private ISSUE_KEY(String key, @EditToolBar.ITEM_ACTION int action) {
            this.mKey = key;
            this.mAction = action;
        }

        public String getKey() {
            return mKey;
        }

        @EditToolBar.ITEM_ACTION
        public int getAction() {
            return mAction;
        }

        /**
         * 根据字符串 key 获取对应的 ISSUE_KEY 的枚举值
         */
        public static @Nullable ISSUE_KEY get(String key) {
            // Linear scan in declaration order: the first key that
            // StringUtils2.equalsIgnoreCaseLength accepts is returned. Null means no match, and
            // getToolbarItems then skips that CMS entry.
            for (ISSUE_KEY item : ISSUE_KEY.values()) {
                if (StringUtils2.equalsIgnoreCaseLength(item.getKey(), key)) {
                    return item;
                }
            }
            return null;
        }

        private final String mKey;
        @EditToolBar.ITEM_ACTION
        private final int mAction;
    }

    /**
     * Insertion-ordered, so the order of the puts below is the iteration order. getToolbarItems
     * reads per-field defaults from this table whichever source the instance uses.
     */
    private static final LinkedHashMap<ISSUE_KEY, EditToolBar.ToolItemConfig> DEFAULT_TOOLBAR_ITEMS = new LinkedHashMap<>();

    static {
        // Runs once at class initialisation, so each title string is fetched through ResourceUtil
        // at that moment and stored in the config.
        DEFAULT_TOOLBAR_ITEMS.put(ISSUE_KEY.FILTER, new EditToolBar.ToolItemConfig(ResourceUtil.getString(R.string.PaperEditToolbarCmsModel_4f9ca2ce),
                ImageSourceUtils.buildIdUri(R.drawable.edit_window_toolbar_filter), ISSUE_KEY.FILTER.getAction())
                .configureBadges(true, false, ImageSourceUtils.buildIdUri(R.drawable.edit_window_toolbar_filter_select))
                .setAvailableInPrivacyMode(true)
        );
        DEFAULT_TOOLBAR_ITEMS.put(ISSUE_KEY.ADJUST, new EditToolBar.ToolItemConfig(ResourceUtil.getString(R.string.CyleRioToolbarCmsModel_dc0db802),
                ImageSourceUtils.buildIdUri(R.drawable.edit_window_toolbar_clip), ISSUE_KEY.ADJUST.getAction())
                .configureBadges(true, false, ImageSourceUtils.buildIdUri(R.drawable.edit_window_toolbar_clip_select))
                .setAvailableInPrivacyMode(true)
        );
        DEFAULT_TOOLBAR_ITEMS.put(ISSUE_KEY.TRANSLATE, new EditToolBar.ToolItemConfig(ResourceUtil.getString(R.string.CyleRioToolbarCmsModel_translate),
                ImageSourceUtils.buildIdUri(R.drawable.edit_window_toolbar_translate), ISSUE_KEY.TRANSLATE.getAction())
                .configureBadges(true, false, ImageSourceUtils.buildIdUri(R.drawable.edit_window_toolbar_translate_select))
                .setAvailableInPrivacyMode(false)
        );
        // The only default entry that calls setIgnoresEditableState(true); CMS prepare_enable
        // falls back to this value when it is 0.
        DEFAULT_TOOLBAR_ITEMS.put(ISSUE_KEY.ADD_PICTURE, new EditToolBar.ToolItemConfig(ResourceUtil.getString(R.string.CyleRioToolbarCmsModel_4dd452a7),
                ImageSourceUtils.buildIdUri(R.drawable.paper_edit_tool_add_pic), ISSUE_KEY.ADD_PICTURE.getAction())
                .setAvailableInPrivacyMode(true)
                .setIgnoresEditableState(true)
        );
        DEFAULT_TOOLBAR_ITEMS.put(ISSUE_KEY.CLIP, new EditToolBar.ToolItemConfig(ResourceUtil.getString(R.string.CyleRioToolbarCmsModel_516c044c),
                ImageSourceUtils.buildIdUri(R.drawable.edit_window_toolbar_clip), ISSUE_KEY.CLIP.getAction())
                .setAvailableInPrivacyMode(true)
        );
        DEFAULT_TOOLBAR_ITEMS.put(ISSUE_KEY.WORD, new EditToolBar.ToolItemConfig(ResourceUtil.getString(R.string.CyleRioToolbarCmsModel_3b01aa43),
                ImageSourceUtils.buildIdUri(R.drawable.edit_window_text_recognize), ISSUE_KEY.WORD.getAction())
                .setAvailableInPrivacyMode(false)
        );
        DEFAULT_TOOLBAR_ITEMS.put(ISSUE_KEY.HANDWRITING_REMOVE, new EditToolBar.ToolItemConfig(ResourceUtil.getString(R.string.CyleRioToolbarCmsModel_575d65b7),
                ImageSourceUtils.buildIdUri(R.drawable.edit_window_toolbar_handwrite_remove), ISSUE_KEY.HANDWRITING_REMOVE.getAction())
                .configureBadges(true, true, ImageSourceUtils.buildIdUri(R.drawable.edit_window_toolbar_handwrite_remove_select))
                .setSuppressTip(true)
                .setAvailableInPrivacyMode(false)
        );
        DEFAULT_TOOLBAR_ITEMS.put(ISSUE_KEY.WATERMARK_REMOVE, new EditToolBar.ToolItemConfig(ResourceUtil.getString(R.string.CyleRioToolbarCmsModel_319dfd3a),
                ImageSourceUtils.buildIdUri(R.drawable.edit_window_toolbar_watermark_remove), ISSUE_KEY.WATERMARK_REMOVE.getAction())
                .configureBadges(true, true, ImageSourceUtils.buildIdUri(R.drawable.edit_window_toolbar_watermark_remove_select))
                .setSuppressTip(true)
                .setAvailableInPrivacyMode(false)
        );
        DEFAULT_TOOLBAR_ITEMS.put(ISSUE_KEY.REMOVE_ANSWER_TEST_PAPER, new EditToolBar.ToolItemConfig(ResourceUtil.getString(R.string.CyleRioToolbarCmsModel_remove_answer),
                ImageSourceUtils.buildIdUri(R.drawable.edit_window_toolbar_topic_remove_answer), ISSUE_KEY.REMOVE_ANSWER_TEST_PAPER.getAction())
                .configureBadges(true, true, ImageSourceUtils.buildIdUri(R.drawable.edit_window_toolbar_topic_remove_answer_selected))
                .setAvailableInPrivacyMode(false)
        );
        // Unlike most entries, these icons are plain file names rather than buildIdUri resource
        // URIs, and a separate disabled icon is set.
        DEFAULT_TOOLBAR_ITEMS.put(ISSUE_KEY.RESTORE_WORD, new EditToolBar.ToolItemConfig(ResourceUtil.getString(R.string.CyleRioToolbarCmsModel_97bc77b8),
                "icon_word_black.png", ISSUE_KEY.RESTORE_WORD.getAction())
                .setDisabledIcon("icon_word_gray.png")
                .setAvailableInPrivacyMode(false)
        );
        DEFAULT_TOOLBAR_ITEMS.put(ISSUE_KEY.PAINT_REMOVE, new EditToolBar.ToolItemConfig(ResourceUtil.getString(R.string.CyleRioToolbarCmsModel_030690cb),
                "edit_window_smear_erase.png", ISSUE_KEY.PAINT_REMOVE.getAction())
                .setDisabledIcon("edit_window_uneditable_smear_erase.png")
                .setAvailableInPageMode(false)
                .setAvailableInPrivacyMode(false)
        );
        DEFAULT_TOOLBAR_ITEMS.put(ISSUE_KEY.SIGN, new EditToolBar.ToolItemConfig(ResourceUtil.getString(R.string.CyleRioToolbarCmsModel_46c6486a),
                "edit_window_sign.png", ISSUE_KEY.SIGN.getAction())
                .setDisabledIcon("edit_window_uneditable_sign.png")
                .setAvailableInPrivacyMode(true)
        );
        DEFAULT_TOOLBAR_ITEMS.put(ISSUE_KEY.FANG_DAO, new EditToolBar.ToolItemConfig(ResourceUtil.getString(R.string.PaperEditToolbarCmsModel_02f2a3e4),
                "paper_edit_anti_theft.png", ISSUE_KEY.FANG_DAO.getAction())
                .setDisabledIcon("paper_edit_anti_theft_uneditable.png")
                .setAvailableInPrivacyMode(true)
        );
        DEFAULT_TOOLBAR_ITEMS.put(ISSUE_KEY.IMAGE_EDIT, new EditToolBar.ToolItemConfig(ResourceUtil.getString(R.string.CyleRioToolbarCmsModel_63705e7a),
                "edit_window_toolbar_image_edit.png", ISSUE_KEY.IMAGE_EDIT.getAction())
                .configureBadges(true, false, ImageSourceUtils.buildIdUri(R.drawable.edit_window_toolbar_image_edit_select))
                .setAvailableInPageMode(false)
                .setAvailableInPrivacyMode(true)
        );
        DEFAULT_TOOLBAR_ITEMS.put(ISSUE_KEY.MOSAIC, new EditToolBar.ToolItemConfig(ResourceUtil.getString(R.string.CyleRioToolbarCmsModel_8fd66913),
                ImageSourceUtils.buildIdUri(R.drawable.toolbar_mosaic), ISSUE_KEY.MOSAIC.getAction())
                .setAvailableInPageMode(false)
                .setAvailableInPrivacyMode(true)
        );
        DEFAULT_TOOLBAR_ITEMS.put(ISSUE_KEY.TOPIC_FORMAT, new EditToolBar.ToolItemConfig(ResourceUtil.getString(R.string.CyleRioToolbarCmsModel_4469556b),
                ImageSourceUtils.buildIdUri(R.drawable.edit_window_toolbar_topic_format), ISSUE_KEY.TOPIC_FORMAT.getAction())
                .setAvailableInPrivacyMode(true)
        );
        DEFAULT_TOOLBAR_ITEMS.put(ISSUE_KEY.BEAUTIFY_TEST_PAPER, new EditToolBar.ToolItemConfig(ResourceUtil.getString(R.string.CyleRioToolbarCmsModel_aa6b2526),
                ImageSourceUtils.buildIdUri(R.drawable.edit_window_toolbar_topic_beautify), ISSUE_KEY.BEAUTIFY_TEST_PAPER.getAction())
                .configureBadges(true, false, ImageSourceUtils.buildIdUri(R.drawable.edit_window_toolbar_topic_beautify_select))
                .setAvailableInPrivacyMode(false)
        );
        // This second put for REMOVE_ANSWER_TEST_PAPER replaces the earlier value, now with
        // setSuppressTip(true). LinkedHashMap keeps the key at its first position after
        // WATERMARK_REMOVE, because re-putting does not change the order.
        DEFAULT_TOOLBAR_ITEMS.put(ISSUE_KEY.REMOVE_ANSWER_TEST_PAPER, new EditToolBar.ToolItemConfig(ResourceUtil.getString(R.string.CyleRioToolbarCmsModel_remove_answer),
                ImageSourceUtils.buildIdUri(R.drawable.edit_window_toolbar_topic_remove_answer), ISSUE_KEY.REMOVE_ANSWER_TEST_PAPER.getAction())
                .setSuppressTip(true)
                .configureBadges(true, true, ImageSourceUtils.buildIdUri(R.drawable.edit_window_toolbar_topic_remove_answer_selected))
                .setAvailableInPrivacyMode(false)
        );
        DEFAULT_TOOLBAR_ITEMS.put(ISSUE_KEY.PAGE_SPLIT, new EditToolBar.ToolItemConfig(ResourceUtil.getString(R.string.CyleRioToolbarCmsModel_88f82183),
                ImageSourceUtils.buildIdUri(R.drawable.edit_window_toolbar_split), ISSUE_KEY.PAGE_SPLIT.getAction())
                .configureBadges(true, false, ImageSourceUtils.buildIdUri(R.drawable.edit_window_toolbar_split_select))
                .setAvailableInPrivacyMode(false)
        );
        DEFAULT_TOOLBAR_ITEMS.put(ISSUE_KEY.AUTO_TOPIC_FRAME_SELECT, new EditToolBar.ToolItemConfig(ResourceUtil.getString(R.string.CyleRioToolbarCmsModel_9fecfd50),
                ImageSourceUtils.buildIdUri(R.drawable.edit_window_toolbar_topic_auto_select), ISSUE_KEY.AUTO_TOPIC_FRAME_SELECT.getAction())
                .configureBadges(true, false, ImageSourceUtils.buildIdUri(R.drawable.edit_window_toolbar_topic_auto_select_select))
                .setAvailableInPrivacyMode(false)
                .setAvailableInPageMode(false)
        );
        DEFAULT_TOOLBAR_ITEMS.put(ISSUE_KEY.TOPIC_ADD_WRONG, new EditToolBar.ToolItemConfig(ResourceUtil.getString(R.string.CyleRioToolbarCmsModel_c59fe0a9),
                ImageSourceUtils.buildIdUri(R.drawable.edit_window_toolbar_topic_add_wrong), ISSUE_KEY.TOPIC_ADD_WRONG.getAction())
                .setAvailableInPrivacyMode(false)
                .setAvailableInPageMode(false)
        );
        DEFAULT_TOOLBAR_ITEMS.put(ISSUE_KEY.TOPIC_ADJUST, new EditToolBar.ToolItemConfig(ResourceUtil.getString(R.string.CyleRioToolbarCmsModel_70650835),
                ImageSourceUtils.buildIdUri(R.drawable.edit_window_toolbar_topic_adjust), ISSUE_KEY.TOPIC_ADJUST.getAction())
                .setAvailableInPrivacyMode(false)
                .setAvailableInPageMode(false)
        );
        DEFAULT_TOOLBAR_ITEMS.put(ISSUE_KEY.TOPIC_MANUAL_SELECT, new EditToolBar.ToolItemConfig(ResourceUtil.getString(R.string.PaperEditToolbarCmsModel_9f139f3e),
                ImageSourceUtils.buildIdUri(R.drawable.edit_window_topic_manual_select), ISSUE_KEY.TOPIC_MANUAL_SELECT.getAction())
                .setAvailableInPrivacyMode(false)
                .setAvailableInPageMode(false)
        );
        DEFAULT_TOOLBAR_ITEMS.put(ISSUE_KEY.IMAGEOCR_WEB, new EditToolBar.ToolItemConfig(ResourceUtil.getString(R.string.CyleRioToolbarCmsModel_imageocr),
                ImageSourceUtils.buildIdUri(R.drawable.edit_window_toolbar_imageocr), ISSUE_KEY.IMAGEOCR_WEB.getAction())
                .setAvailableInPrivacyMode(false)
                .setAvailableInPageMode(false)
        );
    }

    /**
     * Returns the static map itself, not a copy, so changes made by a caller show up in every
     * later lookup by every instance.
     */
    public static LinkedHashMap<ISSUE_KEY, EditToolBar.ToolItemConfig> getDefaultItems() {
        return DEFAULT_TOOLBAR_ITEMS;
    }

    /**
     * Set once in the constructor; it provides the CMS key read on each getToolbarItems call and
     * the fallback items copied into toolbarItems.
     */
    @NonNull
    private final ToolbarCmsSource cmsSource;

    // 当前来源的默认工具栏配置
    private final LinkedHashMap<ISSUE_KEY, EditToolBar.ToolItemConfig> toolbarItems = new LinkedHashMap<>();

    /**
     * An empty or unrecognized source name falls back to CyleRioToolbarCmsProvider. Only the
     * listed names choose a different provider and CMS key.
     */
    public CyleRioToolbarCmsModel(String toolbarProviderSourceName) {
        // TextUtils.isEmpty also covers null, which must be handled before the switch, because
        // switching on a null String throws NullPointerException.
        if (TextUtils.isEmpty(toolbarProviderSourceName)) {
            cmsSource = new CyleRioToolbarCmsProvider(null);
        } else {
           switch (toolbarProviderSourceName) {
               case "ocrtranslate":
                   cmsSource = new TranslateToolbarConfig();
                   break;
               // Three source names share the paper-scan configuration and therefore its CMS key
               // and fallback items.
               case "test_paper_scan":
               case "remove_answer":
               case "homework_beautify":
                   cmsSource = new PaperScanToolbarConfig();
                   break;
               default:
                   cmsSource = new CyleRioToolbarCmsProvider(null);
                   break;
           }
        }
        // Fallback items are copied into this instance's map once, here; getToolbarItems later
        // returns them when CMS gives nothing.
        toolbarItems.putAll(cmsSource.getToolbarItems());
    }

    @NonNull
    public List<EditToolBar.ToolItemConfig> getToolbarItems() {
        // The CMS lookup happens on every call, not in the constructor.
        CMSMultiData<CmsToolbarItem> cmsDatas = CMSService.getInstance()
                .getMultiDataConfig(cmsSource.getCmsKey(), CmsToolbarItem.class);
        // CMS 未配置时使用的默认项
        final LinkedHashMap<ISSUE_KEY, EditToolBar.ToolItemConfig> toolbarItems = this.toolbarItems;
        // A null result, a null list or an empty list all return the source's fallback items, in
        // their map order.
        if (cmsDatas == null || cmsDatas.getBizDataList() == null || cmsDatas.getBizDataList().size() == 0) {
            return new ArrayList<>(toolbarItems.values());
        }
        ArrayList<EditToolBar.ToolItemConfig> nativeItems = new ArrayList<>();
        for (CmsToolbarItem cmsToolbarItem : cmsDatas.getBizDataList()) {
            // Every CMS file name in this entry is resolved against this save path with
            // ImageSourceUtils.buildFileUri.
            final String unzipPath = cmsDatas.getTorleNiaSavePath();
            EditToolBar.ToolItemConfig item = null;
            // Null entries and keys that ISSUE_KEY.get does not recognise produce no item and are
            // skipped.
            if (cmsToolbarItem != null) {
                final ISSUE_KEY key = ISSUE_KEY.get(cmsToolbarItem.key);
                if (key != null) {
                    String drawable = null;
                    String title = null;
                    String selectDrawable = null;
                    String disabledDrawable = null;
                    // The flags start false, so a flag that CMS leaves at 0 for a key with no
                    // static default ends up false.
                    boolean availableInPage = false,
                            availableInPrivacyMode = false,
                            ignoresEditableState = false,
                            ignoreNew = false,
                            ignoreSvipState = false,
                            suppressTip = false;
                    // Defaults come from the static table, not from this source's toolbarItems. A
                    // key absent from the table, such as GRAFFITI or INSERT_TEXT, is shown only if
                    // CMS supplies both name and drawable.
                    final EditToolBar.ToolItemConfig defaultToolItem = DEFAULT_TOOLBAR_ITEMS.get(key);
                    if (TextUtils.isEmpty(cmsToolbarItem.name)) {
                        if (defaultToolItem != null) {
                            title = defaultToolItem.getTitle();
                        }
                    } else {
                        title = cmsToolbarItem.name;
                    }
                    if (TextUtils.isEmpty(cmsToolbarItem.drawable)) {
                        if (defaultToolItem != null) {
                            drawable = defaultToolItem.getNormalIcon();
                        }
                    } else {
                        drawable = ImageSourceUtils.buildFileUri(unzipPath, cmsToolbarItem.drawable);
                    }
                    if (TextUtils.isEmpty(cmsToolbarItem.uneditable_drawable)) {
                        if (defaultToolItem != null) {
                            disabledDrawable = defaultToolItem.getDisabledIcon();
                        }
                    } else {
                        disabledDrawable = ImageSourceUtils.buildFileUri(unzipPath, cmsToolbarItem.uneditable_drawable);
                    }
                    // 取值为 0 表示未配置，沿用默认项
                    if (cmsToolbarItem.privacy_enable != 0) {
                        availableInPrivacyMode = cmsToolbarItem.privacy_enable == 1;
                    } else if (defaultToolItem != null) {
                        availableInPrivacyMode = defaultToolItem.isAvailableInPrivacyMode();
                    }
                    if (cmsToolbarItem.fail_enable != 0) {
                        availableInPage = cmsToolbarItem.fail_enable == 1;
                    } else if (defaultToolItem != null) {
                        availableInPage = defaultToolItem.isAvailableInPageMode();
                    }
                    if (cmsToolbarItem.prepare_enable != 0) {
                        ignoresEditableState = cmsToolbarItem.prepare_enable == 1;
                    } else if (defaultToolItem != null) {
                        ignoresEditableState = defaultToolItem.isIgnoresEditableState();
                    }
                    // selectable feeds the first configureBadges argument; when it is 0 it falls
                    // back to the default's isShowsNewBadge.
                    if (cmsToolbarItem.selectable != 0) {
                        ignoreNew = cmsToolbarItem.selectable == 1;
                    } else if (defaultToolItem != null) {
                        ignoreNew = defaultToolItem.isShowsNewBadge();
                    }
                    // svip_select feeds the second configureBadges argument; when it is 0 it falls
                    // back to the default's isShowsSvipIcon.
                    if (cmsToolbarItem.svip_select != 0) {
                        ignoreSvipState = cmsToolbarItem.svip_select == 1;
                    } else if (defaultToolItem != null) {
                        ignoreSvipState = defaultToolItem.isShowsSvipIcon();
                    }
                    if (cmsToolbarItem.filter_animation != 0) {
                        suppressTip = cmsToolbarItem.filter_animation == 1;
                    } else if (defaultToolItem != null) {
                        suppressTip = defaultToolItem.isSuppressTip();
                    }
                    if (TextUtils.isEmpty(cmsToolbarItem.select_drawable)) {
                        if (defaultToolItem != null) {
                            selectDrawable = defaultToolItem.getPrivacyIcon();
                        }
                    } else {
                        selectDrawable = ImageSourceUtils.buildFileUri(unzipPath, cmsToolbarItem.select_drawable);
                    }

                    // A title and a normal icon are both required after fallback; an entry missing
                    // either is dropped rather than shown blank.
                    if (!TextUtils.isEmpty(title) && !TextUtils.isEmpty(drawable)) {
                        // The action always comes from the matched enum key; CMS cannot change it.
                        item = new EditToolBar.ToolItemConfig(title, drawable, key.getAction())
                                .configureBadges(ignoreNew, ignoreSvipState, selectDrawable)
                                .setSuppressTip(suppressTip)
                                .setDisabledIcon(disabledDrawable)
                                .setIgnoresEditableState(ignoresEditableState)
                                .setAvailableInPageMode(availableInPage)
                                .setAvailableInPrivacyMode(availableInPrivacyMode);
                    }
                }
            }
            if (item != null) {
                nativeItems.add(item);
            }
        }
        // The result follows CMS order, and duplicate CMS keys give duplicate items. If every
        // entry was dropped, the source's fallback items are returned instead.
        return nativeItems.size() > 0 ? nativeItems : new ArrayList<>(toolbarItems.values());
    }
}
