/*
 * Pairs a SQL string with its bind arguments and converts those arguments between forms. Byte
 * arrays render as lists of signed ints for string output, and getBlobArgs turns such Integer
 * lists back into byte arrays. Maps render recursively with string keys. inlineLiteralArgs writes
 * Integer and Long arguments into the SQL text, and equality compares byte-array arguments by
 * content.
 */
package sql;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * Holds a SQL string together with its bind arguments.
 */
public class SqlStatement {

    private final String sql;
    private final List<Object> bindArgs;

    public SqlStatement(String sql, List<Object> bindArgs) {
        this.sql = sql;
        // A null list becomes empty, so size() and iteration never meet null. A given list is
        // stored without copying.
        this.bindArgs = bindArgs == null ? new ArrayList<>() : bindArgs;
    }

    /**
     * Keys always become strings; a nested map stays a map of strings, and any other value becomes
     * its string.
     */
    private static Map<String, Object> toStringMap(Map<Object, Object> rawMap) {
        Map<String, Object> result = new HashMap<String, Object>();
        for (Map.Entry<Object, Object> entry : rawMap.entrySet()) {
            Object v = entry.getValue();
            if (v instanceof Map) {
                v = toStringMap((Map<Object, Object>) v);
            } else {
                v = valueToString(v);
            }
            result.put(valueToString(entry.getKey()), v);
        }
        return result;
    }

    private List<String> toStringList(List<Object> rawList) {
        List<String> result = new ArrayList<String>();
        if (rawList != null) {
            for (Object value : rawList) {
                result.add(valueToString(value));
            }
        }
        return result;
    }

    /**
     * Null stays null. A byte array {1, -2} becomes "[1, -2]", since each byte widens as a signed
     * value.
     */
    private static String valueToString(Object value) {
        if (value == null) {
            return null;
        }
        if (value instanceof byte[]) {
            List<Integer> list = new ArrayList<>();
            byte[] bytes = (byte[]) value;
            for (byte b : bytes) {
                list.add((int) b);
            }
            return list.toString();
        } else if (value instanceof Map) {
            return toStringMap((Map<Object, Object>) value).toString();
        } else {
            return value.toString();
        }
    }

    public String[] getStringArgs() {
        return toStringList(bindArgs).toArray(new String[0]);
    }

    public List<Object> getBindArgs() {
        return bindArgs;
    }

    public String getSql() {
        return sql;
    }

    /**
     * Each List argument must hold Integers, which are cast to bytes: [1, -2] becomes {1, -2} and
     * 200 wraps to -56. A non-Integer element throws ClassCastException and a null element fails
     * unboxing. Other arguments, null included, pass through.
     */
    public Object[] getBlobArgs() {
        List<Object> blobArgs = new ArrayList<>();
        if (bindArgs != null) {
            for (Object arg : bindArgs) {
                Object value;
                if (arg == null) {
                    value = null;
                } else if (arg instanceof List) { // Here is array value
                    byte[] blobBytes = new byte[((List) arg).size()];
                    for (int i = 0; i < ((List) arg).size(); i++) {
                        blobBytes[i] = (byte) (int) ((Integer) ((List) arg).get(i));
                    }
                    value = blobBytes;
                } else {
                    value = arg;
                }
                blobArgs.add(value);
            }
        }
        return blobArgs.toArray(new Object[0]);
    }

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof SqlStatement) {
            SqlStatement statement = (SqlStatement) obj;
            if (this.sql != null) {
                if (!this.sql.equals(statement.sql)) {
                    return false;
                }
            } else if (statement.sql != null) {
                return false;
            }
            if (bindArgs.size() != statement.bindArgs.size()) {
                return false;
            }
            // Byte arrays compare by content; everything else uses Objects.equals.
            for (int i = 0; i < bindArgs.size(); i++) {
                if (bindArgs.get(i) instanceof byte[] && statement.bindArgs.get(i) instanceof byte[]) {
                    if (!Arrays.equals((byte[]) bindArgs.get(i), (byte[]) statement.bindArgs.get(i))) {
                        return false;
                    }
                } else {
                    if (!Objects.equals(bindArgs.get(i), statement.bindArgs.get(i))) {
                        return false;
                    }
                }
            }
            return true;
        } else {
            return false;
        }
    }

    /**
     * Each ? bound to an Integer or Long is replaced by its decimal text; other placeholders stay,
     * with their arguments kept in order. Binding "a=? AND b=?" to [5, "x"] gives "a=5 AND b=?"
     * with ["x"].
     */
    public SqlStatement inlineLiteralArgs() {
        final int argsCount = bindArgs.size();
        if (argsCount == 0) {
            return this;
        }
        StringBuilder sb = new StringBuilder();
        List<Object> bindArgsLeft = new ArrayList<>();
        int argsProcessed = 0;
        for (int i = 0, len = sql.length(); i < len; i++) {
            char c = sql.charAt(i);
            if (c == '?') {
                // Numbered placeholders such as ?1 cannot be matched by position, so the statement
                // is returned unchanged.
                if (i + 1 < len && Character.isDigit(sql.charAt(i + 1))) {
                    return this;
                }
                argsProcessed++;
                if (argsProcessed > argsCount) {
                    return this;
                }
                Object arg = bindArgs.get(argsProcessed - 1);
                if (arg instanceof Integer || arg instanceof Long) {
                    sb.append(arg.toString());
                    // continue skips appending the ? itself.
                    continue;
                } else {
                    bindArgsLeft.add(arg);
                }
            }
            sb.append(c);
        }
        // Fewer ? than arguments also leaves the statement unchanged.
        if (argsProcessed != argsCount) {
            return this;
        } else {
            return new SqlStatement(sb.toString(), bindArgsLeft);
        }
    }

    @Override
    public int hashCode() {
        // Only sql is hashed, which stays consistent with equals since equal statements share sql.
        return sql != null ? sql.hashCode() : 0;
    }

    @Override
    public String toString() {
        // Arguments appear only when present, rendered by toStringList.
        return sql + (bindArgs == null || bindArgs.isEmpty() ? "" : " " + toStringList(bindArgs));
    }
}
