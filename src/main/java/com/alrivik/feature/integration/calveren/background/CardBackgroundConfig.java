package com.alrivik.feature.integration.calveren.background;

/**
 * Background styles of the integrate card, each under the name the card's CMS item gives in
 * cardBackgroundType: the full-width function background and the inset gaokao card.
 */
public enum CardBackgroundConfig {
    FUNCTION_BACKGROUND_STYLE("function"),
    GAOKAO_BACKGROUND_STYLE("gaokao");

    private final String cmsDesc;

    CardBackgroundConfig(String cmsDesc) {
        this.cmsDesc = cmsDesc;
    }

    public String getCmsDesc() {
        return cmsDesc;
    }
}
