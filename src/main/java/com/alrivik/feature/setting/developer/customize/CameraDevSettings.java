/*
 * Builds the camera section of the developer menu and provides a few helpers that other code
 * reads. buildDeveloperMenu fills one DevMenuGroup, plus two nested subgroups, with toggles, text
 * fields and actions. Each value object keeps no state of its own: getValue reads a key from
 * SettingFlags, SettingsManager or KeyValueStore on every call, and setValue writes straight back.
 * So the stored key, not the menu, is what other code consults. Three choice dialogs share one
 * pattern: build ConfigItem rows whose checked flag compares the stored string with
 * String.valueOf(id), show a CameraCaptureDevDialog, then attach a callback. isPubEnv, isPreEnv
 * and isScreenSnapshotEnabled expose stored switches, and shareFileIntent sends a file through the
 * system chooser.
 */
package com.alrivik.feature.setting.developer.customize;

import static com.alrivik.feature.setting.developer.def.DeveloperConst.VisualLevel.VISUAL_LEVEL_ALL;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.Toast;

import com.bririlin.browser.R;
import com.alrivik.base.system.FileUriHelper;
import com.alrivik.config.ReleaseConfig;
import com.alrivik.feature.setting.developer.def.DeveloperConst.EditLevel;
import com.alrivik.feature.study.privacy.ScanFilePrivacyDebugConfig;
import com.alrivik.feature.study.shortcut.desktop.JsApiDownloadMeltabexDialogHandler;
import com.alrivik.feature.webwindow.WebWindowParams;
import com.alrivik.model.SettingFlags;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.toast.ToastManager;
import app.keyboard.AppContext;
import app.context2.AppContextHolder;
import env.DevMenuAction;
import env.DevMenuGroup;
import env.DevMenuItem;
import devsetting.BooleanSetting;
import devsetting.DevSettingValue;
import devsetting.IntegerValueProvider;
import app.fileshare.FileShare;
import messaging.MessageCenter;
import message.MessageIds;
import settings.SettingsManager;
import app.support.KeyValueStore;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/**
 * Every member is static, so callers use the helpers and the menu builder without creating an
 * instance.
 */
public class CameraDevSettings {

    // Stores the id of the first checked option, or clears the value when none is checked.
    public static void savePopActivityUserType(LinkedHashMap map) {
        // Starts as null so that, if the loop finds no match, null is what goes to the store.
        String type = null;
        Set<Map.Entry> entrySet = map.entrySet();
        for (Map.Entry entry : entrySet) {
            // The identity comparison succeeds for values produced by autoboxing or
            // Boolean.valueOf(true), since both yield the shared Boolean.TRUE instance.
            if (entry.getValue() == Boolean.TRUE) {
                // Keys must be ConfigItem rows; a key of any other type throws ClassCastException
                // at this cast.
                CameraCaptureDevDialog.ConfigItem option = (CameraCaptureDevDialog.ConfigItem) entry.getKey();
                // The id is stored as its decimal string, e.g. id 3 becomes "3", which is the form
                // isPopActivityUserType compares against.
                type = String.valueOf(option.id);
                // Iteration follows the LinkedHashMap's insertion order, so when several rows are
                // checked, the earliest inserted one is saved.
                break;
            }
        }
        // The key written here is the same one isPopActivityUserType reads, which is how the
        // dialog shows the saved choice as checked the next time it opens.
        KeyValueStore.getInstance().putString("sk_pop_activity_user_type", type);
    }

    /**
     * Offers three check-in modes with ids 0, 1 and 2 and marks the stored one as checked. If the
     * stored value is unset or matches no id, every row starts unchecked.
     */
    public static void showCheckInTypeDialog() {
        ArrayList<CameraCaptureDevDialog.ConfigItem> list = new ArrayList<>();
        String type = String.valueOf(0);
        // TextUtils.equals treats a null stored value as unequal to "0", so an unset key checks
        // nothing. For example, a stored "2" checks only the third row.
        boolean check = TextUtils.equals(KeyValueStore.getInstance().getString("sk_dev_check_in_type", null), type);
        list.add(new CameraCaptureDevDialog.ConfigItem(0, "默认逻辑", check));
        type = String.valueOf(1);
        check = TextUtils.equals(KeyValueStore.getInstance().getString("sk_dev_check_in_type", null), type);
        list.add(new CameraCaptureDevDialog.ConfigItem(1, "签到弹窗", check));
        type = String.valueOf(2);
        check = TextUtils.equals(KeyValueStore.getInstance().getString("sk_dev_check_in_type", null), type);
        list.add(new CameraCaptureDevDialog.ConfigItem(2, "toast提醒", check));

        // Uses the activity held by AppContextHolder, so this must run while an activity is
        // available to host the dialog.
        CameraCaptureDevDialog dialog = new CameraCaptureDevDialog(AppContextHolder.getActivity(), "首页签到弹窗类型", true, list);
        dialog.show();
        // This method writes nothing itself; persisting the choice is left entirely to
        // CheckInTypeListener.
        dialog.setCallback(new CheckInTypeListener());
    }

    /**
     * Reads the key that savePopActivityUserType writes. With the key unset, no type matches, so
     * every row of the user-type dialog starts unchecked.
     */
    private static boolean isPopActivityUserType(String type) {
        return TextUtils.equals(KeyValueStore.getInstance().getString("sk_pop_activity_user_type", null), type);
    }

