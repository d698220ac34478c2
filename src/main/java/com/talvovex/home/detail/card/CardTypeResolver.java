package com.talvovex.home.detail.card;

import com.bririlin.kmp_ai_studio.home.net.bean.ASHomeIdeaTemplateData;
import app.util5.StringUtils2;
import com.talvovex.home.ASHomeUtil;

import app.card.factory.CardType;

/**
 * Picks the detail pager's card type for a template: a template with a play url is a video card, any other an image
 * card; no template gives the placeholder card.
 */
public class CardTypeResolver {
    private static final CardTypeResolver INSTANCE = new CardTypeResolver();

    public static CardTypeResolver getInstance() {
        return INSTANCE;
    }

    public int resolveCardType(ASHomeIdeaTemplateData template) {
        if (template == null) {
            return CardType.PLACEHOLDER;
        }
        if (StringUtils2.isNotBlank(ASHomeUtil.getPlayUrl2(template))) {
            return CardType.VIDEO;
        }
        return CardType.IMAGE;
    }
}
