package app.card.factory;

/**
 * View types of the cards in the home, detail and search lists. The names the list producers set
 * for a card kind carry the value of the type CardFactory builds for it (TEMPLATE is IDEA_NORMAL,
 * PLACEHOLDER is IDEA_PLACEHOLDER, CREATOR_TOPIC is CREATE_HOR_LIST, ARTICLE is SEARCH_ARTICLE, USER
 * is SEARCH_USER_SINGLE, USER_SEE_ALL is SEARCH_USER_SEE_ALL, USER_ARTICLE is
 * SEARCH_USER_ARTICLE_ITEM, USER_ARTICLE_MORE is SEARCH_USER_ARTICLE_PLACEHOLDER); every other value
 * is distinct.
 */
public final class CardType {

    public static final int ACTIVE_BANNER = 1;
    public static final int ARTICLE = 20;
    public static final int BANNER = 3;
    public static final int CREATE_BANNER_ENTRY = 4;
    public static final int CREATE_HOR_LIST = 5;
    public static final int CREATE_IMAGE = 6;
    public static final int CREATE_PLACEHOLDER = 7;
    public static final int CREATE_RECO = 8;
    public static final int CREATE_RETOUCH = 9;
    public static final int CREATE_VIDEO = 10;
    public static final int CREATOR_TOPIC = 5;
    public static final int EDITOR_DRAFT = 12;
    public static final int EDITOR_IMAGE = 13;
    public static final int EDITOR_PLACEHOLDER = 14;
    public static final int IDEA_NORMAL = 15;
    public static final int IDEA_PLACEHOLDER = 16;
    public static final int IMAGE = 17;
    public static final int PLACEHOLDER = 16;
    public static final int RETOUCH = 19;
    public static final int SEARCH_ARTICLE = 20;
    public static final int SEARCH_USER_ARTICLE = 21;
    public static final int SEARCH_USER_ARTICLE_ITEM = 22;
    public static final int SEARCH_USER_ARTICLE_PLACEHOLDER = 23;
    public static final int SEARCH_USER_PLACEHOLDER = 24;
    public static final int SEARCH_USER_SEE_ALL = 25;
    public static final int SEARCH_USER_SINGLE = 26;
    public static final int SINGLE_PLACEHOLDER = 27;
    public static final int TEMPLATE = 15;
    public static final int USER = 26;
    public static final int USER_ARTICLE = 22;
    public static final int USER_ARTICLE_MORE = 23;
    public static final int USER_PLACEHOLDER = 32;
    public static final int USER_SEE_ALL = 25;
    public static final int USER_SINGLE = 34;
    public static final int VIDEO = 35;

    private CardType() {
    }
}
