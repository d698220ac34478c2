/*
 * Minimal contract for any object that can supply an Android View.
 */
package app.editor3;

import android.view.View;

public interface ViewProvider {
    View getView();
}
