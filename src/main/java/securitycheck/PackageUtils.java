/*
 * Final class with no fields, methods or declared constructors.
 */
package securitycheck;

public final class PackageUtils {
}
