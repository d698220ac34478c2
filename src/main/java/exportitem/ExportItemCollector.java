package exportitem;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

/**
 * Gathers the page objects of one export request. Pages are added in order, then finish is called
 * once before the result is read.
 */
public interface ExportItemCollector {

    void add(JSONObject item);

    void finish();

    /**
     * The pages added so far, in order.
     */
    JSONArray files();
}
