/*
 * Builds the UNet developer menu group and a helper that shows long text in a dialog. Most items
 * read and write UNet settings through UnetPreferences, while some also touch the browser-kernel
 * GlobalSettings or the engine factory. Config-file items appear only when
 * FeatureFlags.configEnabled is set. Read-only views such as the settings dump and channel list go
 * through showTextDialog, and a nested debug-only group carries the scene-perception items.
 */
package com.alrivik.feature.setting.developer.customize;

import static com.alrivik.feature.setting.developer.def.DeveloperConst.EditLevel.CAN_NOT_WRITE_ALL;
import static com.alrivik.feature.setting.developer.def.DeveloperConst.EditLevel.CAN_WRITE_ALL;
import static com.alrivik.feature.setting.developer.def.DeveloperConst.VisualLevel.VISUAL_LEVEL_ALL;
import static com.alrivik.feature.setting.developer.def.DeveloperConst.VisualLevel.VISUAL_LEVEL_DEBUG_ONLY;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.method.ScrollingMovementMethod;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.tencent.tinker.loader.app.TinkerApplication;
import com.uc.base.net.unet.impl.UnetEngineFactory;
import com.uc.base.net.unet.impl.UnetSettingManager;
import com.uc.base.net.unet.impl.UnetSettingValue;
import com.uc.webview.export.extension.GlobalSettings;
import com.alrivik.base.unet.UNetSettings;
import com.alrivik.base.unet.UnetController;
import com.alrivik.base.unet.UnetPreferences;
import com.alrivik.ui.widget.RoundedBackgroundDrawable;
import com.alrivik.ui.widget.TextView;
import com.alrivik.util.DimenUtil;

import app.context2.AppContextHolder;
import buildflags.FeatureFlags;
import env.DevMenuAction;
import env.DevMenuGroup;
import env.DevMenuItem;
import devsetting.BooleanSetting;
import devsetting.DevSettingValue;
import devsetting.IntegerValueProvider;

public class UnetDevSettings {

