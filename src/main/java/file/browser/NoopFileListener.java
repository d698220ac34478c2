/*
 * Empty FileListener; because it is non-null, buildFileItems filters by type.
 */
package file.browser;

public final class NoopFileListener implements LocalFileSource.FileListener  {
}
