/*
 * Receives a popup item's outcome: shown, confirmed by tapping the image, or dismissed.
 */
package home.popup;

import androidx.annotation.NonNull;

import com.meltabex.homepage.model.popactivity.PopActivityItem;

public interface PopActivityListener {

    void onConfirm(@NonNull PopActivityItem item);

    void onDismissed(@NonNull PopActivityItem item);

    void onShown(@NonNull PopActivityItem item);
}
