/*
 * Builds the Office developer-menu group and provides static getters that several of its items
 * read back. Most switches follow one pattern: a SettingFlags key holds the developer's choice,
 * and the default passed with it comes from a CMS parameter converted by StringUtils2.toBoolean or
 * parseInt. Each setValue writes only the SettingFlags key and never the CMS parameter. The static
 * helpers repeat that lookup, so code outside the menu can get the value the menu shows.
 */
package com.alrivik.feature.setting.developer.customize;

import static com.alrivik.feature.setting.developer.def.DeveloperConst.EditLevel.CAN_WRITE_ALL;
import static com.alrivik.feature.setting.developer.def.DeveloperConst.VisualLevel.VISUAL_LEVEL_ALL;

import com.uc.sdk.cms.CMSService;
import com.alrivik.feature.clouddrive.CloudDriveHelper;
import com.alrivik.model.SettingFlags;
import com.alrivik.office.OfficeProxy;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import env.DevMenuAction;
import env.DevMenuGroup;
import env.DevMenuItem;
import app.flutter.dev.FlutterDevPrefs;
import devsetting.BooleanSetting;
import devsetting.DevSettingValue;
import devsetting.IntegerValueProvider;
import app.util5.StringUtils2;

public class OfficeConfigFactory {

    /**
     * Source-retention marker for the int toolbar styles 0 to 3. It only annotates
     * getToolbarStyle's return type and adds no runtime check.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface ToolbarStyle {
        int DEFAULT = 0;
        int BOTTOM_BAR_SHARE = 1;
        int BOTTOM_BAR_PRINTER = 2;
        int BOTTOM_BAR_SHARE_REPLACE_UPLOAD = 3;
    }

    public static DevMenuGroup createOfficeConfigGroup() {
        DevMenuGroup group = new DevMenuGroup("Office", VISUAL_LEVEL_ALL);
        group.addItem(new DevMenuAction("主动上报ULog日志", VISUAL_LEVEL_ALL, new SubmitFeedbackLog()));
        group.addItem(new DevMenuItem("启用UCOffice", VISUAL_LEVEL_ALL, CAN_WRITE_ALL, new BooleanSetting() {
            @Override
            public Object getValue() {
                // The CMS switch uc_office_switch, default "0", is converted to a boolean and used
                // as the default for the ucoffice_enable flag.
                return SettingFlags.getBoolean("ucoffice_enable",
                        StringUtils2.toBoolean(CMSService.getInstance().getParamConfig("uc_office_switch", "0"), ""));
            }

            @Override
            public void setValue(Object value) {
                SettingFlags.setBoolean("ucoffice_enable", (Boolean) value);
            }
        }));
        group.addItem(new DevMenuItem("开启支持非X系列", VISUAL_LEVEL_ALL, CAN_WRITE_ALL, new BooleanSetting() {
            @Override
            public Object getValue() {
                return SettingFlags.getBoolean("office_older_document_enable",
                        StringUtils2.toBoolean(CMSService.getInstance().getParamConfig("uc_office_support_older_doc", "0"), ""));
            }

            @Override
            public void setValue(Object value) {
                SettingFlags.setBoolean("office_older_document_enable", (Boolean) value);
            }
        }));
        group.addItem(new DevMenuItem("开启多进程模式", VISUAL_LEVEL_ALL, CAN_WRITE_ALL, new BooleanSetting() {
            @Override
            public Object getValue() {
                // Unlike the two switches above, this CMS parameter defaults to "1".
                return SettingFlags.getBoolean("office_multi_process_enable",
                        StringUtils2.toBoolean(CMSService.getInstance().getParamConfig("uc_office_multi_process_switch", "1"), ""));
            }

            @Override
            public void setValue(Object value) {
                SettingFlags.setBoolean("office_multi_process_enable", (Boolean) value);
            }
        }));
        group.addItem(new DevMenuAction("", VISUAL_LEVEL_ALL, new UploadPrepareCallback()));
        group.addItem(new DevMenuItem("", VISUAL_LEVEL_ALL, CAN_WRITE_ALL, new IntegerValueProvider() {
            @Override
            public Object getValue() {
                // ToolbarStyle.DEFAULT serves as both the CMS default and parseInt's second
                // argument. The parsed number is then only the default for office_toolbar_style;
                // for example, CMS "2" is handed to getToolbarStyle as 2.
                int value = StringUtils2.parseInt(CMSService.getInstance().getParamConfig("uc_office_tool_bar_style", String.valueOf(ToolbarStyle.DEFAULT)), ToolbarStyle.DEFAULT);
                return OfficeConfigFactory.getToolbarStyle(value);
            }

            @Override
            public void setValue(Object object) {
                // Stores the chosen int under the same key that getToolbarStyle reads.
                SettingFlags.setInt("office_toolbar_style", (Integer) object);
            }
        }));
        group.addItem(new DevMenuAction("手动替换组件", VISUAL_LEVEL_ALL, new OfficeComponentReplaceAction(), true, "ucoffice"));
        group.addItem(new DevMenuItem("启用自建PDF在线预览", VISUAL_LEVEL_ALL, CAN_WRITE_ALL, new BooleanSetting() {
            @Override
            public Object getValue() {
                // Delegates to the static helper, so the menu shows the same value that callers of
                // isOwnOnlinePdfPreviewEnabled get.
                return OfficeConfigFactory.isOwnOnlinePdfPreviewEnabled();
            }

            @Override
            public void setValue(Object value) {
                SettingFlags.setBoolean("switch_own_online_pdf_preview", (Boolean) value);
            }
        }));
        group.addItem(new DevMenuItem("PDF启用混合渲染模式", VISUAL_LEVEL_ALL, CAN_WRITE_ALL, new BooleanSetting() {
            @Override
            public Object getValue() {
                // Delegates to isZendeLorEnabled, so this switch can read as off even when its own
                // flag is true, because that helper also requires an embed URL.
                return OfficeConfigFactory.isZendeLorEnabled();
            }

            @Override
            public void setValue(Object value) {
                SettingFlags.setBoolean("switch_pdf_embed_view", (Boolean) value);
            }
        }));

        group.addItem(new DevMenuItem("PDF启用标注二次编辑功能", VISUAL_LEVEL_ALL, CAN_WRITE_ALL, new BooleanSetting() {
            @Override
            public Object getValue() {
                // Passing false makes the CMS parameter's own default "0" for this item.
                return isInnerAnnotEnabled(false);
            }

            @Override
            public void setValue(Object value) {
                SettingFlags.setBoolean("switch_pdf_edit_doc_inner_annot", (Boolean) value);
            }
        }));

        group.addItem(new DevMenuItem("", VISUAL_LEVEL_ALL, CAN_WRITE_ALL, new DevSettingValue() {
            @Override
            public Object getValue() {
                // The default URL depends on the build: pre-release builds use the cloud-drive
                // environment's preview URL, and other builds use a fixed viewer page.
                return SettingFlags.getString("pdf_embed_web_page_url", FlutterDevPrefs.isPreRelease
                        ? CloudDriveHelper.getEnv().pdfEmbedPreviewUrl
                        : "https://pdf-viewer.example/blm/pdf-viewer-396/index");
            }

            @Override
            public void setValue(Object value) {
                String url = (String) value;
                // An empty entry is stored as null rather than as an empty string.
                if (StringUtils2.isEmpty(url)) {
                    SettingFlags.setString("pdf_embed_web_page_url", null);
                } else {
                    SettingFlags.setString("pdf_embed_web_page_url", url);
                }
            }
        }));

        group.addItem(new DevMenuItem("图片导出PDF使用新版水印", VISUAL_LEVEL_ALL, CAN_WRITE_ALL, new BooleanSetting() {
            @Override
            public Object getValue() {
                return isNewWatermarkEnabled();
            }

            @Override
            public void setValue(Object value) {
                SettingFlags.setBoolean("cms_pdf_export_use_new_watermark", (Boolean) value);
            }
        }));
        return group;
    }

    /**
     * Reads office_toolbar_style from SettingFlags with the caller's value as the default; the
     * menu item supplies the value parsed from CMS.
     */
    public static @ToolbarStyle int getToolbarStyle(int defaultValue) {
        return SettingFlags.getInt("office_toolbar_style", defaultValue);
    }


