/*
 * Holds static switches for JS bridge injection and builds the developer-menu group that edits
 * them. The menu items read and assign the static fields directly and store nothing else.
 */
package com.alrivik.feature.setting.developer.customize;

import com.alrivik.feature.setting.developer.def.DeveloperConst;
import devsetting.BooleanSetting;
import devsetting.IntegerValueProvider;
import env.DevMenuGroup;
import env.DevMenuItem;

public class DeveloperCustomizeConfig {

    /**
     * On by default; the first menu item toggles it.
     */
    public static boolean forceInjectBridge = true;
    /**
     * Starts false. Once the callback-mode item is set, nothing in this class sets it back.
     */
    public static boolean useCallback = false;
    /**
     * Only read while useCallback is true. The label lists modes 0, 1 and 2, but any integer is
     * stored.
     */
    public static int callbackMode = 0;
    /** Developer switch: inject the JS API bridge for every host, not only the search hosts. Off by default. */
    public static boolean OPEN_JSAPI_FOR_ALL = false;

    public static DevMenuGroup createConfig() {
        DevMenuGroup devMenuGroup = new DevMenuGroup("JS Inject", DeveloperConst.VisualLevel.VISUAL_LEVEL_ALL);
        devMenuGroup.addItem(new DevMenuItem("强制注入js bridge", DeveloperConst.VisualLevel.VISUAL_LEVEL_ALL, DeveloperConst.EditLevel.CAN_WRITE_ALL, new BooleanSetting() {
            @Override
            public Object getValue() {
                return forceInjectBridge;
            }

            @Override
            public void setValue(Object param) {
                Boolean forceOn = (Boolean) param;
                forceInjectBridge = forceOn;
            }
        }, false));
        devMenuGroup.addItem(new DevMenuItem("使用callback方式(0:evluate,1:evluate&encode,2:loadUrl)", DeveloperConst.VisualLevel.VISUAL_LEVEL_ALL, DeveloperConst.EditLevel.CAN_WRITE_ALL, new IntegerValueProvider() {

            @Override
            public Object getValue() {
                // Before any edit, the item shows 0 whatever callbackMode holds.
                if (useCallback)
                    return callbackMode;

                return 0;
            }

            @Override
            public void setValue(Object param) {
                Integer mode = (Integer) param;
                // Any edit, even to 0, turns useCallback on.
                useCallback = true;
                callbackMode = mode;
            }
        }, false));
        return devMenuGroup;
    }
}
