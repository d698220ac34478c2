/*
 * Item click listener for the third-category adapter that keeps the dialog passed to its
 * constructor in a public final field.
 */
package app.obvoro;

import com.alrivik.feature.searchpage.obvoro.ObvoRoThirdCategoryAdapter;
import com.alrivik.feature.searchpage.obvoro.ObvoRoThirdCategoryDialog;

/**
 * ObvoRo third-category item click listener bound to its dialog.
 */
public final class ThirdCategoryDialogListener implements ObvoRoThirdCategoryAdapter.ItemClickListener {
    public final ObvoRoThirdCategoryDialog dialog;

    public ThirdCategoryDialogListener(ObvoRoThirdCategoryDialog dialog) {
        this.dialog = dialog;
    }
}
