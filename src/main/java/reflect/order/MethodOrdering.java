package reflect.order;

import java.lang.reflect.Method;
import java.util.Comparator;

public class MethodOrdering {
    /**
     * Orders methods by name hash first, then by name, then by full signature; the hash order is
     * not alphabetical.
     */
    public static final Comparator<Method> hashThenNameOrder = new Comparator() {
        @Override
        public int compare(Object arg0, Object arg1) {
            Method a = (Method)arg0;
            Method b = (Method)arg1;

            int a1 = a.getName().hashCode();
            int b1 = b.getName().hashCode();
            if (a1 != b1) {
                // The hashes are compared directly, because subtracting them could overflow.
                return (a1 < b1) ? -1 : 1;
            }
            int c = a.getName().compareTo(b.getName());
            if (c != 0) {
                return c;
            }
            // toString separates overloads that have the same name.
            return a.toString().compareTo(b.toString());
        }
    };

    /**
     * Orders methods alphabetically by name, then by full signature string.
     */
    public static final Comparator<Method> nameThenSignatureOrder = new Comparator() {
        @Override
        public int compare(Object arg0, Object arg1) {
            Method a = (Method)arg0;
            Method b = (Method)arg1;

            int c = a.getName().compareTo(b.getName());
            if (c != 0) {
                return c;
            }
            return a.toString().compareTo(b.toString());
        }
    };
}
