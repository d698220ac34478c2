/*
 * Holds one name from splitPath; a leading slash gives an empty one.
 */
package file.browser;

public class PathSegment {
    public String name;
}
