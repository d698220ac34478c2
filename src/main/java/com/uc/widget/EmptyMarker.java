package com.uc.widget;

// Marker interface
public interface EmptyMarker {
}
