/*
 * Groups the debug-info operations, but none of them keeps state. getInstance builds a new object
 * on each call, the getters return null, the static setters return their argument without storing
 * it, and the remaining methods do nothing.
 */
package com.uc.utest.pikachukit.kit.common;

import android.content.Context;
import android.os.Handler;

import java.util.List;

public class DebugInfoDataManager {

    public static DebugInfoDataManager getInstance() {
        return new DebugInfoDataManager();
    }


    public void clearDebugInfoData() {

    }


    public StringBuilder getDebugInfoData() {
        return null;
    }


    public StringBuilder setDebugInfoData(StringBuilder value) {
        return null;
    }


    public void showDebugEditDialog(Context context, String title) {

    }


    public static String setSpinnerDefaultItem(String item) {
        return item;
    }


    public static String getSpinnerDefaultItem() {
        return null;
    }


    /**
     * Returns the given list itself, and a later getSpinnerItemData call still returns null.
     */
    public static List<String> setSpinnerItemData(List<String> itemData) {
        return itemData;
    }


    public static List<String> getSpinnerItemData() {
        return null;
    }


    public static void setInternalHandler(Handler.Callback internalHandler) {
        return;
    }

    public void initDebugInfoDataKitView() {

    }
}
