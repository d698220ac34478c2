/*
 * Static lookup table with four rows; each row pairs an "ext:navifunc:" scheme string at index 0
 * with its MessageIds constant at index 1.
 */
package app.navigation3;

import message.MessageIds;

public class NavigationFuncTable {
    public static Object[][] navigationFuncs;

    static {
        NavigationFuncTable.navigationFuncs = new Object[][]{{"ext:navifunc:qrcode", MessageIds.NAVI_QRCODE}, {"ext:navifunc:allinonenavi", MessageIds.NAVI_ALL_IN_ONE}, {"ext:navifunc:lightapp", MessageIds.NAVI_LIGHT_APP}, {"ext:navifunc:gaokaonavi", MessageIds.NAVI_GAOKAO}};
    }
}