    public static DevMenuGroup createUnetGroup() {
        DevMenuGroup group = new DevMenuGroup("UNet", VISUAL_LEVEL_ALL);

        // Shows UnetSettingManager's text dump of the current settings in the full-screen text
        // dialog.
        group.addItem(new DevMenuAction("查看配置", VISUAL_LEVEL_ALL,
            () -> showTextDialog(UnetSettingManager.getInstance().toString(true))));

        group.addItem(new DevMenuItem("环境配置(0:正式 1:测试 2:预发)", VISUAL_LEVEL_ALL, CAN_WRITE_ALL,
            new DevSettingValue() {
                @Override
                public Object getValue() {
                    // Shown as the enum ordinal so the same number typed back into setValue
                    // selects the same environment.
                    return String.valueOf(UnetPreferences.getInstance().getEnvType().ordinal());
                }

                @Override
                public void setValue(Object value) {
                    String sEnvType = (String) value;
                    // Starts at RELEASE so that any bad input still leaves a defined value to
                    // save.
                    UnetSettingValue.EnvType envType = UnetSettingValue.EnvType.RELEASE;
                    try {
                        // Non-numeric text or a null value throws NumberFormatException, and a
                        // number outside the enum's range throws ArrayIndexOutOfBoundsException.
                        // Both are caught, a toast names the bad input, and RELEASE is kept. E.g.
                        // "1" selects values()[1], while "-1" falls back to RELEASE.
                        int index = Integer.parseInt(sEnvType);
                        envType = UnetSettingValue.EnvType.values()[index];
                    } catch (Exception e) {
                        Context context = TinkerApplication.getInstance().getApplicationContext();
                        Toast.makeText(context, "invalid env:" + sEnvType
                            + "(0:正式 1:测试 2:预发)", Toast.LENGTH_SHORT).show();
                    }
                    // Runs after the try in every case, so invalid input switches the stored
                    // environment to RELEASE rather than leaving it as it was.
                    UnetPreferences.getInstance().setEnvType(envType);
                }
            }, true));

        group.addItem(new DevMenuItem("内核桥接", VISUAL_LEVEL_ALL, CAN_WRITE_ALL, new BooleanSetting() {
            @Override
            public Object getValue() {
                // The switch shows the GlobalSettings value, while setValue writes both that and
                // the UnetPreferences copy so they stay in step.
                return GlobalSettings.getBoolValue("crjz_nh");
            }

            @Override
            public void setValue(Object value) {
                boolean enabled = (boolean) value;
                UnetPreferences.getInstance().setEnableU4Nh(enabled);
                GlobalSettings.setBoolValue("crjz_nh", enabled);
            }
        }, true));

        // The config-file viewer and the disable switch are only added when this build flag is on.
        if (FeatureFlags.configEnabled) {
            group.addItem(new DevMenuAction("配置文件", VISUAL_LEVEL_ALL, () -> {
                String configText = UNetSettings.getInstance().getConfigText();
                showTextDialog(configText);
            }));

            group.addItem(new DevMenuItem("禁用配置(重启生效)", VISUAL_LEVEL_ALL, CAN_WRITE_ALL, new BooleanSetting() {
                @Override
                public Object getValue() {
                    return UnetPreferences.getInstance().isDisableExtraConfig();
                }

                @Override
                public void setValue(Object value) {
                    boolean disabled = (boolean) value;
                    UnetPreferences.getInstance().disableExtraConfig(disabled);
                }
            }, true));
        }

        group.addItem(new DevMenuItem("日志等级(-1:debug 0:info 1:warning 2:error 3:fatal)", VISUAL_LEVEL_ALL, CAN_WRITE_ALL, new IntegerValueProvider() {
            @Override
            public Object getValue() {
                return UnetPreferences.getInstance().getLogLevel();
            }

            @Override
            public void setValue(Object value) {
                // The value is cast to Integer and stored as given; the levels in the label are
                // the expected inputs.
                Integer logLevel = (Integer) value;
                UnetPreferences.getInstance().setLogLevel(logLevel);
            }
        }, true));

        // Free-form text, stored in UnetPreferences exactly as entered.
        group.addItem(new DevMenuItem("VLogInfo", VISUAL_LEVEL_ALL, CAN_WRITE_ALL, new DevSettingValue() {
            @Override
            public Object getValue() {
                return UnetPreferences.getInstance().getVlogInfo();
            }

            @Override
            public void setValue(Object value) {
                String vlogInfo = (String) value;
                UnetPreferences.getInstance().setVlogInfo(vlogInfo);
            }
        }, true));

        group.addItem(new DevMenuItem("清除缓存(重启生效)", VISUAL_LEVEL_ALL, CAN_WRITE_ALL, new BooleanSetting() {
            @Override
            public Object getValue() {
                return UnetPreferences.getInstance().isClearCache();
            }

            @Override
            public void setValue(Object value) {
                Boolean clear = (Boolean) value;
                UnetPreferences.getInstance().setEnvFlag(clear);
            }
        }, true));

        group.addItem(new DevMenuAction("通道状态", VISUAL_LEVEL_ALL, () -> {
            UnetController.getInstance();
            showTextDialog("<UNet 尚未初始化完成>");
        }));
        // Asks the controller for a text description of its channel ids and shows it.
        group.addItem(new DevMenuAction("通道列表", VISUAL_LEVEL_ALL, () -> {
            UnetController uc = UnetController.getInstance();
            String channelStatus = uc.describeChannelIds();
            showTextDialog(channelStatus);
        }));
		group.addItem(new DevMenuItem("JavaScript插件", VISUAL_LEVEL_ALL, CAN_WRITE_ALL,
				new BooleanSetting() {
					@Override
					public Object getValue() {
						return UnetPreferences.getInstance().isEnableRmbJsApi();
					}

					@Override
					public void setValue(Object value) {
						boolean enabled = (boolean) value;
						UnetPreferences.getInstance().setEnableRmbJsApi(enabled);
					}
				}, true));
        group.addItem(new DevMenuItem("VSIBKRE", VISUAL_LEVEL_ALL, CAN_WRITE_ALL, new BooleanSetting() {
            @Override
            public Object getValue() {
                return UnetPreferences.getInstance().isMiscFlagEnabled();
            }

            @Override
            public void setValue(Object value) {
                boolean enabled = (boolean) value;
                // Turning this on does not set the flag here; it queues
                // IntranetDetectionInitializer to run on the engine after UNet init. Turning it
                // off clears the flag directly.
                if (enabled) {
                    UnetEngineFactory.getInstance().callAfterInit(new IntranetDetectionInitializer());
                } else {
                    UnetPreferences.getInstance().setMiscFlag(false);
                }
            }
        }, true));

		// A nested group visible only at the debug level, even though its own items are marked
		// visible to all; it is added to the UNet group as one entry.
		DevMenuGroup rmbMenu = new DevMenuGroup("RMB-场景感知", VISUAL_LEVEL_DEBUG_ONLY);
		rmbMenu.addItem(new DevMenuItem("场景感知: 重启改变dn", VISUAL_LEVEL_ALL, CAN_WRITE_ALL,
				new DynamicDnConfigItem(), true));
		rmbMenu.addItem(new DevMenuItem("场景感知: 开启自定义dn", VISUAL_LEVEL_ALL, CAN_WRITE_ALL,
				new SpecialDnValueSetting(), true));
		rmbMenu.addItem(new DevMenuItem("场景感知: 自定义DN", VISUAL_LEVEL_ALL, CAN_WRITE_ALL,
				new DynamicDnSetting(), true));
		rmbMenu.addItem(new DevMenuItem("场景感知: 使用测试环境", VISUAL_LEVEL_ALL, CAN_WRITE_ALL,
				new TestSenseStatUrlSetting(), true));
		rmbMenu.addItem(new DevMenuItem("场景感知: RMB信息", VISUAL_LEVEL_ALL,
				CAN_NOT_WRITE_ALL, new PerceptionSetting(), true));
		group.addItem(rmbMenu);
        return group;

    }

