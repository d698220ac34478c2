/*
 * Maps one input string to an inner Observable for use with flatMap. The inner Observable chains
 * TaskRecordMapper, BitmapLabelPairMapper and WalleObTaskMapper. The algoNames, taskId, bitmap,
 * modeHolder and needTwo captured at construction are shared by every input this function handles.
 */
package com.alrivik.brivanix.alinnkit.image;

import android.graphics.Bitmap;

import io.reactivex.functions.Function;
import io.reactivex.Observable;

public final class ImagePipelineFunction implements Function {
    public final String[] algoNames;
    public final String taskId;
    public final Bitmap bitmap;
    public final int[] modeHolder;
    public final boolean needTwo;

    public ImagePipelineFunction(String[] algoNames, String taskId, Bitmap bitmap, int[] modeHolder, boolean needTwo) {
        this.algoNames = algoNames;
        this.taskId = taskId;
        this.bitmap = bitmap;
        this.modeHolder = modeHolder;
        this.needTwo = needTwo;
    }

    @Override
    public final Object apply(Object input) {
        String[] algoNames = this.algoNames;
        String taskId = this.taskId;
        // The input must be a String. It is wrapped as a single-item stream, so the two flatMap
        // stages and the map stage run once for each input.
        return Observable.fromArray(new String[]{(String) input}).flatMap(new TaskRecordMapper(algoNames, taskId)).map(new BitmapLabelPairMapper(this.bitmap, taskId)).flatMap(new WalleObTaskMapper(algoNames, this.modeHolder, this.needTwo));
    }
}
