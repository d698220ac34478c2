package app.usres;

import usdata.UsItem2;

/**
 * Told when the server sends a new version of a config item.
 */
public interface UsItemChangeListener {
    void onUsItemChange(String key, UsItem2 item);
}
