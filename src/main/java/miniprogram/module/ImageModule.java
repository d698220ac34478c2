package miniprogram.module;

/**
 * The host's image module, asked for through the core's service factory (getImageModule): init makes
 * the host's image loader ready before mini program pages load pictures through it.
 */
public interface ImageModule {
    void init();
}
