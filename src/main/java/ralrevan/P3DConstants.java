/*
 * Final class that declares no members.
 */
package ralrevan;

public final class P3DConstants {
}