    /**
     * The CMS parameter cloud_drive_switch_own_pdf_preview, default "1", supplies the default for
     * the saved switch.
     */
    public static boolean isOwnOnlinePdfPreviewEnabled() {
        return SettingFlags.getBoolean("switch_own_online_pdf_preview", StringUtils2.toBoolean(CMSService.getInstance().getParamConfig("cloud_drive_switch_own_pdf_preview", "1"), ""));
    }

    public static boolean isZendeLorEnabled() {
        // Both conditions must hold. First, the embed page URL, resolved the same way as in the
        // URL menu item, must not be empty. Second, switch_pdf_embed_view must be true; its
        // default needs both OfficeProxy web-embed support and the CMS parameter
        // cms_pdf_enable_web_embed, default "1".
        return StringUtils2.isNotEmpty(SettingFlags.getString("pdf_embed_web_page_url", FlutterDevPrefs.isPreRelease
                ? CloudDriveHelper.getEnv().pdfEmbedPreviewUrl
                : "https://pdf-viewer.example/blm/pdf-viewer-396/index"))
                &&
                SettingFlags.getBoolean("switch_pdf_embed_view",
                        OfficeProxy.isWebEmbedSupported() && StringUtils2.toBoolean(CMSService.getInstance().getParamConfig("cms_pdf_enable_web_embed", "1"), ""));
    }

    /**
     * The argument chooses the CMS default: true gives "1" and false gives "0".
     */
    public static boolean isInnerAnnotEnabled(boolean defaultValue) {
        return SettingFlags.getBoolean("switch_pdf_edit_doc_inner_annot",
                StringUtils2.toBoolean(CMSService.getInstance().getParamConfig("pdf_edit_document_inner_annot", defaultValue ? "1" : "0"), ""));
    }

    /**
     * The CMS parameter pdf_export_use_new_watermark, default "1", supplies the default for the
     * saved flag.
     */
    public static boolean isNewWatermarkEnabled() {
        return SettingFlags.getBoolean("cms_pdf_export_use_new_watermark",
                StringUtils2.toBoolean(CMSService.getInstance().getParamConfig("pdf_export_use_new_watermark", "1"), ""));
    }
}
