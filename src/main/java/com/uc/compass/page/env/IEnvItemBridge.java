/*
 * Package-private contract for reading environment items by name and rendering them as JavaScript.
 */
package com.uc.compass.page.env;

interface IEnvItemBridge {

    Object getEnvItem(String name);

    String envItemNotifyEventJs(String name, Object envItem);

    String getJSItemValue(String name, Object value);
}
