/*
 * Builds the WEB AR developer menu group, mixing toggles, actions and two read-only info dialogs.
 * Four toggles write public static fields that other code reads directly; these live only in
 * memory and return to their defaults when the process restarts. Two toggles and the
 * download-interception entry persist through SharedPrefs instead. The UCache and Pars entries
 * each collect text lines per bundle into a StringBuilder and show it in a dialog with a
 * fixed-height scrolling text view and a single yes button.
 */
package com.alrivik.feature.setting.developer.customize;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.uc.pars.api.Pars;
import com.uc.pars.bundle.PackageInfo;
import com.uc.pars.bundle.PackageManager;
import com.uc.ucache.bundlemanager.UCacheBundleInfo;
import com.uc.ucache.bundlemanager.UCacheBundleManager;
import com.alrivik.feature.setting.developer.def.DeveloperConst;
import com.alrivik.ui.prodialog.BaseProDialog;
import com.alrivik.ui.prodialog.ProDialog4;
import com.alrivik.ui.resource.ResourceUtil;
import appenv.AppEnvironment;
import app.prefs2.SharedPrefs;
import app.sysinfo.DimenUtil;
import env.DevMenuAction;
import env.DevMenuGroup;
import env.DevMenuItem;
import devsetting.ActionCallback;
import devsetting.BooleanSetting;
import devsetting.DevSettingValue;

