/*
 * Makes new empty CMS data objects that callers, such as the store when loading, then fill.
 */
package cms;

import com.alrivik.services.cms.data.AbsCMSData;

public interface BusinessDataFactory<T extends AbsCMSData> {
    T newData();

    /** Other name of newData(). */
    default T createData() {
        return newData();
    }
}