    /**
     * Shows content in a dialog whose window fills the screen with a transparent background, so
     * only the white rounded text view is seen. ScrollingMovementMethod lets text longer than the
     * screen be scrolled inside the view.
     */
    private static void showTextDialog(String content) {
        Context context = AppContextHolder.getContext();
        Dialog dialog = new Dialog(context);
        Window window = dialog.getWindow();
        // ColorDrawable(0) is fully transparent, which hides the dialog's default window
        // background.
        window.setBackgroundDrawable(new ColorDrawable(0));
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        ViewGroup.MarginLayoutParams lp = new ViewGroup.MarginLayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        lp.leftMargin = 0;
        lp.rightMargin = 0;
        WindowManager.LayoutParams wlp = window.getAttributes();
        wlp.horizontalMargin = 0;
        wlp.verticalMargin = 0;
        ViewGroup.MarginLayoutParams params = new ViewGroup.MarginLayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        params.leftMargin = 0;
        params.rightMargin = 0;
        TextView textView = new TextView(context);
        textView.setText(content);
        textView.setTextSize(12);
        RoundedBackgroundDrawable drawable = new RoundedBackgroundDrawable(
            DimenUtil.dp(5), Color.WHITE, 0.0F, Color.TRANSPARENT);
        textView.setBackground(drawable);
        textView.setMovementMethod(new ScrollingMovementMethod());
        // Padding only on the sides, 5dp each, so the text runs to the top and bottom edges.
        textView.setPadding(DimenUtil.dp(5), 0, DimenUtil.dp(5), 0);
        dialog.addContentView(textView, params);
        dialog.show();
    }

}
