/*
 * Assembles the web core debug menu: a debug-only top group holding a route tip switch, an
 * ad-block switch and a nested tree of injected scripts. The tree is rebuilt on each call from
 * JavascriptInjection's maps for four priority names. It nests priority, then catalog, then one
 * item per script whose value is fetched live through JsInjectionValueHolder.
 */
package com.alrivik.feature.setting.developer.customize;

import com.alrivik.feature.setting.developer.def.DeveloperConst;
import com.alrivik.feature.webwindow.injection.JavascriptInjection;
import com.alrivik.feature.webwindow.stat.SearchContentStat;
import app.prefs.PrefsStore;
import adblock.FoxyManager;
import env.DevMenuGroup;
import env.DevMenuItem;
import devsetting.BooleanSetting;

import java.util.List;
import java.util.Map;

public class WebCoreDebugSettings {

    public static DevMenuGroup buildSettings() {
        final DevMenuGroup wrGroup = new DevMenuGroup("内核调试", DeveloperConst.VisualLevel.VISUAL_LEVEL_DEBUG_ONLY);
        wrGroup.addItem(new DevMenuItem("是否开启T2 Route模式提示",
                DeveloperConst.VisualLevel.VISUAL_LEVEL_DEBUG_ONLY,
                DeveloperConst.EditLevel.CAN_WRITE_DEBUG_ONLY,
                new BooleanSetting() {
                    @Override
                    public Object getValue() {
                        return PrefsStore.getInstance().isT2RouteTipEnabled();
                    }

                    @Override
                    public void setValue(Object value) {
                        // One switch drives two settings, the search content stat toggle and the
                        // stored route tip preference, which getValue reads back. A null value
                        // throws on unboxing before either is set.
                        Boolean enable = (Boolean) value;
                        SearchContentStat.setEnabled(enable);
                        PrefsStore.getInstance().setT2RouteTipEnabled(enable);
                    }
                }));

        // This item declares all-level visibility and edit rights while sitting inside a
        // debug-only group.
        wrGroup.addItem(new DevMenuItem("是否开启广告过滤", DeveloperConst.VisualLevel.VISUAL_LEVEL_ALL,
                DeveloperConst.EditLevel.CAN_WRITE_ALL,
                new BooleanSetting() {
                    @Override
                    public Object getValue() {
                        return FoxyManager.getInstance().isAdBlockEnabled();
                    }

                    @Override
                    public void setValue(Object value) {
                        Boolean enable = (Boolean) value;
                        FoxyManager.getInstance().setEnableAdBlock(enable);
                    }
                }));

        // Each priority name always yields a group even when it has no scripts, so exactly four
        // child groups are added here.
        DevMenuGroup jsInjectionGroup = new DevMenuGroup("Javascript注入调试", DeveloperConst.VisualLevel.VISUAL_LEVEL_DEBUG_ONLY);
        jsInjectionGroup.addItem(buildJsInjectionGroup("T0"));
        jsInjectionGroup.addItem(buildJsInjectionGroup("T1"));
        jsInjectionGroup.addItem(buildJsInjectionGroup("T2"));
        jsInjectionGroup.addItem(buildJsInjectionGroup("T3"));
        wrGroup.addItem(jsInjectionGroup);

        return wrGroup;
    }

    private static DevMenuGroup buildJsInjectionGroup(String priorityName) {
        JavascriptInjection injection = JavascriptInjection.getInstance();
        Map<String, List<JavascriptInjection.InjectionScript>> scriptMap = injection.getScriptMap(priorityName);
        DevMenuGroup devMenuGroup = new DevMenuGroup(priorityName + "注入", DeveloperConst.VisualLevel.VISUAL_LEVEL_DEBUG_ONLY);
        // A null or empty map returns the empty priority group rather than null, so callers can
        // add the result without checks.
        if (scriptMap == null || scriptMap.isEmpty()) {
            return devMenuGroup;
        }
        for (Map.Entry<String, List<JavascriptInjection.InjectionScript>> entry : scriptMap.entrySet()) {
            String catalog = entry.getKey();
            List<JavascriptInjection.InjectionScript> scriptList = entry.getValue();
            DevMenuGroup catalogGroup = new DevMenuGroup(catalog + "注入", DeveloperConst.VisualLevel.VISUAL_LEVEL_DEBUG_ONLY);
            // A catalog whose list is null or empty still gets an empty group, so every catalog
            // key appears in the menu.
            if (scriptList != null && !scriptList.isEmpty()) {
                for (JavascriptInjection.InjectionScript script : scriptList) {
                    // Items use the CAN_NOT_WRITE_ALL edit level. The label joins source name and
                    // priority: a script named a.js with priority 2 reads "SrcName: a.js,
                    // Priority: 2".
                    DevMenuItem item = new DevMenuItem("SrcName: " + script.getSrcName() + ", Priority: " + script.getPriority(),
                            DeveloperConst.VisualLevel.VISUAL_LEVEL_DEBUG_ONLY,
                            DeveloperConst.EditLevel.CAN_NOT_WRITE_ALL,
                            new JsInjectionValueHolder(script));
                    catalogGroup.addItem(item);
                }
            }
            devMenuGroup.addItem(catalogGroup);
        }
        return devMenuGroup;
    }
}
