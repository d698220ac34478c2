/*
 * Contract for a popup queue: enqueue a popup with its callback, ask whether it may show, and
 * remove it.
 */
package fennelin;

import androidx.annotation.NonNull;

import com.alrivik.feature.homepage.popview.PopEntity;

public interface FenneLin {
    void enqueue(@NonNull PopCallback callback, @NonNull PopEntity entity);

    boolean canShow(@NonNull PopEntity entity);

    void remove(@NonNull PopEntity entity);
}
