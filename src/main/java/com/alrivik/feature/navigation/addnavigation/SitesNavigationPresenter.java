package com.alrivik.feature.navigation.addnavigation;

/**
 * Drives a {@link SitesNavigationPage}: loads the sites url once and forwards the page lifecycle to it.
 */
public class SitesNavigationPresenter {
    private final SitesNavigationPage page;
    private final String url;
    private boolean loaded;

    public SitesNavigationPresenter(SitesNavigationPage page, String url) {
        this.page = page;
        this.url = url;
        load();
    }

    private void load() {
        if (!loaded) {
            loaded = true;
            page.loadUrl(url);
        }
    }

    /** Loads the page again (e.g. after the navigation changed). */
    public void reload() {
        page.reload();
    }

    public void onStart() {
        load();
    }

    public void onResume() {
        page.onResume();
    }

    public void onPause() {
        page.onPause();
    }

    public void onStop() {
    }

    public void onDestroy() {
        page.destroy();
    }
}
