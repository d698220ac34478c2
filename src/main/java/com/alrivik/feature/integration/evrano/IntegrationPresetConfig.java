package com.alrivik.feature.integration.evrano;

/**
 * Kinds of the home search bar's preset word: what kind of word it is, which animation it plays and
 * what the user did with it.
 */
public class IntegrationPresetConfig {

    public enum EvraNoType {
        NORMAL,
        AI,
        FESTIVAL
    }

    public enum EvraNoLottieType {
        NORMAL,
        AI,
        FESTIVAL
    }

    public enum EvraNoActionType {
        CLICK,
        DELETE,
        EXPOSE,
        LOTTIE_END
    }
}
