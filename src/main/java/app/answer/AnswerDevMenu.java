/*
 * Builds the developer menu group for the answer feature with three entries. The first is an
 * action that opens a web window by sending OPEN_WEB_WINDOW through EventDispatcher with a fixed
 * channel. The second is an environment selector stored as an int in SharedPrefs. The third is a
 * boolean toast toggle. The selector keeps the static envType as a cache: getValue loads it lazily
 * from prefs, and setValue writes both the pref and the cache.
 */
package app.answer;

import com.alrivik.config.ReleaseConfig;
import com.alrivik.feature.setting.developer.def.DeveloperConst;
import com.alrivik.feature.webwindow.WebWindowParams;

import app.prefs2.SharedPrefs;
import env.DevMenuAction;
import env.DevMenuGroup;
import env.DevMenuItem;
import devsetting.ActionCallback;
import devsetting.BooleanSetting;
import devsetting.DevSettingValue;
import message.EventDispatcher;
import message.MessageIds;

public class AnswerDevMenu {
    private static final String KEY_ANSWER_ENV_TYPE = "answer_env_type";
    private static final String KEY_ANSWER_DEV_SHOW_TOAST = "answer_dev_show_toast";
    /**
     * A value of -1 means "not loaded yet"; getValue replaces it with the stored or default value
     * on first read.
     */
    public static int envType = -1;

    public static DevMenuGroup buildDevMenu() {
        DevMenuGroup group = new DevMenuGroup("Answer test", DeveloperConst.VisualLevel.VISUAL_LEVEL_ALL);

        DevMenuAction action = new DevMenuAction("开启小窗", DeveloperConst.VisualLevel.VISUAL_LEVEL_ALL, new ActionCallback() {
            @Override
            public void onAction() {
                WebWindowParams webWindowParams = new WebWindowParams();
                webWindowParams.channel = "https://www.app.example/?qk_biz=answer&qk_module=open_answer";
                EventDispatcher.getInstance().sendMessage(MessageIds.OPEN_WEB_WINDOW, 0, 0, webWindowParams);
            }
        });
        group.addItem(action);

        DevMenuItem useTestKey = new DevMenuItem(
                "Use Test Key",
                DeveloperConst.VisualLevel.VISUAL_LEVEL_ALL,
                DeveloperConst.EditLevel.CAN_WRITE_ALL,
                new DevSettingValue() {
                    @Override
                    public Object getValue() {
                        // This loads only once. Later reads use the cached value until setValue
                        // changes it, so edits made to the pref elsewhere are not seen here.
                        if (-1 == envType) {
                            // The default passed to getInt2 is 2 for dev releases and 0 otherwise.
                            // With no stored value, a dev build therefore shows the case-2 label.
                            envType = SharedPrefs.getInt2(KEY_ANSWER_ENV_TYPE, ReleaseConfig.isDevRelease() ? 2 : 0);
                        }
                        // Any envType other than 0, 1 or 2 falls through the switch and shows as
                        // an empty string.
                        String result = "";
                        switch (envType) {
                            case 0:
                                result = "线上环境";
                                break;
                            case 1:
                                result = "预发环境";
                                break;
                            case 2:
                                result = "测试环境";
                                break;
                        }
                        return result;
                    }

                    @Override
                    public void setValue(Object value) {
                        // The value must be a String; any other type throws ClassCastException,
                        // and a null value makes the switch throw NullPointerException.
                        String valueStr = (String) value;
                        // Only "0", "1" and "2" are handled; any other string leaves both the pref
                        // and envType unchanged.
                        switch (valueStr) {
                            case "0":
                                SharedPrefs.putInt(KEY_ANSWER_ENV_TYPE, 0);
                                envType = 0;
                                break;
                            case "1":
                                SharedPrefs.putInt(KEY_ANSWER_ENV_TYPE, 1);
                                envType = 1;
                                break;
                            case "2":
                                SharedPrefs.putInt(KEY_ANSWER_ENV_TYPE, 2);
                                envType = 2;
                                break;
                        }
                    }
                }
        );
        group.addItem(useTestKey);

        DevMenuItem devShowToast = new DevMenuItem(
                "开启识别Toast",
                DeveloperConst.VisualLevel.VISUAL_LEVEL_ALL,
                DeveloperConst.EditLevel.CAN_WRITE_ALL,
                new BooleanSetting() {
                    @Override
                    public Object getValue() {
                        // The toggle reads as off until it has been set once.
                        return SharedPrefs.getBoolean(KEY_ANSWER_DEV_SHOW_TOAST, false);
                    }

                    @Override
                    public void setValue(Object newValue) {
                        // The value is unboxed from Boolean, so null throws NullPointerException.
                        SharedPrefs.putBoolean(KEY_ANSWER_DEV_SHOW_TOAST, (Boolean) newValue);
                    }
                }
        );
        group.addItem(devShowToast);

        return group;
    }
}
