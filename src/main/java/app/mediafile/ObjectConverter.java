/*
 * Casts a value to the caller's type, substituting -1 for a null Integer or Long and null for any
 * other type; convert makes the same call.
 */
package app.mediafile;

public class ObjectConverter {
    public static <T> T castOrDefault(Object value, Class<T> clazz) {
        if (value != null) {
            return (T) value;
        }
        if (clazz == Integer.class) {
            return (T) (new Integer(-1));
        }
        if (clazz == Long.class) {
            return (T) (new Long(-1));
        }
        return null;
    }

    public static <T> T convert(Object value, Class<T> clazz) {
        return castOrDefault(value, clazz);
    }
}
