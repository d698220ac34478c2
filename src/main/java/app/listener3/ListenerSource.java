/*
 * Declares one method that hands back a non-null StateListener.
 */
package app.listener3;

import androidx.annotation.NonNull;

public interface ListenerSource {
    @NonNull
    StateListener getListener();
}
