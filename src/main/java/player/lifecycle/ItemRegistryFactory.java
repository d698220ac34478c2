/*
 * A Kotlin Function0 whose invoke builds a new LifecycleRegistry owned by the stored item view on
 * every call; nothing is cached, so each call yields a separate registry.
 */
package player.lifecycle;

import androidx.lifecycle.LifecycleRegistry;

import com.alrivik.feature.player.base.BaseItemLifeCycleView;

import kotlin.jvm.functions.Function0;

public final class ItemRegistryFactory implements Function0 {
    public final BaseItemLifeCycleView view;

    public ItemRegistryFactory(BaseItemLifeCycleView view) {
        this.view = view;
    }

    @Override
    public final Object invoke() {
        return new LifecycleRegistry(this.view);
    }
}
