/*
 * Callback that listeners implement to hear about navigation data changes.
 */
package com.alrivik.feature.navigation.model;

public interface ChangeListener {

    void onChanged();

}
