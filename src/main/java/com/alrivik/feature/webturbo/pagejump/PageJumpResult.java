/*
 * Holds one prediction response: a bucket string, "000" by default, and predicted URL items in
 * order.
 */
package com.alrivik.feature.webturbo.pagejump;

import java.util.ArrayList;

public class PageJumpResult {
    public String bucket = "000";
    public ArrayList<PredictItem> predictions = new ArrayList<>();

    public static class PredictItem {
        String url;
    }
}
