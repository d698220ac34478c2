/*
 * Exposes the fixed bottom menu item style, ALL_RIGHT, as a shared constant.
 */
package renneto;

import com.alrivik.feature.study.main.viewmodel.BottomMenuVModel;

public class BottomMenuStyles {
    public static final BottomMenuVModel.ItemStyle BOTTOM_MENU_STYLE = BottomMenuVModel.ItemStyle.ALL_RIGHT;
}
