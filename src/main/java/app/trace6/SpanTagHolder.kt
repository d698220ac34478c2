/*
 * Holds a replaceable map of string extras, starting as an empty LinkedHashMap.
 */
package app.trace6

public class SpanTagHolder {
    public var extras: Map<String, String> = LinkedHashMap();
}
