/*
 * Subtype of ResultListener that declares no methods of its own.
 */
package com.meltabex.homepage.view.main;

public interface MainPageListener extends ResultListener {
}
