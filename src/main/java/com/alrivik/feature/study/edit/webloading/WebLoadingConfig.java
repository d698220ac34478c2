/*
 * Marker type with no members; WebLoadingController casts it to CyleRioWindowManager.
 */
package com.alrivik.feature.study.edit.webloading;

public interface WebLoadingConfig {

}
