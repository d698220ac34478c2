/*
 * Defines a closed set of six toast kinds, compared as enum constants.
 */
package com.bririlin.scank.feature.assetedit

enum class AssetEditToastType {
    SERVICE_ERROR, UPDATE_NAME_EXIST, UPDATE_NAME_FAILED, UPDATE_NAME_SUCCESS, WAIT_SAVE_ASSET, PDF_DOWNLOAD_FAILED
}
