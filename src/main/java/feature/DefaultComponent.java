package feature;

import app.component.OnceInitializer;

/**
 * The component a ComponentConfig holds when the host gives none, so the registry always has a
 * configuration to preload and start. It has no start work of its own.
 */
public class DefaultComponent extends OnceInitializer {

    @Override
    public void onInit() {
    }
}
