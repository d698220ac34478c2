/*
 * Declares an empty final class with no members.
 */
package urlscan;

public final class UrlScanConfigStub {
}
