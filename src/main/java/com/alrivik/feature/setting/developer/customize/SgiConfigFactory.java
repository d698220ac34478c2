/*
 * Builds the SGI Search developer page. The page holds a top-level editable toggle bound to
 * SgiConfig's primary switch, followed by a nested SGI configuration group of eleven editable
 * items. Each of those items is backed by its own setting object. The nested group is added last,
 * so it appears under the primary toggle.
 */
package com.alrivik.feature.setting.developer.customize;

import static com.alrivik.feature.setting.developer.def.DeveloperConst.EditLevel.CAN_WRITE_ALL;
import static com.alrivik.feature.setting.developer.def.DeveloperConst.VisualLevel.VISUAL_LEVEL_ALL;

import env.DevMenuGroup;
import env.DevMenuItem;
import devsetting.BooleanSetting;
import app.sgi.SgiConfig;

public class SgiConfigFactory {
    public static DevMenuGroup createSgiConfig() {
        DevMenuGroup page = new DevMenuGroup("SGI Search", VISUAL_LEVEL_ALL);
        // SGI开关
        page.addItem(new DevMenuItem("SGI总开关，打开下面配置才生效", VISUAL_LEVEL_ALL, CAN_WRITE_ALL, new BooleanSetting() {
            @Override
            public Object getValue() {
                // Reads and writes go straight to the SgiConfig singleton, so this row shares the
                // primary switch value with every other SgiConfig user.
                return SgiConfig.getInstance().isPrimarySwitch();
            }

            @Override
            public void setValue(Object value) {
                Boolean bv = (Boolean) value;
                SgiConfig.getInstance().setPrimarySwitch(bv);
            }
        }, false));


        // This group adds no check of the primary switch itself; each item reads and writes only
        // through its own setting object.
        DevMenuGroup sgiGroup = new DevMenuGroup("SGI配置", VISUAL_LEVEL_ALL);
        // This item and the next both write to SgiConfig: the first to its env switch and the
        // second to its V2 switch.
        sgiGroup.addItem(new DevMenuItem("新版大搜生成式样式", VISUAL_LEVEL_ALL, CAN_WRITE_ALL, new NewSearchStyleSetting(), false));
        sgiGroup.addItem(new DevMenuItem("AI搜索2.0开关，重启生效", VISUAL_LEVEL_ALL, CAN_WRITE_ALL, new AiSearch2Setting(), false));
        sgiGroup.addItem(new DevMenuItem("走在线预渲染", VISUAL_LEVEL_ALL, CAN_WRITE_ALL, new KzFlagSetting2(), false));
        sgiGroup.addItem(new DevMenuItem("开启机器人上报按钮", VISUAL_LEVEL_ALL, CAN_WRITE_ALL, new KzSwitchSetting(), false));
        sgiGroup.addItem(new DevMenuItem("预渲染页直接展示验证", VISUAL_LEVEL_ALL, CAN_WRITE_ALL, new KzDebugSetting(), false));
        sgiGroup.addItem(new DevMenuItem("WebView随机背景色，验证预渲染窗口是否重新创建", VISUAL_LEVEL_ALL, CAN_WRITE_ALL, new KzFlagSetting(), false));
        sgiGroup.addItem(new DevMenuItem("主文档HOST替换-大搜+垂搜", VISUAL_LEVEL_ALL, CAN_WRITE_ALL, new MainDocHostReplaceSetting(), false));
        sgiGroup.addItem(new DevMenuItem("主文档URL加参-大搜+垂搜（例子：&a=x&b=y）", VISUAL_LEVEL_ALL, CAN_WRITE_ALL, new MainDocumentParamsConfigItem(), false));
        sgiGroup.addItem(new DevMenuItem("主接口URL加参-大搜（例子：&a=x&b=y）", VISUAL_LEVEL_ALL, CAN_WRITE_ALL, new StringSettingAccessor(), false));
        sgiGroup.addItem(new DevMenuItem("SGI搜索框预测功能(测试环境建议关闭)", VISUAL_LEVEL_ALL, CAN_WRITE_ALL, new SearchPredictSetting(), false));
        sgiGroup.addItem(new DevMenuItem("商店审核模拟开关，开启后CMS线上不生效", VISUAL_LEVEL_ALL, CAN_WRITE_ALL, new OnReviewSwitchSetting(), false));
        // The group becomes an item of the page rather than being returned separately, so callers
        // receive a single tree.
        page.addItem(sgiGroup);
        return page;
    }
}
