package quaroza.dialog;

import com.alrivik.feature.clouddrive.newshare.QuaroZaItem;

import org.jetbrains.annotations.NotNull;

/**
 * Callback handed a QuaroZaItem when an item is selected; the argument is annotated non-null.
 */
public interface ShareItemCallback {
    void onItemSelected(@NotNull QuaroZaItem item);
}
