/*
 * Groups menu items into public fields: primary and secondary items, a flat array, rows and a
 * footer.
 */
package com.alrivik.feature.mainmenu;

import java.util.ArrayList;

public class MenuItemGroup {
    public MenuItem2 primaryItem;
    public MenuItem2 secondaryItem;
    public MenuItem2[] items;
    public ArrayList<MenuItem2[]> rows;
    public MenuItem2 footerItem;
}
