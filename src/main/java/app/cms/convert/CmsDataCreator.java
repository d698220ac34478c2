/*
 * Lets a CMS 1.0 type build itself: the factory's newData gives an empty instance, and create,
 * also reachable as parseData, fills it from a JSON array.
 */
package app.cms.convert;

import com.alrivik.services.cms.data.AbsCMSData;

import cms.BusinessDataFactory;

import org.json.JSONArray;

public interface CmsDataCreator<T extends AbsCMSData> extends BusinessDataFactory<T> {

    T create(T outputData, JSONArray array) throws Exception;

    /**
     * Other name of create().
     */
    default T parseData(T outputData, JSONArray array) throws Exception {
        return create(outputData, array);
    }
}
