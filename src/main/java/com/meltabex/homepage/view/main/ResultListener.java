/*
 * Contract to register and unregister recovery session entries.
 */
package com.meltabex.homepage.view.main;

import solronor.RecoverDataHolder.RecoverSessionData;

public interface ResultListener {
    void addCallback(RecoverSessionData callback);
    void removeCallback(RecoverSessionData callback);
}
