package com.alrivik.feature.webwindow.addressbar;

import android.net.Uri;
import android.text.TextUtils;

/**
 * Presenter of a search window's address bar: shows the loaded url or the search query, the
 * loading line, and forwards the bar's clicks to the window's {@link AddressBarListener}.
 */
public class AddressBarPresenter extends AddressBarBasePresenter {

    private String originLoadUrl = "";
    private String modality = "";
    private boolean loading;
    private boolean editMode;
    private int webViewState;

    public AddressBarPresenter(AddressBar addressBar) {
        super(addressBar);
        if (addressBar != null) {
            addressBar.setOnClickListener(v -> {
                if (listener != null) {
                    listener.onAddressBarClicked();
                    listener.onAddressClick();
                }
            });
            addressBar.setBackListener(v -> {
                if (listener != null) {
                    listener.onBackClick();
                }
            });
        }
    }

    /** Shows the loading line while a page loads; stopping it tells the listener. */
    public void setLoading(boolean loading) {
        boolean wasLoading = this.loading;
        this.loading = loading;
        if (addressBar == null) {
            return;
        }
        if (loading) {
            addressBar.showProgressBar();
        } else {
            addressBar.hideProgressBar();
            if (wasLoading && listener != null && addressBar.getProgress() > 0 && addressBar.getProgress() < 100) {
                listener.onStopClicked();
                listener.onStopLoading();
            }
        }
    }

    public boolean isLoading() {
        return loading;
    }

    /** A new load: remembers the url the window asked for and shows it. */
    public void onLoadUrl(String url, boolean ignoreCache, String postData) {
        originLoadUrl = url == null ? "" : url;
        if (addressBar != null) {
            addressBar.resetSecurityIcon();
            addressBar.setFeedAddressTxt("");
            addressBar.updateUrl(originLoadUrl);
        }
        setLoading(true);
    }

    /** Loads url in the window and shows searchText in the bar instead of the url when given. */
    public void loadUrl(String url, boolean isNewPage, String searchText) {
        onLoadUrl(url, false, null);
        if (!TextUtils.isEmpty(searchText)) {
            setSearchText(searchText);
        }
    }

    /**
     * Like loadUrl, but the bar moves on from oldUrl to url as a new search page (its query shown)
     * before searchText, when given, replaces the query.
     */
    public void loadUrlWithText(String url, boolean isNewPage, String searchText, String oldUrl) {
        onLoadUrl(url, false, null);
        updateSearchQuery(oldUrl, url, null);
        if (!TextUtils.isEmpty(searchText)) {
            setSearchText(searchText);
        }
    }

    public String getOriginLoadUrl() {
        return originLoadUrl;
    }

    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
        if (!editMode) {
            refresh();
        }
    }

    public void setWebViewState(int state) {
        webViewState = state;
        if (addressBar != null) {
            addressBar.refreshState();
        }
    }

    public void onWebViewStateChanged(int state) {
        setWebViewState(state);
    }

    /** Shows the query instead of the url. */
    public void setSearchText(String text) {
        if (addressBar != null) {
            addressBar.setFeedAddressTxt(text);
        }
    }

    public void updateUrl(String url, String cms, String channelFrom) {
        if (addressBar != null) {
            addressBar.updateUrl(url);
            if (url != null && url.startsWith("https://")) {
                addressBar.showSecurityIcon();
            } else {
                addressBar.resetSecurityIcon();
            }
        }
    }

    /** Moves the bar to a new search page: shows its url and its query ("q" parameter). */
    public void updateSearchQuery(String oldUrl, String newUrl, String filterUrl) {
        if (addressBar == null) {
            return;
        }
        addressBar.updateUrl(oldUrl, newUrl);
        String query = queryOf(newUrl);
        if (TextUtils.isEmpty(query)) {
            query = queryOf(filterUrl);
        }
        if (!TextUtils.isEmpty(query)) {
            addressBar.setFeedAddressTxt(query);
        }
    }

    /** The search modality (all, image, video ...) the bar's toolbar reflects. */
    public void setModality(String modality) {
        this.modality = modality == null ? "" : modality;
        refresh();
    }

    public String getModality() {
        return modality;
    }

    private static String queryOf(String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        try {
            return Uri.parse(url).getQueryParameter("q");
        } catch (RuntimeException e) {
            return null;
        }
    }
}
