/*
 * Builds the LiveChat developer menu group: one action that triggers a log upload, plus several
 * items that read and write LiveChat flags in SettingFlags. Each item pairs a getValue that reads
 * a flag with its default and a setValue that stores the new value. The echo-cancel switch also
 * pushes the value into AiLiveChatManager at once. The request URL item maps shorthand input to
 * preset endpoints before saving.
 */
package com.alrivik.feature.setting.developer.customize;

import static com.alrivik.feature.setting.developer.def.DeveloperConst.EditLevel.CAN_WRITE_ALL;
import static com.alrivik.feature.setting.developer.def.DeveloperConst.VisualLevel.VISUAL_LEVEL_ALL;

import android.media.audiofx.AcousticEchoCanceler;
import android.widget.Toast;

import com.alrivik.feature.livechat.AiLiveChatManager;
import com.alrivik.model.SettingFlags;
import com.alrivik.ui.toast.ToastManager;

import env.DevMenuAction;
import env.DevMenuGroup;
import env.DevMenuItem;
import devsetting.BooleanSetting;
import devsetting.DevSettingValue;
import textutil.StringUtil;

public class LiveChatDevSettings {

    public static DevMenuGroup createLiveChatGroup() {
        DevMenuGroup group = new DevMenuGroup("LiveChat", VISUAL_LEVEL_ALL);
        // Runs FeedbackUploadAction when tapped; no value is stored.
        group.addItem(new DevMenuAction("主动上报ULog日志", VISUAL_LEVEL_ALL,
                new FeedbackUploadAction()));
        group.addItem(new DevMenuItem("启用通话声道模式", VISUAL_LEVEL_ALL, CAN_WRITE_ALL, new BooleanSetting() {
            @Override
            public Object getValue() {
                return SettingFlags.getBoolean("live_chat_aec_enable", false);
            }

            @Override
            public void setValue(Object value) {
                Boolean enabled = (Boolean) value;
                // Without device echo-cancel support the toast is shown and nothing is stored or
                // applied, so the switch keeps reading its previous value.
                if (!AcousticEchoCanceler.isAvailable()) {
                    ToastManager.getInstance().showToast("该设备暂不支持设置", Toast.LENGTH_SHORT);
                } else {
                    SettingFlags.putBoolean("live_chat_aec_enable", enabled);
                    AiLiveChatManager.getInstance().setAecEnabled(enabled);
                }
            }
        }));

        // Production and pre-release socket endpoints; the production one is also the default read
        // when no URL has been saved.
        final String NETWORK_SOCKET_URL = "wss://chat.example";
        final String NETWORK_SOCKET_URL_PRE = "wss://staging-chat.example";
        group.addItem(new DevMenuItem("设置请求 url (0:线上 1:预发 或自定义)", VISUAL_LEVEL_ALL, CAN_WRITE_ALL,
                new DevSettingValue() {
                    @Override
                    public Object getValue() {
                        return SettingFlags.getString("live_chat_request_url", NETWORK_SOCKET_URL);
                    }

                    @Override
                    public void setValue(Object value) {
                        String newUrl = (String) value;
                        // Input "0" becomes the production endpoint and "1" the pre-release one.
                        // Any other text that isNotBlank accepts is saved unchanged as a custom
                        // URL, and anything else resets to production with a toast. Whichever
                        // value results is always written.
                        if (StringUtil.equalsNullSafe(newUrl, "0")) {
                            newUrl = NETWORK_SOCKET_URL;
                        } else if (StringUtil.equalsNullSafe(newUrl, "1")) {
                            newUrl = NETWORK_SOCKET_URL_PRE;
                        } else if (StringUtil.isNotBlank(newUrl)) {
                            //已经是自定义链接
                        } else {
                            newUrl = NETWORK_SOCKET_URL;
                            ToastManager.getInstance().showCommonToast("恢复成线上环境", Toast.LENGTH_SHORT);
                        }
                        SettingFlags.putString("live_chat_request_url", newUrl);
                    }
                }));

        group.addItem(new DevMenuItem("启用扫描王相机", VISUAL_LEVEL_ALL, CAN_WRITE_ALL, new BooleanSetting() {
            @Override
            public Object getValue() {
                // Unlike the other switches here, this one reads as on when the flag was never
                // set.
                return SettingFlags.getBoolean("live_chat_use_sk_camera", true);
            }

            @Override
            public void setValue(Object value) {
                boolean enabled = (boolean) value;
                SettingFlags.putBoolean("live_chat_use_sk_camera", enabled);
            }
        }));

        // This and the following switch only store their flag; nothing else is notified here, so
        // any effect depends on code that reads the flag later.
        group.addItem(new DevMenuItem("相机预览使用RTC推流宽高", VISUAL_LEVEL_ALL, CAN_WRITE_ALL, new BooleanSetting() {
            @Override
            public Object getValue() {
                return SettingFlags.getBoolean("live_chat_camera_use_rtc_preview_size", false);
            }

            @Override
            public void setValue(Object value) {
                boolean enabled = (boolean) value;
                SettingFlags.putBoolean("live_chat_camera_use_rtc_preview_size", enabled);
            }
        }));

        group.addItem(new DevMenuItem("TTS时钟悬浮窗", VISUAL_LEVEL_ALL, CAN_WRITE_ALL, new BooleanSetting() {
            @Override
            public Object getValue() {
                return SettingFlags.getBoolean("live_chat_tts_debug_window_enable", false);
            }

            @Override
            public void setValue(Object value) {
                boolean enabled = (boolean) value;
                SettingFlags.putBoolean("live_chat_tts_debug_window_enable", enabled);
            }
        }));
        return group;
    }

}
