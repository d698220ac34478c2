/*
 * Declares an empty final class with no members, accepted and ignored by ZxingDecoder's
 * constructor.
 */
package scan;

public final class BarcodeConstants {
}
