package app.adrequest;

/**
 * Turns a renewed deeplink into the page it opens and tells whether that page was already
 * prerendered, so the new-user prefetch is skipped for it.
 */
public final class LinkPrerenderHelper {

    private LinkPrerenderHelper() {
    }

    /** A qklink/uclink is followed to its target URL; any other link is returned as it is. */
    public static String processLink(String link) {
        return QkLinkHelper.INSTANCE.resolveUrl(link);
    }

    /** No part of this app prerenders deeplink pages, so no link has been prerendered. */
    public static boolean isPrerendered(String url) {
        return false;
    }
}