    /**
     * The computed second argument is only the default. Once the screenshot toggle in
     * buildDeveloperMenu stores a value under this key, that stored value wins.
     */
    public static boolean isScreenSnapshotEnabled(){
        return SettingFlags.getBoolean("camera_enable_screen_snapshot",
                ReleaseConfig.isDevRelease()
                        || TextUtils.equals("release", "beta")
                        || TextUtils.equals("release", "rc0"));
    }

    /**
     * Builds a fresh group on every call, adding items in the order listed here. Boolean items
     * share one rule: setValue unboxes its argument, so passing null throws NullPointerException.
     */
    public static DevMenuGroup buildDeveloperMenu() {
        DevMenuGroup group = new DevMenuGroup("Camera", VISUAL_LEVEL_ALL);
        {
            group.addItem(new DevMenuItem("夸克扫码",
                    VISUAL_LEVEL_ALL, EditLevel.CAN_WRITE_ALL,
                    new BooleanSetting() {
                        @Override
                        public Object getValue() {
                            // Defaults to off when nothing has been stored under the key.
                            return SettingFlags.getBoolean("dev_use_quark_biz_web_window", false);
                        }

                        @Override
                        public void setValue(Object obj) {
                            // The cast unboxes the Boolean the menu passes in; a non-Boolean
                            // argument throws ClassCastException.
                            boolean enable = (boolean) obj;
                            SettingFlags.setBoolean("dev_use_quark_biz_web_window", enable);
                        }
                    },
                    false
            ));
            // This entry is an action in disguise: it stores nothing, and getValue always returns
            // an empty string, so the field opens blank each time.
            group.addItem(new DevMenuItem("打开网页",
                    VISUAL_LEVEL_ALL, EditLevel.CAN_WRITE_ALL,
                    new DevSettingValue() {
                        @Override
                        public Object getValue() {
                            return "";
                        }

                        @Override
                        public void setValue(Object obj) {
                            // The typed text is used as is, with no trimming or URL checking, so
                            // an empty entry still sends a message.
                            String url = (String) obj;
                            WebWindowParams params = new WebWindowParams();
                            params.url = url;
                            // Sends the open-window message with both integer args set to 0 and
                            // the params object as payload; the receiver decides how the URL is
                            // loaded.
                            MessageCenter.getInstance().sendMessageWithArgs(MessageIds.MSG_OPEN_WEB_WINDOW, 0, 0, params);
                        }
                    },
                    false
            ));
            // The action object runs when the entry is tapped; this group only registers it.
            group.addItem(new DevMenuAction("上传日志",
                    VISUAL_LEVEL_ALL, new DebugLogUploadAction()
            ));

            // A plain persisted flag, off by default.
            group.addItem(new DevMenuItem("关闭小米相机",
                    VISUAL_LEVEL_ALL, EditLevel.CAN_WRITE_ALL,
                    new BooleanSetting() {
                        @Override
                        public Object getValue() {
                            return SettingFlags.getBoolean("dev_disable_mi_camera", false);
                        }

                        @Override
                        public void setValue(Object obj) {
                            SettingFlags.setBoolean("dev_disable_mi_camera", (boolean) obj);
                        }
                    },
                    false
            ));

            // Like the other DevMenuAction entries, this only wires a handler class to a menu
            // label.
            group.addItem(new DevMenuAction("分享相机日志",
                    VISUAL_LEVEL_ALL, new ExportLogToFile()
            ));

            group.addItem(new DevMenuAction("保存拍摄图片",
                    VISUAL_LEVEL_ALL,
                    new CameraCaptureDevAction()
            ));

            group.addItem(new DevMenuAction("上传图片",
                    VISUAL_LEVEL_ALL, new ShowOssUploadDialogAction()
            ));

            // getValue goes through isPubEnv, so the toggle, isPubEnv and isPreEnv always agree on
            // the same key.
            group.addItem(new DevMenuItem("PUB环境",
                    VISUAL_LEVEL_ALL, EditLevel.CAN_WRITE_ALL,
                    new BooleanSetting() {
                        @Override
                        public Object getValue() {
                            return isPubEnv();
                        }

                        @Override
                        public void setValue(Object obj) {
                            boolean pub = (boolean) obj;
                            // Writing here changes what every caller of isPubEnv and isPreEnv sees
                            // from then on.
                            SettingFlags.setBoolean("camera_config_4_test_pub_env", pub);
                        }
                    },
                    false));
            // The toggle's state is derived from whether a string is present rather than from a
            // stored boolean.
            group.addItem(new DevMenuItem("直连H3(独立端)",
                    VISUAL_LEVEL_ALL, EditLevel.CAN_WRITE_ALL,
                    new BooleanSetting() {
                        @Override
                        public Object getValue() {
                            // Reads as on whenever any non-empty string is stored, including one
                            // written by other code.
                            return !TextUtils.isEmpty(SettingFlags.getString("camera_config_4_test_pub_h3_env", null));
                        }

                        @Override
                        public void setValue(Object obj) {
                            boolean open = (boolean) obj;
                            // Turning the toggle on stores a fixed, comma-separated mapping
                            // string; turning it off stores null, which getValue then reads as
                            // empty, so the toggle shows off.
                            SettingFlags.setString("camera_config_4_test_pub_h3_env",
                                    open ? "scan.example:443@scan-h3.example:443@h3,pre-scan.example:443@pre-h3.example:443@h3" : null);
                        }
                    },
                    false));
            // Unlike most toggles here, this one defaults to on when nothing is stored.
            group.addItem(new DevMenuItem("分类使用GPU",
                    VISUAL_LEVEL_ALL, EditLevel.CAN_WRITE_ALL,
                    new BooleanSetting() {
                        @Override
                        public Object getValue() {
                            // The default true means the feature stays enabled until someone
                            // explicitly turns it off.
                            return SettingFlags.getBoolean("camera_screen_pre_use_gpu", true);
                        }

                        @Override
                        public void setValue(Object obj) {
                            boolean enable = (boolean) obj;
                            SettingFlags.setBoolean("camera_screen_pre_use_gpu", enable);
                        }
                    }));

            // The automated scan-file test is started by DpiTipClickListener; this entry only
            // hooks it to the label.
            group.addItem(new DevMenuAction("扫描文件自动化测试",
                    VISUAL_LEVEL_ALL, new DpiTipClickListener()
            ));

            // A persisted flag, off by default.
            group.addItem(new DevMenuItem("图片转word优化",
                    VISUAL_LEVEL_ALL, EditLevel.CAN_WRITE_ALL,
                    new BooleanSetting() {
                        @Override
                        public Object getValue() {
                            return SettingFlags.getBoolean("camera_imgurl_to_word_enable", false);
                        }

                        @Override
                        public void setValue(Object obj) {
                            boolean enable = (boolean) obj;
                            SettingFlags.setBoolean("camera_imgurl_to_word_enable", enable);
                        }
                    },
                    false));
            // Defaults to on, as does the following clothing-change toggle.
            group.addItem(new DevMenuItem("证件照本地人脸检测",
                    VISUAL_LEVEL_ALL, EditLevel.CAN_WRITE_ALL,
                    new BooleanSetting() {
                        @Override
                        public Object getValue() {
                            return SettingFlags.getBoolean("camera_config_selfie_face_detect", true);
                        }

                        @Override
                        public void setValue(Object obj) {
                            boolean enable = (boolean) obj;
                            SettingFlags.setBoolean("camera_config_selfie_face_detect", enable);
                        }
                    },
                    false));
            group.addItem(new DevMenuItem("证件照本地换装",
                    VISUAL_LEVEL_ALL, EditLevel.CAN_WRITE_ALL,
                    new BooleanSetting() {
                        @Override
                        public Object getValue() {
                            return SettingFlags.getBoolean("camera_config_selfie_change_cloth", true);
                        }

                        @Override
                        public void setValue(Object obj) {
                            boolean enable = (boolean) obj;
                            SettingFlags.setBoolean("camera_config_selfie_change_cloth", enable);
                        }
                    },
                    false));

            // The subgroup is fully populated before it is nested, so the parent receives it
            // complete.
            DevMenuGroup groupLicenseScan = new DevMenuGroup("证件扫描", VISUAL_LEVEL_ALL);
            // DumpLicenseBitmapSetting supplies its own read and write logic in place of an inline
            // anonymous class.
            groupLicenseScan.addItem(new DevMenuItem("保存检测图片/sdcard/license_scan/",
                    VISUAL_LEVEL_ALL, EditLevel.CAN_WRITE_ALL,
                    new DumpLicenseBitmapSetting(), false));
            group.addItem(groupLicenseScan);

            // This value lives in SettingsManager, not SettingFlags, so code that reads it must
            // query the same store.
            group.addItem(new DevMenuItem("保存切题检测信息",
                    VISUAL_LEVEL_ALL, EditLevel.CAN_WRITE_ALL,
                    new BooleanSetting() {
                        @Override
                        public Object getValue() {
                            return SettingsManager.getInstance().getBoolean("enable_save_topic_detect_bitmap", false);
                        }

                        @Override
                        public void setValue(Object obj) {
                            boolean open = (boolean) obj;
                            SettingsManager.getInstance().setBoolean("enable_save_topic_detect_bitmap", open);
                        }
                    },
                    false));
            group.addItem(new DevMenuAction("Walle资源信息",
                    VISUAL_LEVEL_ALL, new FeatureTriggerAction()
            ));
            // The privacy debug entry is built by ScanFilePrivacyDebugConfig.createConfig, and the
            // group adds whatever item that method returns.
            group.addItem(ScanFilePrivacyDebugConfig.createConfig());

            // Like the next two toggles, this writes a SettingFlags boolean that defaults to off.
            group.addItem(new DevMenuItem("文档检测摆正图保存",
                    VISUAL_LEVEL_ALL, EditLevel.CAN_WRITE_ALL,
                    new BooleanSetting() {
                        @Override
                        public Object getValue() {
                            return SettingFlags.getBoolean(
                                    "camera_config_2_save_doc_detect_img", false);
                        }

                        @Override
                        public void setValue(Object value) {
                            SettingFlags.setBoolean(
                                    "camera_config_2_save_doc_detect_img", (boolean) value);
                        }
                    },
                    false));
            group.addItem(new DevMenuItem("开启自动化测试",
                    VISUAL_LEVEL_ALL, EditLevel.CAN_WRITE_ALL,
                    new BooleanSetting() {
                        @Override
                        public Object getValue() {
                            return SettingFlags.getBoolean("camera_config_4_auto_test", false);
                        }

                        @Override
                        public void setValue(Object value) {
                            SettingFlags.setBoolean("camera_config_4_auto_test", (boolean) value);
                        }
                    },
                    false));
            group.addItem(new DevMenuItem("开启服务端方向检测",
                    VISUAL_LEVEL_ALL, EditLevel.CAN_WRITE_ALL,
                    new BooleanSetting() {
                        @Override
                        public Object getValue() {
                            return SettingFlags.getBoolean("key_use_server_orientation", false);
                        }

                        @Override
                        public void setValue(Object value) {
                            SettingFlags.setBoolean("key_use_server_orientation", (boolean) value);
                        }
                    }));
            group.addItem(new DevMenuItem("扫描试卷图片保存到测试目录",
                    VISUAL_LEVEL_ALL, EditLevel.CAN_WRITE_ALL,
                    new BooleanSetting() {
                        @Override
                        public Object getValue() {
                            return SettingFlags.getBoolean("paper_camera_save_to_test_dir", false);
                        }

                        @Override
                        public void setValue(Object value) {
                            SettingFlags.setBoolean("paper_camera_save_to_test_dir", (boolean) value);
                        }
                    },
                    false));
            group.addItem(new DevMenuAction("打印服务",
                    VISUAL_LEVEL_ALL, new PrintDebugWindowAction(), true, "1234"));
            // A persisted flag, off by default.
            group.addItem(new DevMenuItem("启用WebCompass",
                    VISUAL_LEVEL_ALL, EditLevel.CAN_WRITE_ALL,
                    new BooleanSetting() {
                        @Override
                        public Object getValue() {
                            return SettingFlags.getBoolean("web_compass_enable", false);
                        }

                        @Override
                        public void setValue(Object obj) {
                            SettingFlags.setBoolean("web_compass_enable", (boolean) obj);
                        }
                    },
                    false
            ));
            group.addItem(new DevMenuItem("拍题结果页启用Swiper",
                    VISUAL_LEVEL_ALL, EditLevel.CAN_WRITE_ALL,
                    new BooleanSetting() {
                        @Override
                        public Object getValue() {
                            return SettingFlags.getBoolean("camera_result_page_enable_swiper", false);
                        }

                        @Override
                        public void setValue(Object obj) {
                            SettingFlags.setBoolean("camera_result_page_enable_swiper", (boolean) obj);
                        }
                    },
                    false
            ));
            // Each URL field falls back to a fixed address while nothing is stored, and setValue
            // stores the input verbatim, with no trimming or format check.
            group.addItem(new DevMenuItem("拍题结果页URL",
                    VISUAL_LEVEL_ALL, EditLevel.CAN_WRITE_ALL,
                    new DevSettingValue() {
                        @Override
                        public Object getValue() {
                            return SettingFlags.getString(
                                    "camera_result_page_url",
                                    "https://pages.example/apps/camera/result");
                        }

                        @Override
                        public void setValue(Object obj) {
                            String input = (String) obj;
                            SettingFlags.setString("camera_result_page_url", input);
                        }
                    },
                    true, "1234"));
            group.addItem(new DevMenuItem("识物提取文字URL",
                    VISUAL_LEVEL_ALL, EditLevel.CAN_WRITE_ALL,
                    new DevSettingValue() {
                        @Override
                        public Object getValue() {
                            return SettingFlags.getString(
                                    "camera_universal_word_url",
                                    "http://lens.example/word");
                        }

                        @Override
                        public void setValue(Object obj) {
                            String input = (String) obj;
                            SettingFlags.setString("camera_universal_word_url", input);
                        }
                    },
                    true, "1234"));
            group.addItem(new DevMenuItem("识物结果URL",
                    VISUAL_LEVEL_ALL, EditLevel.CAN_WRITE_ALL,
                    new DevSettingValue() {
                        @Override
                        public Object getValue() {
                            return SettingFlags.getString(
                                    "camera_universal_goods_url",
                                    "https://pre-lens.example/result");
                        }

                        @Override
                        public void setValue(Object obj) {
                            String input = (String) obj;
                            SettingFlags.setString("camera_universal_goods_url", input);
                        }
                    },
                    true, "1234"));
            // Unlike the two URL fields above, this one and the next fall back to an empty string
            // rather than a fixed address.
            group.addItem(new DevMenuItem("提取文字结果URL",
                    VISUAL_LEVEL_ALL, EditLevel.CAN_WRITE_ALL,
                    new DevSettingValue() {
                        @Override
                        public Object getValue() {
                            return SettingFlags.getString(
                                    "camera_word_result_url",
                                    "");
                        }

                        @Override
                        public void setValue(Object obj) {
                            String input = (String) obj;
                            SettingFlags.setString("camera_word_result_url", input);
                        }
                    },
                    true, "1234"));
            group.addItem(new DevMenuItem("夸克AIchat结果页url",
                    VISUAL_LEVEL_ALL, EditLevel.CAN_WRITE_ALL,
                    new DevSettingValue() {
                        @Override
                        public Object getValue() {
                            return SettingFlags.getString(
                                    "camera_quark_chat_page_url",
                                    "");
                        }

                        @Override
                        public void setValue(Object obj) {
                            String input = (String) obj;
                            SettingFlags.setString("camera_quark_chat_page_url", input);
                        }
                    },
                    false, "1234"));
            // Defaults to "4" when nothing is stored.
            group.addItem(new DevMenuItem("算法服务请求(1:url;4:file)",
                    VISUAL_LEVEL_ALL, EditLevel.CAN_WRITE_ALL,
                    new DevSettingValue() {
                        @Override
                        public Object getValue() {
                            return SettingFlags.getString(
                                    "dev_test_camera_alg_request_impl", "4");
                        }

                        @Override
                        public void setValue(Object obj) {
                            String input = (String) obj;
                            // Stays false unless the input passes both checks below; the matching
                            // toast at the end reports which outcome occurred.
                            boolean success = false;
                            // A null or empty input skips the write and goes straight to the
                            // failure toast.
                            if (!TextUtils.isEmpty(input)) {
                                // Trimming means input such as " 3 " is accepted and stored as
                                // "3".
                                input = input.trim();
                                // Only the single digits 1 through 5 are accepted. For example,
                                // "6", "01" and "a" are rejected, and the stored value stays
                                // unchanged.
                                if (TextUtils.equals(input, "1") || TextUtils.equals(input, "2") || TextUtils.equals(input, "3") || TextUtils.equals(input, "4") || TextUtils.equals(input, "5")) {
                                    SettingFlags.setString("dev_test_camera_alg_request_impl", input);
                                    success = true;
                                }
                            }
                            if (success) {
                                // The success toast appears only after the write has happened.
                                ToastManager.getInstance().showToast(ResourceUtil.getString(R.string.CameraConfigFactory_38cf7e76), Toast.LENGTH_LONG);
                            } else {
                                ToastManager.getInstance().showToast(ResourceUtil.getString(R.string.CameraConfigFactory_742947d0), Toast.LENGTH_LONG);
                            }
                        }
                    },
                    false));
            // Stored as an int that defaults to 0. The setter casts to Integer, so a null or
            // non-Integer argument throws.
            group.addItem(new DevMenuItem("隐私模式设备级别",
                    VISUAL_LEVEL_ALL, EditLevel.CAN_WRITE_ALL,
                    new IntegerValueProvider() {

                        @Override
                        public Object getValue() {
                            return SettingFlags.getInt(
                                    "test_device_level", 0);
                        }

                        @Override
                        public void setValue(Object obj) {
                            SettingFlags.setInt(
                                    "test_device_level", (Integer) obj);
                        }
                    }
            ));

            // The long-side value is stored as text with no numeric check, and the confirmation
            // toast appears regardless of what was typed.
            group.addItem(new DevMenuItem("配置屏幕压缩长边参数",
                    VISUAL_LEVEL_ALL, EditLevel.CAN_WRITE_ALL,
                    new DevSettingValue() {
                        @Override
                        public Object getValue() {
                            return SettingFlags.getString(
                                    "dev_test_camera_screen_long_side", "");
                        }

                        @Override
                        public void setValue(Object obj) {
                            String input = (String) obj;
                            SettingFlags.setString("dev_test_camera_screen_long_side", input);
                            ToastManager.getInstance().showToast(ResourceUtil.getString(R.string.CameraConfigFactory_21d79b20), Toast.LENGTH_LONG);
                        }
                    },
                    false));

            // Returns null while unset, so the field shows whatever the menu does with a null
            // value.
            group.addItem(new DevMenuItem("相机组件选择",
                    VISUAL_LEVEL_ALL, EditLevel.CAN_WRITE_ALL,
                    new DevSettingValue() {
                        @Override
                        public Object getValue() {
                            return SettingFlags.getString(
                                    "dev_camera_compoent", null);
                        }

                        @Override
                        public void setValue(Object obj) {
                            String input = (String) obj;
                            SettingFlags.setString("dev_camera_compoent", input);
                        }
                    },
                    false));

            // Despite holding text in its label, this entry is a boolean flag that defaults to
            // off.
            group.addItem(new DevMenuItem("证件照页端URL地址",
                    VISUAL_LEVEL_ALL, EditLevel.CAN_WRITE_ALL,
                    new BooleanSetting() {

                        @Override
                        public Object getValue() {
                            return SettingFlags.getBoolean(
                                    "camera_certificate_page", false);
                        }

                        @Override
                        public void setValue(Object obj) {
                            SettingFlags.setBoolean(
                                    "camera_certificate_page", (boolean) obj);
                        }
                    },
                    false
            ));

            group.addItem(new DevMenuItem("开启截图", VISUAL_LEVEL_ALL, EditLevel.CAN_WRITE_ALL,
                    new BooleanSetting() {
                        @Override
                        public Object getValue() {
                            // Shows the value computed by isScreenSnapshotEnabled, so before any
                            // write the toggle reflects the release-based default.
                            return isScreenSnapshotEnabled();
                        }

                        @Override
                        public void setValue(Object obj) {
                            boolean state = (boolean) obj;
                            // Once written, this stored flag overrides the computed default in
                            // isScreenSnapshotEnabled.
                            SettingFlags.setBoolean("camera_enable_screen_snapshot", state);
                        }
                    },
                    false));

            // Like the toggles that follow, this is a SettingFlags boolean that defaults to off.
            group.addItem(new DevMenuItem("Walle独立进程",
                    VISUAL_LEVEL_ALL, EditLevel.CAN_WRITE_ALL,
                    new BooleanSetting() {

                        @Override
                        public Object getValue() {
                            return SettingFlags.getBoolean(
                                    "walle_single_process", false);
                        }

                        @Override
                        public void setValue(Object obj) {
                            SettingFlags.setBoolean(
                                    "walle_single_process", (boolean) obj);
                        }
                    },
                    false));
            group.addItem(new DevMenuItem("使用Walle切题",
                    VISUAL_LEVEL_ALL, EditLevel.CAN_WRITE_ALL,
                    new BooleanSetting() {

                        @Override
                        public Object getValue() {
                            return SettingFlags.getBoolean(
                                    "use_walle_paiti", false);
                        }

                        @Override
                        public void setValue(Object obj) {
                            SettingFlags.setBoolean(
                                    "use_walle_paiti", (boolean) obj);
                        }
                    }));
            group.addItem(new DevMenuItem("强制展示频道页引导",
                    VISUAL_LEVEL_ALL, EditLevel.CAN_WRITE_ALL,
                    new BooleanSetting() {

                        @Override
                        public Object getValue() {
                            return SettingFlags.getBoolean(
                                    "force_show_camera_asset_guide", false);
                        }

                        @Override
                        public void setValue(Object obj) {
                            SettingFlags.setBoolean(
                                    "force_show_camera_asset_guide", (boolean) obj);
                        }
                    }));
            group.addItem(new DevMenuItem("强制展示Native兜底频道页",
                    VISUAL_LEVEL_ALL, EditLevel.CAN_WRITE_ALL,
                    new BooleanSetting() {

                        @Override
                        public Object getValue() {
                            return SettingFlags.getBoolean(
                                    "force_native_asset_page_show", false);
                        }

                        @Override
                        public void setValue(Object obj) {
                            SettingFlags.setBoolean(
                                    "force_native_asset_page_show", (boolean) obj);
                        }
                    }));

            // A persisted flag, off by default.
            group.addItem(new DevMenuItem("证件扫描导出切预发",
                    VISUAL_LEVEL_ALL, EditLevel.CAN_WRITE_ALL,
                    new BooleanSetting() {

                        @Override
                        public Object getValue() {
                            return SettingFlags.getBoolean(
                                    "license_scan_env", false);
                        }

                        @Override
                        public void setValue(Object obj) {
                            SettingFlags.setBoolean(
                                    "license_scan_env", (boolean) obj);
                        }
                    },
                    false
            ));
            group.addItem(new DevMenuItem("扫描会员切预发",
                    VISUAL_LEVEL_ALL, EditLevel.CAN_WRITE_ALL,
                    new BooleanSetting() {

                        @Override
                        public Object getValue() {
                            return SettingFlags.getBoolean(
                                    "camera_member_env_preprare_flag", false);
                        }

                        @Override
                        public void setValue(Object obj) {
                            SettingFlags.setBoolean(
                                    "camera_member_env_preprare_flag", (boolean) obj);
                        }
                    },
                    true
            ));
            group.addItem(new DevMenuAction("重置飘蓝展示次数",
                    VISUAL_LEVEL_ALL,
                    new BrivaNixOperationAction()
            ));

            group.addItem(new DevMenuAction("弹下载扫描王独立端弹框",
                    VISUAL_LEVEL_ALL,
                    JsApiDownloadMeltabexDialogHandler::showDownloadDialog
            ));
            // The stored text is not validated, so values outside the labelled 0, 1 and 2 are
            // saved as typed, and an unset key reads as null.
            group.addItem(new DevMenuItem("扫描文件后端裁剪(0:不改变 1:开启 2:关闭)",
                    VISUAL_LEVEL_ALL, EditLevel.CAN_WRITE_ALL,
                    new DevSettingValue() {
                        @Override
                        public Object getValue() {
                            return SettingFlags.getString("dev_camera_scan_auto_crop_new", null);
                        }

                        @Override
                        public void setValue(Object obj) {
                            String input = (String) obj;
                            SettingFlags.setString("dev_camera_scan_auto_crop_new", input);
                        }
                    },
                    true
            ));

            group.addItem(new DevMenuItem("扫描文件摆正图编辑",
                    VISUAL_LEVEL_ALL, EditLevel.CAN_WRITE_ALL,
                    new BooleanSetting() {

                        @Override
                        public Object getValue() {
                            return SettingFlags.getBoolean(
                                    "dev_camera_scan_correct_local_edit", false);
                        }

                        @Override
                        public void setValue(Object obj) {
                            SettingFlags.setBoolean(
                                    "dev_camera_scan_correct_local_edit", (boolean) obj);
                        }
                    },
                    true
            ));

            // This toggle is stored as an int rather than a boolean.
            group.addItem(new DevMenuItem("HEIC上传",
                    VISUAL_LEVEL_ALL, EditLevel.CAN_WRITE_ALL,
                    new BooleanSetting() {

                        @Override
                        public Object getValue() {
                            // Only the value 1 reads as on; 0, an unset key or any other int, such
                            // as 2, reads as off.
                            return SettingFlags.getInt(
                                    "dev_camera_scan_heic_upload", 0) == 1;
                        }

                        @Override
                        public void setValue(Object obj) {
                            // Writes 1 for on and 0 for off, keeping the stored value within what
                            // getValue treats as a boolean.
                            SettingFlags.setInt(
                                    "dev_camera_scan_heic_upload", (boolean) obj ? 1 : 0);
                        }
                    },
                    true
            ));

            group.addItem(new DevMenuItem("提取文字后端裁剪",
                    VISUAL_LEVEL_ALL, EditLevel.CAN_WRITE_ALL,
                    new BooleanSetting() {
                        @Override
                        public Object getValue() {
                            return SettingFlags.getBoolean("dev_word_auto_crop", false);
                        }

                        @Override
                        public void setValue(Object obj) {
                            SettingFlags.setBoolean("dev_word_auto_crop", (boolean) obj);
                        }
                    },
                    false
            ));

            // The value is stored as an int in SettingsManager and shown as a string, so an unset
            // key appears as "0".
            group.addItem(new DevMenuItem("小程序版本(0:正式 1:测试 2:体验)",
                    VISUAL_LEVEL_ALL, EditLevel.CAN_WRITE_ALL,
                    new DevSettingValue() {
                        @Override
                        public Object getValue() {
                            return String.valueOf(SettingsManager.getInstance().getInt(
                                    "camera_share_miniprogam_type", 0));
                        }

                        @Override
                        public void setValue(Object obj) {
                            String input = (String) obj;
                            try {
                                // parseInt throws for null, empty or non-numeric text, all of
                                // which land in the catch below. Numbers outside 0 to 2, such as
                                // 7, are accepted and stored, since there is no range check.
                                int type = Integer.parseInt(input);
                                SettingsManager.getInstance().setInt("camera_share_miniprogam_type", type);
                            } catch (Exception e) {
                                Context context = AppContextHolder.getContext();
                                Toast.makeText(context, "invalid :" + input + "小程序版本(0:正式 1:测试 2:体验)", Toast.LENGTH_SHORT).show();
                            }
                        }
                    },
                    true
            ));

            // Builds the focus-mode dialog fresh each time it is opened, with ids 0 to 3 checked
            // against the stored mode.
            group.addItem(new DevMenuAction("智能对焦方式",
                    VISUAL_LEVEL_ALL, () -> {
                ArrayList<CameraCaptureDevDialog.ConfigItem> list = new ArrayList<>();
                // isSmartFocusMode compares the stored string with the id, so at most the row
                // matching the stored value starts checked.
                list.add(new CameraCaptureDevDialog.ConfigItem(0, "关闭", isSmartFocusMode(0)));
                list.add(new CameraCaptureDevDialog.ConfigItem(1, "屏幕中心", isSmartFocusMode(1)));
                list.add(new CameraCaptureDevDialog.ConfigItem(2, "文档中心", isSmartFocusMode(2)));
                list.add(new CameraCaptureDevDialog.ConfigItem(3, "文档中心偏移", isSmartFocusMode(3)));
                CameraCaptureDevDialog dialog = new CameraCaptureDevDialog(AppContextHolder.getActivity(), "保存路径: 存储卡/quarkphoto", true, list);
                dialog.show();
                // The callback is attached after show(); saving the chosen mode is left to
                // CameraFocusModeListener.
                dialog.setCallback(new CameraFocusModeListener());
            }
            ));

            group.addItem(new DevMenuAction("上传图片",
                    VISUAL_LEVEL_ALL, new ShowOssUploadDialogAction()));
            group.addItem(new DevMenuAction("批量压缩图片",
                    VISUAL_LEVEL_ALL, new EditContextBase()));

            // Lists eight user types with ids 0 to 7, each labelled by its own id.
            group.addItem(new DevMenuAction("首页弹窗用户类型",
                    VISUAL_LEVEL_ALL, () -> {
                ArrayList<CameraCaptureDevDialog.ConfigItem> list = new ArrayList<>();
                // A row is pre-checked only when the stored string exactly equals its id, e.g. "5"
                // checks only the row with id 5.
                list.add(new CameraCaptureDevDialog.ConfigItem(0, "0", isPopActivityUserType(String.valueOf(0))));
                list.add(new CameraCaptureDevDialog.ConfigItem(1, "1", isPopActivityUserType(String.valueOf(1))));
                list.add(new CameraCaptureDevDialog.ConfigItem(2, "2", isPopActivityUserType(String.valueOf(2))));
                list.add(new CameraCaptureDevDialog.ConfigItem(3, "3", isPopActivityUserType(String.valueOf(3))));
                list.add(new CameraCaptureDevDialog.ConfigItem(4, "4", isPopActivityUserType(String.valueOf(4))));
                list.add(new CameraCaptureDevDialog.ConfigItem(5, "5", isPopActivityUserType(String.valueOf(5))));
                list.add(new CameraCaptureDevDialog.ConfigItem(6, "6", isPopActivityUserType(String.valueOf(6))));
                list.add(new CameraCaptureDevDialog.ConfigItem(7, "7", isPopActivityUserType(String.valueOf(7))));
                CameraCaptureDevDialog dialog = new CameraCaptureDevDialog(AppContextHolder.getActivity(), "用户类型", true, list);
                dialog.show();
                // The method reference hands the dialog's result map to savePopActivityUserType,
                // which stores the first checked id.
                dialog.setCallback(CameraDevSettings::savePopActivityUserType);
            }
            ));

            // Stores any string without validation and defaults to "0" in SettingsManager.
            group.addItem(new DevMenuItem("相机直连接口灰度(1:打开, 0: 关闭)",
                    VISUAL_LEVEL_ALL,
                    EditLevel.CAN_WRITE_ALL,
                    new DevSettingValue() {
                        @Override
                        public Object getValue() {
                            return SettingsManager.getInstance().getString("camera_direct_trial", "0");
                        }

                        @Override
                        public void setValue(Object value) {
                            String config = (String) value;
                            SettingsManager.getInstance().setString("camera_direct_trial", config);
                        }
                    }
            ));

            // Reuses showCheckInTypeDialog, so this entry and any other caller of that method show
            // the same dialog.
            group.addItem(new DevMenuAction("首页签到弹窗类型",
                    VISUAL_LEVEL_ALL, () -> showCheckInTypeDialog()
            ));
            // A persisted flag, off by default.
            group.addItem(new DevMenuItem("签到主页预发",
                    VISUAL_LEVEL_ALL, EditLevel.CAN_WRITE_ALL,
                    new BooleanSetting() {

                        @Override
                        public Object getValue() {
                            return SettingFlags.getBoolean(
                                    "camera_signin_page_pub_env",
                                    false);
                        }

                        @Override
                        public void setValue(Object obj) {
                            SettingFlags.setBoolean(
                                    "camera_signin_page_pub_env", (boolean) obj);
                        }
                    },
                    false));

            group.addItem(new DevMenuItem("首页开启模板样式",
                    VISUAL_LEVEL_ALL, EditLevel.CAN_WRITE_ALL,
                    new BooleanSetting() {

                        @Override
                        public Object getValue() {
                            return SettingFlags.getBoolean(
                                    "meltabex_homepage_feed_mode",
                                    false);
                        }

                        @Override
                        public void setValue(Object obj) {
                            SettingFlags.setBoolean(
                                    "meltabex_homepage_feed_mode", (boolean) obj);
                        }
                    }
            ));

            // The preview subgroup holds two entries whose values are handled by their own setting
            // classes.
            DevMenuGroup groupPreview = new DevMenuGroup("预览", VISUAL_LEVEL_ALL);

            // CameraRenderTypeSetting handles the value for this entry; the label lists the
            // expected inputs.
            DevMenuItem previewRenderType = new DevMenuItem("实时框样式(1;2;3;-1)",
                    VISUAL_LEVEL_ALL, EditLevel.CAN_WRITE_ALL,
                    new CameraRenderTypeSetting(),
                    false);
            // Both preview items are added to the subgroup before the subgroup is attached below.
            groupPreview.addItem(previewRenderType);

            DevMenuItem previewShowType = new DevMenuItem("缩放条样式(0;1)",
                    VISUAL_LEVEL_ALL, EditLevel.CAN_WRITE_ALL,
                    new CameraZoomUxTypeSetting(),
                    false);
            groupPreview.addItem(previewShowType);

            // Attached after the check-in and homepage entries, so the subgroup appears at this
            // point in the order items were added.
            group.addItem(groupPreview);

            // A persisted flag, off by default.
            group.addItem(new DevMenuItem("原图编辑调试",
                    VISUAL_LEVEL_ALL, EditLevel.CAN_WRITE_ALL,
                    new BooleanSetting() {

                        @Override
                        public Object getValue() {
                            return SettingFlags.getBoolean(
                                    "camera_imageocr_debug", false);
                        }

                        @Override
                        public void setValue(Object obj) {
                            SettingFlags.setBoolean(
                                    "camera_imageocr_debug", (boolean) obj);
                        }
                    },
                    false));

            // Stores the host text verbatim and defaults to an empty string.
            group.addItem(new DevMenuItem("页端域名替换",
                    VISUAL_LEVEL_ALL, EditLevel.CAN_WRITE_ALL,
                    new DevSettingValue() {
                        @Override
                        public Object getValue() {
                            return SettingFlags.getString("camera_word_url_host", "");
                        }

                        @Override
                        public void setValue(Object obj) {
                            String input = (String) obj;
                            SettingFlags.setString("camera_word_url_host", input);
                        }
                    }, true, "dev_password_placeholder"));

        }
        // Every item and subgroup was created during this call, so each call returns an
        // independent tree.
        return group;
    }

