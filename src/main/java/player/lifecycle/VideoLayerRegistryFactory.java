/*
 * A Kotlin Function0 that creates a new LifecycleRegistry, with the stored video layer view as its
 * owner, each time invoke runs; no instance is kept.
 */
package player.lifecycle;

import androidx.lifecycle.LifecycleRegistry;

import com.alrivik.feature.player.base.VideoLayerLifeCycleView;

import kotlin.jvm.functions.Function0;

public final class VideoLayerRegistryFactory implements Function0 {
    public final VideoLayerLifeCycleView view;

    public VideoLayerRegistryFactory(VideoLayerLifeCycleView view) {
        this.view = view;
    }

    @Override
    public final Object invoke() {
        return new LifecycleRegistry(this.view);
    }
}
