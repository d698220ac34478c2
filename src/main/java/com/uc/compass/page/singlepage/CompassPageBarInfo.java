/*
 * Holds one bar's settings read from page JSON: id, scene, height, background color and the
 * per-item properties under "item_props", which createWidget later indexes by widget id.
 */
package com.uc.compass.page.singlepage;

import com.alibaba.fastjson.JSONObject;
import com.uc.compass.base.trace.TraceEvent;

public class CompassPageBarInfo {
    public String id;
    public String scene;
    public int height;
    public String backgroundColor;
    public CompassBarStyleInfo barStyleInfo;
    public JSONObject itemPros;


    /**
     * Null input gives null; a missing "height" reads as 0.
     */
    public static CompassPageBarInfo parse(JSONObject data) {
        try (TraceEvent ignored = TraceEvent.scoped("CompassPageBarInfo.parse"))  {
            if (data == null) {
                return null;
            }

            CompassPageBarInfo bar = new CompassPageBarInfo();
            bar.id = data.getString("id");
            bar.height = data.getIntValue("height");
            bar.backgroundColor = data.getString("background_color");
            bar.itemPros = data.getJSONObject("item_props");
            bar.scene = data.getString("scene");
            return bar;
        }
    }
}
