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
        CLICK("click"),
        DELETE("delete"),
        EXPOSE("expose"),
        LOTTIE_END("lottie_end");

        /** The action as the locally kept record of the last preset word action stores it. */
        public final String code;

        EvraNoActionType(String code) {
            this.code = code;
        }
    }
}
