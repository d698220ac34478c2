/*
 * Sets a given Bitmap on the bgImageView of a FastQuestionResultBgView; both are fixed at
 * construction. Since it touches a View, run has to execute on the UI thread.
 */
package study.fastquestion.view;

import android.graphics.Bitmap;

import com.alrivik.feature.study.result.study.singlequestion.fastquestion.bgview.FastQuestionResultBgView;

public final class BitmapApplyTask implements Runnable {
    public BitmapApplyTask(FastQuestionResultBgView view, Bitmap bitmap) {
        this.bgView = view;
        this.bitmap = bitmap;
    }

    public final FastQuestionResultBgView bgView;

    public final Bitmap bitmap;

    @Override
    public final void run() {
        bgView.bgImageView.setImageBitmap(bitmap);
    }
}
