/*
 * Identifies a page for statistics by its page name and its spm.
 */
package app.stat4;

public interface PageIdentity {
    String getPageName();

    String getSpm();
}
