/*
 * Click handler for an item in a FieldSelectDialog. It closes the dialog and publishes a progress
 * value built from the view model's page index, this item's position and the clicked view's tag.
 */
package com.alrivik.feature.study.main.license.edit;

public final class PageSelectClickListener implements android.view.View.OnClickListener
{
    public final com.alrivik.feature.study.main.license.edit.FieldSelectDialog dialog;
    public final com.alrivik.feature.study.main.license.edit.LicenseCardEditViewModel viewModel;
    public final int position;
    public final android.view.View itemView;

    public PageSelectClickListener(com.alrivik.feature.study.main.license.edit.FieldSelectDialog dialog, com.alrivik.feature.study.main.license.edit.LicenseCardEditViewModel viewModel, int position, android.view.View itemView) {
        this.dialog = dialog;
        this.viewModel = viewModel;
        this.position = position;
        this.itemView = itemView;
    }

    @Override
    public final void onClick(final android.view.View v) {
        dialog.dismiss();
        com.alrivik.feature.study.main.license.edit.LicenseCardEditViewModel licenseCardEditViewModel = this.viewModel;
        // The value is pageIndex * position + tag; for example, page index 2, position 3 and tag 1
        // give 7. The item view's tag must be an Integer, or the cast fails.
        licenseCardEditViewModel.getProgressLive().setValue((((licenseCardEditViewModel.getPageIndex() * position) + ((Integer) itemView.getTag()).intValue())));
    }
}
