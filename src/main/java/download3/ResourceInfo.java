/*
 * Mutable record of two public strings, with no logic of its own.
 */
package download3;

public class ResourceInfo {
    public String primary;
    public String secondary;
}
