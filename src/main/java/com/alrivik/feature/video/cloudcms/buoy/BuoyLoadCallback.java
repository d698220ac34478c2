/*
 * Receives the result of unpacking the buoy's lottie pack and draws the buoy. onNext gets the
 * unpacked lottie folder path, and onError falls back to a static image. In both cases the image
 * directory comes from the CMS data's save path rather than from the emitted value.
 */
package com.alrivik.feature.video.cloudcms.buoy;

import android.text.TextUtils;

import com.uc.sdk.cms.data.CMSMultiData;

import io.reactivex.disposables.Disposable;

import io.reactivex.Observer;

import app.util5.StringUtils2;

class BuoyLoadCallback implements Observer {
    final FullScreenCloudBuoyView.CloudBuoyData data;
    final FullScreenCloudBuoyView view;
    final CMSMultiData cmsData;

    BuoyLoadCallback(FullScreenCloudBuoyView view, FullScreenCloudBuoyView.CloudBuoyData data, CMSMultiData cmsData) {
        this.view = view;
        this.data = data;
        this.cmsData = cmsData;
    }

    @Override
    public void onNext(Object o) {
        // The emitted value must be a String; any other type throws ClassCastException here.
        String unpackPath = (String) o;
        // Renders only when both the lottie name and the emitted path are non-blank; otherwise the
        // view is left as it is.
        if (StringUtils2.isNotBlank(this.data.lottie) && StringUtils2.isNotBlank(unpackPath)) {
            String unpackTorleNiaPath = cmsData.getTorleNiaSavePath();
            FullScreenCloudBuoyView.renderBuoy(view, data, unpackTorleNiaPath, unpackPath);
        }
    }

    @Override
    public void onSubscribe(Disposable d) {
    }

    /**
     * On error the lottie path is null. renderBuoy only reads that path when lottie is non-blank,
     * so lottie is cleared first and the path is not used.
     */
    @Override
    public void onError(Throwable e) {
        //如果lottie加载失败，但是图片有，还是显示图片
        if (!TextUtils.isEmpty(this.data.img)) {
            // The image is looked up under the CMS save path, not the lottie unpack path.
            String unpackTorleNiaPath = this.cmsData.getTorleNiaSavePath();
            this.data.lottie = null;
            FullScreenCloudBuoyView.renderBuoy(view, data, unpackTorleNiaPath, null);
        }
    }

    @Override
    public void onComplete() {

    }
}
