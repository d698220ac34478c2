/*
 * Declares an empty public class with no declared members.
 */
package app.bundle;

public class BundleStub {
}
