/*
 * Finishes a lottie buoy once its composition is parsed. It builds a looping animation view in the
 * square size passed in, loads image assets from the images folder under the unpacked path, and
 * closes the data.json stream. Only then does it record the show and schedule auto-hide.
 */
package com.alrivik.feature.video.cloudcms.buoy;

import android.graphics.Bitmap;
import android.widget.FrameLayout;

import com.airbnb.lottie.ImageAssetDelegate;
import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.LottieImageAsset;
import com.airbnb.lottie.OnCompositionLoadedListener;
import com.alrivik.ui.resource.ResourceUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

class LottieLoadListener implements OnCompositionLoadedListener {
    final FullScreenCloudBuoyView view;
    final String path;
    final int size;
    final FileInputStream stream;

    LottieLoadListener(FullScreenCloudBuoyView view, String path, int size, FileInputStream stream) {
        this.view = view;
        this.path = path;
        this.size = size;
        this.stream = stream;
    }

    @Override
    public void onCompositionLoaded(LottieComposition composition) {
        LottieAnimationView uiView = new LottieAnimationView(view.getContext());
        String imagesPath = path + File.separator + "images/";
        uiView.setImageAssetsFolder(imagesPath);
        // Images are read from disk through this delegate rather than from app assets, each
        // decoded at the asset's declared width and height.
        uiView.setImageAssetDelegate(new ImageAssetDelegate() {
            @Override
            public Bitmap fetchBitmap(LottieImageAsset lottieImageAsset) {
                String fileName = lottieImageAsset.getFileName();
                int dstWidth = lottieImageAsset.getWidth();
                int dstHeight = lottieImageAsset.getHeight();
                // imagesPath already ends with a slash, so img_0.png under /x resolves to
                // /x/images/img_0.png.
                String imagePath = imagesPath + fileName;
                Bitmap bitmap = ResourceUtil.decodeBitmap(imagePath, dstWidth, dstHeight, null, false, true);
                return bitmap;
            }
        });
        uiView.setComposition(composition);
        uiView.loop(true);
        uiView.playAnimation();
        view.addView(uiView, new FrameLayout.LayoutParams(size, size));
        //关闭输入流
        try {
            // The stream opened in renderBuoy is closed only here. A close error is ignored
            // because the composition is already built.
            stream.close();
        } catch (IOException e) {
            //ignore
        }
        // Runs last, so the show time and hide delay start once the animation is on screen.
        FullScreenCloudBuoyView.markShownAndScheduleHide(view);
    }
}
