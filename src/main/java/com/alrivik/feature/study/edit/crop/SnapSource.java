package com.alrivik.feature.study.edit.crop;

/**
 * Marker type for the object that supplies snap lines to a crop edge.
 */
public interface SnapSource {

}
