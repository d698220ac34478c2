/*
 * Bridges an image picker's result callback to a suspended coroutine: the picker calls onResult
 * with its selection, and the stored continuation resumes with one item or with null.
 */
package com.talvovex.home.comment.common;

import com.alrivik.feature.searchpage.mellazo.imagepicker.ImagePickerItem;
import com.alrivik.feature.searchpage.mellazo.imagepicker.ResultFilterCallback;

import java.util.List;

import kotlin.Result;
import kotlin.coroutines.Continuation;

final class ImagePickContinuationCallback implements ResultFilterCallback {
    final Continuation<ImagePickerItem> continuation;

    ImagePickContinuationCallback(Continuation<? super ImagePickerItem> continuation) {
        this.continuation = (Continuation<ImagePickerItem>) continuation;
    }

    @Override // com.alrivik.feature.searchpage.mellazo.imagepicker.ResultFilterCallback
    public final boolean onResult(List<ImagePickerItem> list) {
        // Only the first item is passed on and any others are dropped; an empty selection resumes
        // with null, so the waiting code must handle null.
        if (list.isEmpty()) {
            this.continuation.resumeWith(null); // a successful Result is its value itself
        } else {
            this.continuation.resumeWith(list.get(0));
        }
        return false;
    }
}
