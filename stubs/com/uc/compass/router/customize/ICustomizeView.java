// Stand-in for the maker's page-router customised-view type (not served by any registry): a view the router
// keeps on its stack while it is shown and asks to close.
package com.uc.compass.router.customize;

public interface ICustomizeView {
    /** Closes the view. */
    void close();
}
