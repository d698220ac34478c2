/*
 * Turns one string-keyed map into an item of type T, and accepts finished lists of such items
 * through submitBatch.
 */
package app.cleaner2;

import java.util.List;
import java.util.Map;

public interface ItemConverter<T> {
    public T convert(Map<String, Object> map);

    void submitBatch(List<T> result);

}
