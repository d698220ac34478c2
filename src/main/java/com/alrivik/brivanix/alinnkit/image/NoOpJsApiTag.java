package com.alrivik.brivanix.alinnkit.image;

import marker.ExtraMarker;

public class NoOpJsApiTag implements ExtraMarker {
}
