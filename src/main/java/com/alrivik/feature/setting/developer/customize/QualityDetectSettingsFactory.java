/*
 * Builds the quality detect developer menu group. It holds a toggle for whether the landing URL is
 * replaced and the replacement URL itself, both kept in PrefsStore. It also holds an action that
 * returns to the home page.
 */
package com.alrivik.feature.setting.developer.customize;

import app.prefs.PrefsStore;
import com.alrivik.feature.setting.developer.def.DeveloperConst;
import message.EventDispatcher;
import message.MessageIds;
import devsetting.ActionCallback;
import devsetting.BooleanSetting;
import devsetting.DevSettingValue;

public class QualityDetectSettingsFactory {
    public static env.DevMenuGroup build() {
        env.DevMenuGroup devMenuGroup = new env.DevMenuGroup("quality detect", DeveloperConst.VisualLevel.VISUAL_LEVEL_ALL);
        devMenuGroup.addItem(new env.DevMenuItem("replace landing url", DeveloperConst.VisualLevel.VISUAL_LEVEL_ALL, DeveloperConst.EditLevel.CAN_WRITE_ALL, new BooleanSetting() {
            @Override
            public Object getValue() {
                // The flag is read on each call, so changes made elsewhere in PrefsStore show
                // here.
                return Boolean.valueOf(PrefsStore.getInstance().isReplaceLandingUrl());
            }

            @Override
            public void setValue(Object obj) {
                PrefsStore.getInstance().setReplaceLandingUrl(((Boolean) obj).booleanValue());
            }
        }));
        devMenuGroup.addItem(new env.DevMenuItem("landing url: ", DeveloperConst.VisualLevel.VISUAL_LEVEL_ALL, DeveloperConst.EditLevel.CAN_WRITE_ALL, new DevSettingValue() {
            @Override
            public Object getValue() {
                return PrefsStore.getInstance().getLandingUrl();
            }

            @Override
            public void setValue(Object obj) {
                // The URL string is passed to PrefsStore as entered, with no validation here.
                String landingUrl = (String) obj;
                PrefsStore.getInstance().setLandingUrl(landingUrl);
            }
        }));
        devMenuGroup.addItem(new env.DevMenuAction("返回首页", DeveloperConst.VisualLevel.VISUAL_LEVEL_ALL, new ActionCallback() {
            @Override
            public void execute() {
                // Return-home goes through EventDispatcher as a RETURN_HOME message with arguments
                // 0, 0 and Boolean.TRUE, leaving the handling to whatever receives that message.
                EventDispatcher.getInstance().sendMessageWithArgs(MessageIds.RETURN_HOME, 0, 0, Boolean.TRUE);
            }
        }));
        return devMenuGroup;
    }
}
