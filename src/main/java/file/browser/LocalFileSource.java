/*
 * Declares FileListener, an empty marker interface with no methods.
 */
package file.browser;

public interface LocalFileSource {

    interface FileListener  {

    }
}
