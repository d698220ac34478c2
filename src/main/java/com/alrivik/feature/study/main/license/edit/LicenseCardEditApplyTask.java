/*
 * Applies one finished image-processing result to the card being edited. run waits on the
 * processing future, puts its page into the card at the stored index, rebinds the card, uploads
 * the original picture and runs processing again. Any failure instead resets page selection and
 * shows a toast.
 */
package com.alrivik.feature.study.main.license.edit;

import com.bririlin.browser.R;

public final class LicenseCardEditApplyTask implements java.lang.Runnable
{
    public final LicenseCardEditController controller;
    public final com.alrivik.feature.study.main.license.edit.LicenseCardEditViewModel viewModel;
    public final com.google.common.util.concurrent.ListenableFuture future;
    public final int index;

    public LicenseCardEditApplyTask(com.alrivik.feature.study.main.license.edit.LicenseCardEditController controller, com.alrivik.feature.study.main.license.edit.LicenseCardEditViewModel viewModel, com.google.common.util.concurrent.ListenableFuture future, int index) {
        this.controller = controller;
        this.viewModel = viewModel;
        this.future = future;
        this.index = index;
    }

    @Override
    public final void run() {
        com.alrivik.feature.study.main.license.edit.LicenseCardEditViewModel licenseCardEditViewModel = this.viewModel;
        try {
            com.alrivik.feature.study.main.license.edit.LicenseCardEditData cardInfo = licenseCardEditViewModel.getCard();
            com.google.common.util.concurrent.ListenableFuture listenableFuture = this.future;
            // get() blocks until the future finishes. A failed future throws here and lands in the
            // catch block, as does a null card from getCard.
            com.alrivik.feature.study.main.license.edit.LicenseCardEditData collectData = (com.alrivik.feature.study.main.license.edit.LicenseCardEditData) listenableFuture.get();
            // Key 0 of the collected data's pages holds the processed page. putPageSafely replaces
            // whatever page already sits at index.
            cardInfo.putPageSafely(index, collectData.getPages().get(0));
            licenseCardEditViewModel.bindCard(cardInfo, false);
            com.alrivik.feature.study.main.license.edit.LicenseCardEditController.uploadOriginPicFor(this.controller, collectData);
            licenseCardEditViewModel.runProcess();
        } catch (Throwable th) {
            // Failure path: page selection is set to the pair (1, false). Steps that ran before
            // the failure are not undone.
            licenseCardEditViewModel.getPageSelectLive().setValue(new android.util.Pair<>(1, false));
            com.alrivik.ui.toast.ToastManager.getInstance().showToast(com.alrivik.ui.resource.ResourceUtil.getString(R.string.LicenseCardEditController_5ba17aa9), android.widget.Toast.LENGTH_SHORT);
        }
    }
}
