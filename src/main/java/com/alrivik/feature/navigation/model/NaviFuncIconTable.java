package com.alrivik.feature.navigation.model;

/**
 * Icons of the built-in navigation functions: each row is {"ext:navifunc:" url, icon asset name},
 * in the order of NavigationFuncTable (getNaviFuncIcon reads exactly these four rows).
 */
public final class NaviFuncIconTable {
    public static final String[][] entries = new String[][]{
            {"ext:navifunc:qrcode", "navifunc_qrcode.png"},
            {"ext:navifunc:allinonenavi", "navifunc_allinonenavi.png"},
            {"ext:navifunc:lightapp", "navifunc_lightapp.png"},
            {"ext:navifunc:gaokaonavi", "navifunc_gaokaonavi.png"},
    };

    private NaviFuncIconTable() {
    }
}
