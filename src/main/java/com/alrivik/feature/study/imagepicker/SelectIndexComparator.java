/*
 * Orders JSONObject elements by ascending integer "select_idx"; optInt gives 0 for a missing key,
 * and any other element type throws ClassCastException.
 */
package com.alrivik.feature.study.imagepicker;

import java.util.Comparator;

import org.json.JSONObject;

public final class SelectIndexComparator implements Comparator {
    @Override final public int compare(Object first, Object second) {
        JSONObject firstJson = (JSONObject)first;
        JSONObject secondJson = (JSONObject)second;
        return firstJson.optInt("select_idx") - secondJson.optInt("select_idx");
    }
}
