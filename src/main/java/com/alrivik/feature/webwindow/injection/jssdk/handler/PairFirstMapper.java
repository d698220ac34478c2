/*
 * Maps a Pair whose first element is a String into a new Pair of the stored upload file info and
 * that string, dropping the second element.
 */
package com.alrivik.feature.webwindow.injection.jssdk.handler;

import android.util.Pair;

import io.reactivex.functions.Function;

public final class PairFirstMapper implements Function {
    public final ImageUploadHandler.UploadFileInfo fileInfo;

    public PairFirstMapper(ImageUploadHandler.UploadFileInfo uploadFileInfo) {
        this.fileInfo = uploadFileInfo;
    }

    @Override // functions.Function2
    public final Object apply(Object obj) {
        // An input that is not a Pair, or whose first element is not a String, fails the cast.
        Pair pair = (Pair) obj;
        return new Pair<>(this.fileInfo, (String) pair.first);
    }
}
