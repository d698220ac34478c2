/*
 * Recursively expands nested Object arrays in order, so {1, {2, {3}}, 4} becomes {1, 2, 3, 4};
 * primitive arrays and nulls stay single elements, and a null input gives an empty array.
 */
package app.util2;

import java.util.ArrayList;

public class ArrayUtils {
    public static Object[] flatten(Object[] array) {
        ArrayList result = new ArrayList();
        if (array == null) {
            return result.toArray();
        }
        for (Object element : array) {
            if (element instanceof Object[]) {
                Object[] sub = flatten((Object[]) element);
                for (Object subElement : sub) {
                    result.add(subElement);
                }
            } else {
                result.add(element);
            }
        }
        return result.toArray();
    }
}