    /**
     * Serves as the single reader of the environment flag for the menu toggle and for isPreEnv,
     * defaulting to false.
     */
    public static boolean isPubEnv() {
        return SettingFlags.getBoolean("camera_config_4_test_pub_env", false);
    }

    /** The pre-release server switch the upload and result callers read; the same dev switch as isPubEnv(). */
    public static boolean isPreEnv() {
        return isPubEnv();
    }

    /**
     * Sends the file at path through a system share chooser and reports the outcome as a
     * ShareResult: true with an empty message on success, false with a reason otherwise.
     * Exceptions are caught and returned in the result rather than thrown.
     */
    public static FileShare.ShareResult shareFileIntent(String path, String mimeType, String chooserTitle) {
        try {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_SEND);
            intent.setType(mimeType);
            // FileUriHelper turns the path into a shareable Uri; when it returns null, the share
            // is abandoned below.
            Uri uri = FileUriHelper.getUriForFile(AppContext.get(), intent, path, false, false);
            // The stream extra is set before the null check; when the Uri is null, the intent is
            // simply discarded.
            intent.putExtra(Intent.EXTRA_STREAM, uri);
            if (uri != null) {
                // setDataAndType replaces the type set earlier, using the same mime type, and also
                // attaches the Uri as data.
                intent.setDataAndType(uri, mimeType);
                // setFlags overwrites any flags already on the intent rather than adding to them.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
                // Needs a current activity from AppContextHolder; if none is available, the
                // resulting exception is caught and reported as a failure.
                AppContextHolder.getActivity().startActivity(Intent.createChooser(intent, chooserTitle));
                return new FileShare.ShareResult(true, "");
            } else {
                // The fixed "null uri" message lets callers tell a failed Uri lookup apart from an
                // exception.
                return new FileShare.ShareResult(false, "null uri");
            }
        } catch (Exception e) {
            // The message carries the exception's class name and detail text, as produced by
            // toString.
            return new FileShare.ShareResult(false, e.toString());
        }
    }


    /**
     * Focus modes are stored as strings, so mode 2 matches only a stored "2". An unset key matches
     * no mode, because TextUtils.equals treats null as unequal to any string.
     */
    private static boolean isSmartFocusMode(int mode) {
        return TextUtils.equals(SettingFlags.getString("camera_smart_focus_mode", null), String.valueOf(mode));
    }


}
