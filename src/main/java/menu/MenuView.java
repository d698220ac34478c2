/*
 * Contract for a menu that exposes its root view, plus cancel and complete callbacks.
 */
package menu;

import android.view.View;

import androidx.annotation.NonNull;

public interface MenuView {
    @NonNull
    View getView();

    interface MenuActionListener {

        void onCancel();

        void onComplete();
    }
}
