/*
 * Keeps the view model's sign count in step with the context. Each time a new SignItem result is
 * observed, it sets the count to the current size of the context's sign list, which must be an
 * ArrayList.
 */
package app.sign;

import androidx.lifecycle.Observer;

import com.alrivik.feature.study.edit.sign.edit.SignItem;

import java.util.ArrayList;

class SignCountObserver implements Observer<SignItem> {
    final SignNameController controller;

    SignCountObserver(SignNameController signNameController) {
        this.controller = signNameController;
    }

    @Override // androidx.lifecycle.Observer
    public void onChanged(SignItem signItem) {
        SignNameController.getViewModel(this.controller).getSignCount().setValue(Integer.valueOf(((ArrayList) SignNameController.getContext(this.controller).getSigns()).size()));
    }
}
