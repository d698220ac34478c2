/*
 * Wraps one LottieAnimationViewEx and loads Lottie compositions into it from a raw JSON string, a
 * JsonReader or an asset directory. Each load starts a LottieTask and moves the shared success and
 * failure listeners from the previous task to the new one, so only the latest task can set the
 * view's composition. release detaches the listeners and then frees the view.
 */
package animation;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.LottieCompositionFactory;
import com.airbnb.lottie.LottieListener;
import com.airbnb.lottie.LottieTask;
import com.airbnb.lottie.parser.moshi.JsonReader;
import com.alrivik.ui.widget.lottie.LottieAnimationViewEx;

import logging.Logger;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;

import okio.Okio;

public class PosterLottieHolder {

    /**
     * The task whose result the view is waiting for; null until the first load.
     */
    private LottieTask<LottieComposition> currentTask;

    private final LottieAnimationViewEx animationView;

    public PosterLottieHolder(Context context) {
        animationView = new LottieAnimationViewEx(context);
    }

    /**
     * Kept as single instances, so removeListener and removeFailureListener on an older task
     * detach exactly the objects that were added to it.
     */
    private final LottieListener<LottieComposition> successListener = new LottieListener<LottieComposition>() {
        @Override
        public void onResult(LottieComposition composition) {
            animationView.setComposition(composition);
        }
    };

    private final LottieListener<Throwable> failureListener = new LottieListener<Throwable>() {
        @Override
        public void onResult(Throwable error) {
            Logger.error("", error);
        }
    };

    @NonNull
    public LottieAnimationViewEx getAnimationView() {
        return animationView;
    }

    public void cancelAnimation() {
        animationView.cancelAnimation();
    }

    public LottieAnimationViewEx getLottieView() {
        return getAnimationView();
    }

    public void setAnimationJson(String json, @Nullable String cacheKey) {
        loadFromJsonRaw(json, cacheKey);
    }

    /**
     * Detaches the listeners before tearing down the view, so a late result cannot set a
     * composition on a released view.
     */
    public void release() {
        if (currentTask != null) {
            currentTask.removeListener(successListener);
            currentTask.removeFailureListener(failureListener);
        }
        animationView.setImageDrawable(null);
        animationView.cancelAnimation();
        animationView.release();
    }

    /**
     * Cancels the running animation before switching tasks; a superseded task may still finish,
     * but its result no longer reaches the view.
     */
    public void loadFromJsonReader(JsonReader reader, @Nullable String cacheKey) {
        LottieTask<LottieComposition> task = LottieCompositionFactory.fromJsonReader(reader, cacheKey);
        animationView.cancelAnimation();
        if (currentTask != null) {
            currentTask.removeListener(successListener);
            currentTask.removeFailureListener(failureListener);
        }
        currentTask = task;
        currentTask.addFailureListener(failureListener);
        currentTask.addListener(successListener);
    }

    public void loadFromJsonRaw(String json, @Nullable String cacheKey) {
        // Encodes json as UTF-8 bytes and wraps them in a buffered Okio source for Lottie's
        // JsonReader.
        JsonReader reader = JsonReader.of(Okio.buffer(Okio.source(new ByteArrayInputStream(json.getBytes(StandardCharsets.UTF_8)))));
        loadFromJsonReader(reader, cacheKey);
    }

    /**
     * Loads directory + "/data.json" from the app assets and points image lookups at directory +
     * "/images"; for "poster" these are poster/data.json and poster/images.
     */
    public void loadFromDirectory(String directory) {
        Context context = animationView.getContext();
        LottieTask<LottieComposition> task = LottieCompositionFactory.fromAsset(context, directory + "/data.json");
        animationView.cancelAnimation();
        if (currentTask != null) {
            currentTask.removeListener(successListener);
            currentTask.removeFailureListener(failureListener);
        }
        currentTask = task;
        currentTask.addFailureListener(failureListener);
        currentTask.addListener(successListener);
        animationView.setImageAssetsFolder(directory + "/images");
    }

}
