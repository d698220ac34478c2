package com.rallevo.uploader.utils;

/**
 * What happens to a local log file after its upload: kept, deleted once the upload succeeded, or
 * deleted whatever the result.
 */
public enum ULogFileCleanStrategy {
    KEEP,
    DELETE_WHEN_SUCCESS,
    DELETE_ANYWAY
}
