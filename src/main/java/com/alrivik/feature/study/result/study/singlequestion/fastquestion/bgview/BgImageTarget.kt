/*
 * Receives the bitmap that Glide loads for a FastQuestionResultBgView and hands it to
 * BitmapApplyTask, posted through the view's bgImageView so the task runs on the UI thread.
 */
package com.alrivik.feature.study.result.study.singlequestion.fastquestion.bgview

import android.graphics.Bitmap
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import study.fastquestion.view.BitmapApplyTask

class BgImageTarget internal constructor(private val bgView: FastQuestionResultBgView) :
    SimpleTarget<Bitmap>() {
    override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
        bgView.bgImageView.post(BitmapApplyTask(bgView, resource))
    }
}
