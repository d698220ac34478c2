/*
 * Listener type with no methods; SKMainPageViewB accepts one but keeps nothing.
 */
package com.meltabex.homepage.view.main;

public interface NaviItemClickListener {
}
