/*
 * Marker interface with no methods, taken by NetImageView's listener setter.
 */
package com.belnotec.adversdk.config.view.widget;

public interface NetImageLoaderListener {
}