import java.io.File;
import java.io.FileInputStream;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class BrivaNixDevSettings {
    //是否启用二维码检测
    public static boolean qrDetectorEnabled = true;
    //是否启用粗分类检测
    public static boolean coarseDetectorEnabled = true;
    //是否保存OCR图片，重启失效
    public static boolean saveOcrImageEnabled = false;
    //WebAR相机是否切换到PUB环境，重启失效
    public static boolean brivaNixPubEnvEnabled = false;
    /**
     * Each call creates a new group and new item objects, and every getter reads the live static
     * field or preference each time it is called, so no value is cached here.
     */
    public static DevMenuGroup createBrivaNixMenu() {
        DevMenuGroup item = new DevMenuGroup("WEB AR", DeveloperConst.VisualLevel.VISUAL_LEVEL_ALL);

        // Backed by the static qrDetectorEnabled; setValue unboxes with a (boolean) cast, so a
        // null or non-Boolean value throws.
        item.addItem(new DevMenuItem("二维码detector", DeveloperConst.VisualLevel.VISUAL_LEVEL_ALL, DeveloperConst.EditLevel.CAN_WRITE_ALL, new BooleanSetting() {
            @Override
            public Object getValue() {
                return qrDetectorEnabled;
            }

            @Override
            public void setValue(Object value) {
                qrDetectorEnabled = (boolean) value;
            }
        }, true));

        item.addItem(new DevMenuItem("粗分类detector", DeveloperConst.VisualLevel.VISUAL_LEVEL_ALL, DeveloperConst.EditLevel.CAN_WRITE_ALL, new BooleanSetting() {
            @Override
            public Object getValue() {
                return coarseDetectorEnabled;
            }

            @Override
            public void setValue(Object value) {
                coarseDetectorEnabled = (boolean) value;
            }
        }, false));

        // Persisted under brivanix_pre_decode_qrcode with a default of false, so unlike the static
        // toggles it survives a restart.
        item.addItem(new DevMenuItem("预decode二维码", DeveloperConst.VisualLevel.VISUAL_LEVEL_ALL, DeveloperConst.EditLevel.CAN_WRITE_ALL, new BooleanSetting() {
            @Override
            public Object getValue() {
                return SharedPrefs.getBoolean("brivanix_pre_decode_qrcode", false);
            }

            @Override
            public void setValue(Object value) {
                SharedPrefs.putBoolean("brivanix_pre_decode_qrcode", (Boolean) value);
            }
        }, true));

        // Persisted under weabar_enable_export_camera; this one reads as true when the key has
        // never been written.
        item.addItem(new DevMenuItem("是否允许外置相机", DeveloperConst.VisualLevel.VISUAL_LEVEL_ALL, DeveloperConst.EditLevel.CAN_WRITE_ALL, new BooleanSetting() {
            @Override
            public Object getValue() {
                return SharedPrefs.getBoolean("weabar_enable_export_camera", true);
            }

            @Override
            public void setValue(Object value) {
                SharedPrefs.putBoolean("weabar_enable_export_camera", (Boolean) value);
            }
        }, true));

        // Both this action and the UCache update below run code in their own ActionCallback
        // classes; the menu only wires them in.
        item.addItem(new DevMenuAction("图片空间测试", DeveloperConst.VisualLevel.VISUAL_LEVEL_ALL, new ImageSpaceTestAction()));

        item.addItem(new DevMenuAction("UCache更新", DeveloperConst.VisualLevel.VISUAL_LEVEL_ALL, new UCacheUpdateAction()));

        item.addItem(new DevMenuAction("UCacheBundle信息", DeveloperConst.VisualLevel.VISUAL_LEVEL_ALL, new ActionCallback() {
            @Override
            public void run() {
                StringBuilder builder = new StringBuilder();
                // The cast assumes getBundles hands back a ConcurrentHashMap; any other Map
                // implementation would throw ClassCastException here.
                ConcurrentHashMap<String, UCacheBundleInfo> all = (ConcurrentHashMap<String, UCacheBundleInfo>)UCacheBundleManager.getInstance().getBundles();
                for (UCacheBundleInfo info : all.values()) {
                    // One line per bundle. For example, a bundle A at version 2 gives "A:2
                    // dl_state:<state> type:<type>". Lines follow the map's iteration order and
                    // are not sorted.
                    builder.append(info.getName()).append(":")
                            .append(info.getVersion()).append(" ")
                            .append("dl_state:").append(info.getDownloadState()).append(" ")
                            .append("type:").append(info.getBundleType())
                            .append("\n");
                }

                BaseProDialog dialog = new BaseProDialog(AppEnvironment.getContext());
                dialog.setTitle("UCache Bundle Version Info");

                Context context = AppEnvironment.getContext();
                ScrollView scrollView = new ScrollView(context);

                ProDialog4 dialog4 = dialog.addNewRow();
                int densityIndex = ResourceUtil.densityIndex;
                int defaultWidth = LinearLayout.LayoutParams.MATCH_PARENT;
                // The scroll view gets a fixed 600dp height and full width, so a long bundle list
                // scrolls inside the dialog rather than stretching it.
                int defaultHeight = DimenUtil.dpToPx(600.0F);
                dialog4.addView(scrollView, new LinearLayout.LayoutParams(defaultWidth, defaultHeight));

                Context context1 = AppEnvironment.getContext();
                TextView textView = new TextView(context1);
                textView.setText(builder.toString());
                scrollView.addView(textView);

                // A blank spacer row and then a row holding only the yes button; the dialog is
                // shown only after all rows are added.
                dialog.addNewRow().addBlankRow()
                        .addNewRow().addYesButton();
                dialog.show();
            }
        }));

        // Stored as a string under bandwidth_intercept_local, defaulting to "2"; the label maps 0,
        // 1 and 2 to off, on and the normal logic.
        item.addItem(new DevMenuItem("资源下载拦截策略(0:关闭 1:开启 2:走正常逻辑)", DeveloperConst.VisualLevel.VISUAL_LEVEL_ALL, DeveloperConst.EditLevel.CAN_WRITE_ALL, new DevSettingValue() {
            @Override
            public Object getValue() {
                return SharedPrefs.getString2("bandwidth_intercept_local", "2");
            }

            @Override
            public void setValue(Object value) {
                String textValue = (String) value;
                try {
                    // parseInt only validates. Any integer string such as "7" or "-1" is stored
                    // as-is. For "a", an empty string or null it throws, which shows the toast and
                    // leaves the stored value unchanged.
                    Integer.parseInt(textValue);
                    SharedPrefs.putString("bandwidth_intercept_local", textValue);
                } catch (Exception e) {
                    Toast.makeText(AppEnvironment.getApplicationContext(), "参数不符合规范", Toast.LENGTH_SHORT).show();
                }
            }
        }, true));

        item.addItem(new DevMenuAction("Pars更新", DeveloperConst.VisualLevel.VISUAL_LEVEL_ALL, new ParsUpdateAction()));

        item.addItem(new DevMenuAction("ParsBundle信息", DeveloperConst.VisualLevel.VISUAL_LEVEL_ALL, new ActionCallback() {
            @Override
            public void run() {
                StringBuilder builder = new StringBuilder();
                // Two passes over the same map: the first writes the same summary line format as
                // the UCache dialog, and the second appends each bundle's raw manifest content.
                Map<String, PackageInfo> all = Pars.getAllLoadedBundleInfos();
                for (PackageInfo info : all.values()) {
                    builder.append(info.getName()).append(":")
                            .append(info.getVersion()).append(" ")
                            .append("dl_state:").append(info.getDownloadState()).append(" ")
                            .append("type:").append(info.getBundleType())
                            .append("\n");
                }

                for (PackageInfo info : all.values()) {
                    builder.append(info.getName()).append(":\n")
                            .append("manifest:").append(info.mManifestContent)
                            .append("\n");
                }

                // If a urllist file exists in the Pars base directory, its contents are appended
                // after the manifests; a missing file is simply left out.
                String urlListPath = PackageManager.getParsBaseDir() + "/urllist";
                if (new File(urlListPath).exists()) {
                    try (FileInputStream inputStream = new FileInputStream(urlListPath)) {
                        // Each 4096-byte chunk is decoded separately with the default charset and
                        // followed by a newline, so multi-byte characters split across chunks can
                        // garble. Read errors are silently dropped.
                        byte[] buffer = new byte[4096];
                        int len;
                        // read returns -1 at end of stream, which ends the loop; the > 0 test also
                        // stops on a zero-length read.
                        while ((len = inputStream.read(buffer)) > 0) {
                            builder.append(new String(buffer, 0, len)).append("\n");
                        }
                    } catch (Exception e) {
                    }
                }

                BaseProDialog dialog = new BaseProDialog(AppEnvironment.getContext());
                dialog.setTitle("Pars Bundle Version Info");

                Context context = AppEnvironment.getContext();
                ScrollView scrollView = new ScrollView(context);

                ProDialog4 dialog4 = dialog.addNewRow();
                int densityIndex = ResourceUtil.densityIndex;
                int defaultWidth = LinearLayout.LayoutParams.MATCH_PARENT;
                int defaultHeight = DimenUtil.dpToPx(600.0F);
                dialog4.addView(scrollView, new LinearLayout.LayoutParams(defaultWidth, defaultHeight));

                Context context1 = AppEnvironment.getContext();
                TextView textView = new TextView(context1);
                textView.setText(builder.toString());
                scrollView.addView(textView);

                dialog.addNewRow().addBlankRow()
                        .addNewRow().addYesButton();
                dialog.show();
            }
        }));

        // In-memory only, matching the restart note on saveOcrImageEnabled; it stays false until
        // toggled.
        item.addItem(new DevMenuItem("保存OCR图片（重启失效）", DeveloperConst.VisualLevel.VISUAL_LEVEL_ALL, DeveloperConst.EditLevel.CAN_WRITE_ALL, new BooleanSetting() {
            @Override
            public Object getValue() {
                return saveOcrImageEnabled;
            }

            @Override
            public void setValue(Object value) {
                saveOcrImageEnabled = (boolean) value;
            }
        }, false));

        // Toggles the static brivaNixPubEnvEnabled, which also resets on restart.
        item.addItem(new DevMenuItem("WebAR相机切换到PUB环境", DeveloperConst.VisualLevel.VISUAL_LEVEL_ALL, DeveloperConst.EditLevel.CAN_WRITE_ALL, new BooleanSetting() {
            @Override
            public Object getValue() {
                return brivaNixPubEnvEnabled;
            }

            @Override
            public void setValue(Object value) {
                brivaNixPubEnvEnabled = (boolean) value;
            }
        }, true, "123"));
        return item;
    }
}
