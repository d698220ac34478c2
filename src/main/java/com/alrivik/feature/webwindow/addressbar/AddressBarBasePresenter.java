package com.alrivik.feature.webwindow.addressbar;

/**
 * Base of the presenters that drive an {@link AddressBar}: holds the bar and the listener that
 * gets its clicks.
 */
public abstract class AddressBarBasePresenter {

    protected final AddressBar addressBar;
    protected AddressBarListener listener;

    protected AddressBarBasePresenter(AddressBar addressBar) {
        this.addressBar = addressBar;
    }

    public AddressBar getAddressBar() {
        return addressBar;
    }

    public void setListener(AddressBarListener listener) {
        this.listener = listener;
    }

    public void refresh() {
        if (addressBar != null) {
            addressBar.refresh();
        }
    }
}
