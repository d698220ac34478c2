/*
 * Exposes the PageIdentity of the current page through getCurUtPage.
 */
package app.stat4;

public interface PageTrackerHost {
    PageIdentity getCurUtPage();
}
