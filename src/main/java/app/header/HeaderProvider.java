/*
 * A contract for any object that can supply a View to use as a header.
 */
package app.header;

import android.view.View;

public interface HeaderProvider {
    View getHeaderView();
}
