/*
 * Callback that receives an environment item's name and its new value when the item changes.
 */
package com.uc.compass.page.env;

public interface IEnvItemChangedListener {

    void onChanged(String envItemName, Object envItem);
}
