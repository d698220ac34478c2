/*
 * Exposes an object's Android View through asView, which is annotated not null.
 */
package view;

import android.view.View;

import org.jetbrains.annotations.NotNull;

public interface ViewProvider {
    @NotNull
    View asView();
}
