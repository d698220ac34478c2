/*
 * Builds a developer-menu group for testing privacy-mode scanning on image files. It holds two
 * read-only items whose labels show the input and output folders. It also holds an editable
 * integer filter type stored in SettingFlags under "privacy_test_filter". The last item is an
 * action that checks storage permission and the input folder, then hands a ScanFilesTask to
 * ThreadManager.execute. ScanFilesTask reads the same setting, so a filter changed here applies to
 * the next run.
 */
package com.alrivik.feature.study.privacy;

import com.bririlin.browser.R;
import com.alrivik.feature.setting.developer.def.DeveloperConst;
import com.alrivik.model.SettingFlags;
import com.alrivik.services.permission.PermissionGroups;
import com.alrivik.services.permission.PermissionRequest2;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.toast.ToastManager;
import com.ucweb.common.util.thread.ThreadManager;

import app.context2.AppContextHolder;

import java.io.File;

import env.DevMenuAction;
import env.DevMenuGroup;
import env.DevMenuItem;
import devsetting.ActionCallback;
import devsetting.DevSettingValue;
import devsetting.IntegerValueProvider;

public class ScanFilePrivacyDebugConfig {
    public static DevMenuGroup createConfig() {
        DevMenuGroup privacyMode = new DevMenuGroup("扫描文件隐私模式", DeveloperConst.VisualLevel.VISUAL_LEVEL_ALL);
        // Marked CAN_NOT_WRITE_ALL and its value provider returns null; the folder path is carried
        // only in the label.
        privacyMode.addItem(new DevMenuItem("原图路径:/sdcard/scan_in_images", DeveloperConst.VisualLevel.VISUAL_LEVEL_ALL, DeveloperConst.EditLevel.CAN_NOT_WRITE_ALL, new DevSettingValue() {
            @Override
            public Object getValue() {
                return null;
            }

            @Override
            public void setValue(Object newValue) {
                String value = (String) newValue;
            }
        }));
        privacyMode.addItem(new DevMenuItem("结果图路径:/sdcard/scan_out_images", DeveloperConst.VisualLevel.VISUAL_LEVEL_ALL, DeveloperConst.EditLevel.CAN_NOT_WRITE_ALL, new DevSettingValue() {
            @Override
            public Object getValue() {
                return null;
            }

            @Override
            public void setValue(Object newValue) {
                String value = (String) newValue;
            }
        }));

        privacyMode.addItem(new DevMenuItem("滤镜类型", DeveloperConst.VisualLevel.VISUAL_LEVEL_ALL, DeveloperConst.EditLevel.CAN_WRITE_ALL, new IntegerValueProvider() {
            @Override
            public Object getValue() {
                // Default 8 applies when nothing is stored; ScanFilesTask uses the same key and
                // default, so the two must change together.
                return SettingFlags.getInt("privacy_test_filter", 8);
            }

            @Override
            public void setValue(Object value) {
                // The new value is cast to Integer, so a value of any other type throws here
                // instead of being stored.
                SettingFlags.setInt("privacy_test_filter", (Integer) value);
            }
        }));

        privacyMode.addItem(new DevMenuAction("开始处理图片", DeveloperConst.VisualLevel.VISUAL_LEVEL_ALL, new ActionCallback() {
            @Override
            public void onClick() {
                // Checks run in order: permission, then the folder exists and is a directory, then
                // it has entries. Each failure shows a toast and returns before any work starts.
                if (!PermissionRequest2.hasPermission(AppContextHolder.getContext(), PermissionGroups.STORAGE)) {
                    ToastManager.getInstance().showToast(ResourceUtil.getString(R.string.ScanFilePrivacyConfig_e9e29258), 0);
                    return;
                }
                File directory = new File("/sdcard/scan_in_images");
                if (!directory.exists() || !directory.isDirectory()) {
                    ToastManager.getInstance().showToast("/sdcard/scan_in_images" +
                            ResourceUtil.getString(R.string.ScanFilePrivacyConfig_12cefdb3), 0);
                    return;
                }
                // listFiles returns null on an I/O error, and that case is treated the same as an
                // empty folder.
                if (null == directory.listFiles() || directory.listFiles().length == 0) {
                    ToastManager.getInstance().showToast("/sdcard/scan_in_images" +
                            ResourceUtil.getString(R.string.ScanFilePrivacyConfig_38032885), 0);
                    return;
                }
                // The scan is handed to ThreadManager.execute, and ScanFilesTask sends its toasts
                // back through ThreadManager.post.
                ThreadManager.execute(new ScanFilesTask(directory));
            }
        }));
        return privacyMode;
    }
}
