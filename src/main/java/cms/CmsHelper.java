/*
 * Final class with no members, holding no state or behavior.
 */
package cms;

public final class CmsHelper {
}
