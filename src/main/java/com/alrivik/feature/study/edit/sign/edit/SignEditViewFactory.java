/*
 * Builds the three parts of a sign edit window (view model, edit controller and sign layer) and
 * picks the multi-image or the single versions by whether the name context is a
 * MultiSignNameContext. One context decides all three, so their kinds match. In the multi case the
 * controller and the layer cast the model they get to MultiSignNameWindowModel, so that model
 * should come from createPanelState of this same factory.
 */
package com.alrivik.feature.study.edit.sign.edit;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.lifecycle.LifecycleOwner;

import app.sign.SignNameController;
import com.alrivik.feature.study.edit.sign.MultiSignNameContext;
import com.alrivik.feature.study.edit.sign.MultiSignNameWindowModel;
import com.alrivik.feature.study.edit.sign.SignNameContext;
import com.alrivik.feature.study.edit.sign.edit.multi.MultiImageSignLayer;
import com.alrivik.feature.study.edit.sign.edit.multi.MultiSignHandler;
import com.alrivik.feature.study.edit.sign.edit.single.SingleSignLayer;

class SignEditViewFactory {

    private final Context context;
    private final SignNameContext nameContext;

    public SignEditViewFactory(Context context, SignNameContext nameContext) {
        this.nameContext = nameContext;
        this.context = context;
    }

    @NonNull
    SignEditCallback createEditController(@NonNull LifecycleOwner lifecycleOwner, @NonNull SignEditViewModel model) {
        // Precondition: in the multi branch, the model must be a MultiSignNameWindowModel or the
        // cast throws ClassCastException.
        if (nameContext instanceof MultiSignNameContext) {
            return new MultiSignHandler(lifecycleOwner, (MultiSignNameContext) nameContext, (MultiSignNameWindowModel) model);
        } else {
            return new SignNameController(lifecycleOwner, nameContext, model);
        }
    }

    SignEditPanel createSignLayer(@NonNull SignEditViewModel viewModel) {
        // Same cast rule as the controller: a multi context needs the model that createPanelState
        // built for it.
        if (nameContext instanceof MultiSignNameContext) {
            return new MultiImageSignLayer(context, (MultiSignNameWindowModel) viewModel, (MultiSignNameContext) nameContext);
        } else {
            return new SingleSignLayer(context, viewModel, nameContext);
        }
    }

    SignEditViewModel createPanelState() {
        if (nameContext instanceof MultiSignNameContext) {
            return new MultiSignNameWindowModel((MultiSignNameContext) nameContext);
        } else {
            // Any context that is not multi gets the single state, which allows at most one sign.
            return new SingleSignNameState(nameContext);
        }
    }
}
