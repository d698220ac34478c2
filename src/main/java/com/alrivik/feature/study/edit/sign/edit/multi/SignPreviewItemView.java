package com.alrivik.feature.study.edit.sign.edit.multi;

import android.content.Context;
import android.graphics.Canvas;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;

import com.alrivik.feature.study.edit.base.PreviewItemView;
import com.alrivik.feature.study.edit.sign.MultiSignNameContext;
import com.alrivik.feature.study.edit.sign.MultiSignNameWindowModel;

import java.util.List;

import app.remover.SignObject;

/**
 * One page row of the multi-page sign list: the page image, loaded through the sign context's
 * image loader and laid out by its styler, with the page's signs drawn over it by the SignPreview
 * the context's factory makes for this coordinate type.
 */
public class SignPreviewItemView extends PreviewItemView<MultiSignEditItem> {

    private final MultiSignNameWindowModel viewModel;
    private final SignPreview preview;
    private final Observer<List<SignObject>> signsObserver;

    public SignPreviewItemView(@NonNull Context context, @NonNull MultiSignNameWindowModel viewModel,
                               @NonNull MultiSignNameContext signContext) {
        super(context, signContext.getEditorController(), signContext.getStrategy());
        this.viewModel = viewModel;
        this.preview = signContext.getFactory().createPreview(this);
        this.signsObserver = signs -> preview.setSigns(signs);
        // The signs are drawn in dispatchDraw over the image child.
        setWillNotDraw(false);
    }

    /**
     * Shows the page at the adapter position; binding the same page again keeps the loaded image.
     */
    public void bind(@NonNull MultiSignEditItem page, int position, int total) {
        switchUIContext(page, position, total);
    }

    @NonNull
    public SignPreview getPreview() {
        return preview;
    }

    @Override
    protected void onSourceLoaded() {
        // The canvas rect is known only once the image is laid out.
        invalidate();
    }

    @Override
    public void onContextChange(@Nullable MultiSignEditItem oldItem, @Nullable MultiSignEditItem newItem) {
        if (oldItem != null) {
            oldItem.getSignObjectsLiveData().removeObserver(signsObserver);
        }
        preview.clear();
        if (newItem != null) {
            if (viewModel.getLifecycleOwner() != null) {
                newItem.getSignObjectsLiveData().observe(viewModel.getLifecycleOwner(), signsObserver);
            } else {
                preview.setSigns(newItem.getSignObjectsLiveData().getValue());
            }
        }
    }

    @Override
    public void onReset() {
        MultiSignEditItem item = getUIContext();
        if (item != null) {
            item.getSignObjectsLiveData().removeObserver(signsObserver);
        }
        preview.clear();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        preview.draw(canvas);
    }
}
