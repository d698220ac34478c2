/*
 * Builds the card-integration developer menu group: three actions and two display-only data rows,
 * all visible at every level. Items appear in the order they are added. Each call creates fresh
 * setting and action instances and returns the group for the caller to attach.
 */
package com.alrivik.feature.setting.developer.customize;

import static com.alrivik.feature.setting.developer.def.DeveloperConst.EditLevel.CAN_NOT_WRITE_ALL;
import static com.alrivik.feature.setting.developer.def.DeveloperConst.VisualLevel.VISUAL_LEVEL_ALL;

import env.DevMenuAction;
import env.DevMenuGroup;
import env.DevMenuItem;

public class CardIntegrationConfigFactory {

    public static DevMenuGroup createCardIntegrationConfig() {
        DevMenuGroup group = new DevMenuGroup("一体化", VISUAL_LEVEL_ALL);
        group.addItem(new DevMenuAction("结束当前卡片任务", VISUAL_LEVEL_ALL, new EndCardTaskAction()));

        group.addItem(new DevMenuAction("清空已结束的卡片任务ID记录", VISUAL_LEVEL_ALL, new AiAgentTaskDataListener()));
        // CAN_NOT_WRITE_ALL makes this row and the next one display-only, so their setValue is not
        // reached through editing.
        group.addItem(new DevMenuItem("一体化卡片数据", VISUAL_LEVEL_ALL, CAN_NOT_WRITE_ALL, new CardDataSetting()));
        group.addItem(new DevMenuItem("首页AI工具导航本地数据", VISUAL_LEVEL_ALL, CAN_NOT_WRITE_ALL, new AiNavLocalDataSetting()));
        group.addItem(new DevMenuAction("清空首页AI工具导航本地数据", VISUAL_LEVEL_ALL, new RestartAppAction()));
        return group;
    }
}
