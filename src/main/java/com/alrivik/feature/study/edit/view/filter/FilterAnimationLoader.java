package com.alrivik.feature.study.edit.view.filter;

import android.content.Context;

import androidx.annotation.NonNull;

import app.context2.Logger2;
import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.LottieCompositionFactory;
import com.airbnb.lottie.LottieTask;
import com.alrivik.config.PrivatePathConfig;
import com.alrivik.ui.widget.lottie.LottieAnimationViewEx;
import file.detect.FileUtil2;

import java.io.FileInputStream;
import java.util.zip.ZipInputStream;

public class FilterAnimationLoader {

    private Context context;

    public FilterAnimationLoader(Context context) {
        this.context = context;
        PrivatePathConfig.getTmpFileSavePath();
    }

    public LottieTask<LottieComposition> loadAnimation(@NonNull LottieAnimationViewEx animationView, @NonNull FilterInfo2 filterInfo2) {
        String animPath = filterInfo2.getResourceUrl();
        LottieTask<LottieComposition> task = null;
        if (animPath.startsWith("asset://")) {
            String dir = animPath.substring("asset://".length());
            String fileName = dir + "/data.json";
            String dataPath = dir + "/images";
            task = LottieCompositionFactory.fromAsset(context, fileName);
            animationView.setImageAssetsFolder(dataPath);
        } else if (animPath.startsWith("file://") && animPath.endsWith(".zip")) {
            String zipPath = animPath.substring("file://".length());
            if (FileUtil2.fileExists(zipPath)) {
                try {
                    FileInputStream inputStream = new FileInputStream(zipPath);
                    ZipInputStream zipInputStream = new ZipInputStream(inputStream);
                    // The null second argument is Lottie's cache key, so zip results are not
                    // cached under a key.
                    task = LottieCompositionFactory.fromZipStream(zipInputStream, null);
                } catch (Exception e) {
                    Logger2.logError("", e);
                }
            }
        }
        // Null when the URL matches neither scheme, the zip file is missing, or opening it throws;
        // a null resource URL fails at startsWith instead.
        return task;
    }

}
