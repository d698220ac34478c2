package exportitem;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

/**
 * Keeps the pages in memory, to be sent inline in the request body.
 */
public class ExportItemList implements ExportItemCollector {

    private final JSONArray items = new JSONArray();

    @Override
    public void add(JSONObject item) {
        items.add(item);
    }

    @Override
    public void finish() {
    }

    @Override
    public JSONArray files() {
        return items;
    }
}
