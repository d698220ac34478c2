/*
 * Two Method comparators for deterministic sorting: one orders by name hash code first, the other
 * by name. Both break ties with the full toString signature, so overloads with the same name get a
 * stable order.
 */
package reflect.order;

import java.lang.reflect.Method;
import java.util.Comparator;

public class MethodOrdering {
    public static final Comparator<Method> hashThenNameOrder = new Comparator() {
        @Override
        public int compare(Object arg0, Object arg1) {
            Method a = (Method)arg0;
            Method b = (Method)arg1;

            int hashA = a.getName().hashCode();
            int hashB = b.getName().hashCode();
            // Comparing the hashes directly instead of subtracting them avoids overflow, e.g.
            // Integer.MIN_VALUE against 1; names with equal hashes fall back to lexical order.
            if (hashA != hashB) {
                return (hashA < hashB) ? -1 : 1;
            }
            int byName = a.getName().compareTo(b.getName());
            if (byName != 0) {
                return byName;
            }
            return a.toString().compareTo(b.toString());
        }
    };

    public static final Comparator<Method> nameThenSignatureOrder = new Comparator() {
        @Override
        public int compare(Object arg0, Object arg1) {
            Method a = (Method)arg0;
            Method b = (Method)arg1;

            int byName = a.getName().compareTo(b.getName());
            if (byName != 0) {
                return byName;
            }
            return a.toString().compareTo(b.toString());
        }
    };
}
